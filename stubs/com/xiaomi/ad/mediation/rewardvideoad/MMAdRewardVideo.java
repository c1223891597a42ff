// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): reward video loader.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

public class MMAdRewardVideo {
    private final String unitId;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    /**
     * Answers on the main thread with one reward video, or with the load error.
     */
    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        MMAdError error = MMAdSdk.checkLoad(unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onRewardVideoAdLoadError(error);
            } else {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
            }
        });
    }
}
