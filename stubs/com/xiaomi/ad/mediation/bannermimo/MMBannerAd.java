// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): a loaded banner ad.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdViews;

/**
 * Shown into the banner container of its load config: a title and a close control.
 */
public class MMBannerAd {
    private static final int ERROR_NO_CONTAINER = -200;

    private final ViewGroup container;
    private final AdViews view = new AdViews();

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);

        void onAdClicked();
    }

    MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        AdViews.runOnMain(() -> {
            if (container == null) {
                listener.onAdRenderFail(ERROR_NO_CONTAINER, "no banner container set in MMAdConfig");
                return;
            }
            view.show(container.getContext(), container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), false,
                    "Banner ad", 16, listener::onAdClicked, listener::onAdDismissed);
            listener.onAdShow();
        });
    }

    public void destroy() {
        AdViews.runOnMain(view::remove);
    }
}
