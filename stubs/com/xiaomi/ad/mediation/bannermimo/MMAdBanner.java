// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): banner ad loader.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    private final String unitId;

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }

    public MMAdBanner(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    /**
     * Answers on the main thread with one banner, or with the load error.
     */
    public void load(MMAdConfig config, BannerAdListener listener) {
        MMAdError error = MMAdSdk.checkLoad(unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onBannerAdLoadError(error);
            } else {
                listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config.getBannerContainer())));
            }
        });
    }
}
