// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): a loaded template ad.
package com.xiaomi.ad.mediation.template;

import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdViews;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Shown into the template container of its load config: a title and a close control, sized by
 * the config's viewWidth and viewHeight when they are set.
 */
public class MMTemplateAd {
    private final ViewGroup container;
    private final int viewWidth;
    private final int viewHeight;
    private final AdViews view = new AdViews();

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdDismissed();

        void onAdRenderFailed();

        void onAdClicked();

        void onError(MMAdError error);

        void onAdLoaded();
    }

    MMTemplateAd(ViewGroup container, int viewWidth, int viewHeight) {
        this.container = container;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        AdViews.runOnMain(() -> {
            if (container == null) {
                listener.onAdRenderFailed();
                return;
            }
            int width = viewWidth > 0 ? viewWidth : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = viewHeight > 0 ? viewHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.show(container.getContext(), container, new ViewGroup.LayoutParams(width, height), false,
                    "Template ad", 18, listener::onAdClicked, listener::onAdDismissed)
                    .setPadding(16, 48, 16, 48);
            listener.onAdShow();
        });
    }
}
