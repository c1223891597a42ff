package com.lantavan.sdk.addiction.report;

import android.content.Context;

import com.lantavan.sdk.utils.SharePreferenceUtils;

public class AntiAddicationReportManager {
    /**
     * Stores the time of the first launch; later launches keep it.
     */
    public static void saveFirstLaucherTime(Context context) {
        // The Long default makes getParam read with getLong; 0 means no time stored yet.
        if ((long) SharePreferenceUtils.getParam(context, "firstLauncherTime", 0L) == 0L) {
            SharePreferenceUtils.setParam(context, "firstLauncherTime", System.currentTimeMillis());
        }
    }
}
