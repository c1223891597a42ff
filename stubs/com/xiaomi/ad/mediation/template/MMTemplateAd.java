// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): a loaded template ad.
package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

/**
 * Shown into the template container of its load config: a title and a close control, sized by
 * the config's viewWidth and viewHeight when they are set.
 */
public class MMTemplateAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private final int viewWidth;
    private final int viewHeight;
    private FrameLayout adView;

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
        runOnMain(() -> {
            if (container == null) {
                listener.onAdRenderFailed();
                return;
            }
            removeView();
            adView = new FrameLayout(container.getContext());
            adView.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
            adView.setOnClickListener(v -> listener.onAdClicked());

            TextView title = new TextView(container.getContext());
            title.setText("Template ad");
            title.setTextColor(Color.rgb(0x21, 0x21, 0x21));
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER);
            title.setPadding(16, 48, 16, 48);
            adView.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            TextView close = new TextView(container.getContext());
            close.setText("×");
            close.setTextColor(Color.rgb(0x21, 0x21, 0x21));
            close.setTextSize(20);
            close.setPadding(16, 0, 16, 0);
            close.setOnClickListener(v -> {
                removeView();
                listener.onAdDismissed();
            });
            adView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

            int width = viewWidth > 0 ? viewWidth : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = viewHeight > 0 ? viewHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            container.addView(adView, new ViewGroup.LayoutParams(width, height));
            listener.onAdShow();
        });
    }

    private void removeView() {
        if (adView != null) {
            container.removeView(adView);
            adView = null;
        }
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
