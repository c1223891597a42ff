// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): a loaded banner ad.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shown into the banner container of its load config: a title and a close control.
 */
public class MMBannerAd {
    private static final int ERROR_NO_CONTAINER = -200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private FrameLayout adView;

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
        runOnMain(() -> {
            if (container == null) {
                listener.onAdRenderFail(ERROR_NO_CONTAINER, "no banner container set in MMAdConfig");
                return;
            }
            removeView();
            adView = new FrameLayout(container.getContext());
            adView.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
            adView.setOnClickListener(v -> listener.onAdClicked());

            TextView title = new TextView(container.getContext());
            title.setText("Banner ad");
            title.setTextColor(Color.rgb(0x21, 0x21, 0x21));
            title.setTextSize(16);
            title.setGravity(Gravity.CENTER);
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

            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
        });
    }

    public void destroy() {
        runOnMain(this::removeView);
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
