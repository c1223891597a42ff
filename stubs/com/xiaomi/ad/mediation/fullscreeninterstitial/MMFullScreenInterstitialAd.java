// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): a loaded full-screen interstitial.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shown as a full-screen view on top of the activity's decor view; its close control closes it.
 */
public class MMFullScreenInterstitialAd {
    private static final int ERROR_ALREADY_SHOWN = -300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenInterstitialAdInteractionListener listener;
    private boolean shown = false;
    private ViewGroup parent;
    private FrameLayout adView;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int error, String msg);
    }

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the ad once; a second show reports a render failure.
     */
    public void showAd(Activity activity) {
        runOnMain(() -> {
            if (shown) {
                if (listener != null) {
                    listener.onAdRenderFail(this, ERROR_ALREADY_SHOWN, "ad already shown");
                }
                return;
            }
            shown = true;
            adView = new FrameLayout(activity);
            adView.setBackgroundColor(Color.WHITE);
            adView.setClickable(true);
            adView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });

            TextView title = new TextView(activity);
            title.setText("Interstitial ad");
            title.setTextColor(Color.rgb(0x21, 0x21, 0x21));
            title.setTextSize(24);
            title.setGravity(Gravity.CENTER);
            adView.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            TextView close = new TextView(activity);
            close.setText("关闭");
            close.setTextColor(Color.rgb(0x21, 0x21, 0x21));
            close.setTextSize(18);
            close.setPadding(32, 32, 32, 32);
            close.setOnClickListener(v -> {
                removeView();
                if (listener != null) {
                    listener.onAdClosed(this);
                }
            });
            adView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

            parent = (ViewGroup) activity.getWindow().getDecorView();
            parent.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onAdShown(this);
            }
        });
    }

    /**
     * Takes a shown ad down without reporting a close.
     */
    public void onDestroy() {
        runOnMain(this::removeView);
    }

    private void removeView() {
        if (adView != null) {
            parent.removeView(adView);
            adView = null;
            parent = null;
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
