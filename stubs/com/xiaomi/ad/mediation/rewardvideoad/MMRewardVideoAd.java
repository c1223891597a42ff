// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): a loaded reward video.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdViews;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Shown as a full-screen view on top of the activity's decor view. There is no video: once shown
 * it reports the video complete and the reward at once; its close control closes it.
 */
public class MMRewardVideoAd {
    private static final int ERROR_ALREADY_SHOWN = -400;

    private final AdViews view = new AdViews();
    private RewardVideoAdInteractionListener listener;
    private boolean shown = false;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the ad once; a second show reports an error.
     */
    public void showAd(Activity activity) {
        AdViews.runOnMain(() -> {
            if (shown) {
                listener.onAdError(this, new MMAdError(ERROR_ALREADY_SHOWN, "ad already shown"));
                return;
            }
            shown = true;
            view.show(activity, (ViewGroup) activity.getWindow().getDecorView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true,
                    "Reward video ad", 24, () -> listener.onAdClicked(this), () -> listener.onAdClosed(this));
            listener.onAdShown(this);
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward());
        });
    }
}
