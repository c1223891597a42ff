// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): a loaded full-screen interstitial.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdViews;

/**
 * Shown as a full-screen view on top of the activity's decor view; its close control closes it.
 */
public class MMFullScreenInterstitialAd {
    private static final int ERROR_ALREADY_SHOWN = -300;

    private final AdViews view = new AdViews();
    private FullScreenInterstitialAdInteractionListener listener;
    private boolean shown = false;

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
        AdViews.runOnMain(() -> {
            if (shown) {
                listener.onAdRenderFail(this, ERROR_ALREADY_SHOWN, "ad already shown");
                return;
            }
            shown = true;
            view.show(activity, (ViewGroup) activity.getWindow().getDecorView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true,
                    "Interstitial ad", 24, () -> listener.onAdClicked(this), () -> listener.onAdClosed(this));
            listener.onAdShown(this);
        });
    }

    /**
     * Takes a shown ad down without reporting a close.
     */
    public void onDestroy() {
        AdViews.runOnMain(view::remove);
    }
}
