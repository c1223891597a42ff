// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): feed ad loader.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.Collections;
import java.util.List;

public class MMAdFeed {
    private final Context context;
    private final String unitId;

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    public MMAdFeed(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    /**
     * Answers on the main thread with one feed ad, or with the load error.
     */
    public void load(MMAdConfig config, FeedAdListener listener) {
        MMAdError error = MMAdSdk.checkLoad(unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onFeedAdLoadError(error);
            } else {
                listener.onFeedAdLoaded(Collections.singletonList(new MMFeedAd(context)));
            }
        });
    }
}
