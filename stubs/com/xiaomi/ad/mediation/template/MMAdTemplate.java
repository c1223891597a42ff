// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): template ad loader.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {
    private final String unitId;

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    /**
     * Answers on the main thread with one template ad, or with the load error.
     */
    public void load(MMAdConfig config, TemplateAdListener listener) {
        MMAdError error = MMAdSdk.checkLoad(unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onTemplateAdLoadError(error);
            } else {
                listener.onTemplateAdLoaded(Collections.singletonList(
                        new MMTemplateAd(config.getTemplateContainer(), config.viewWidth, config.viewHeight)));
            }
        });
    }
}
