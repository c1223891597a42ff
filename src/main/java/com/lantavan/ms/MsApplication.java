package com.lantavan.ms;

import android.app.Application;
import android.content.Context;

import com.lantavan.base.setting.MSettings;
import com.lantavan.utils.MLog;
import com.xiaomi.ad.mediation.MMAdSdk;

/**
 * Ad SDK start-up for this platform; MyApplicationManager creates it and calls init by reflection.
 */
public class MsApplication {
    public static final String TAG = "MsApplication";

    public void init(Context context) {
        // Read from MSettings, so MSettings.init must have run first; otherwise appId is null.
        String appId = MSettings.getInstance().getAppId();
        MLog.tlog(TAG, "init MMAdSdk appId:" + appId);
        MMAdSdk.init(context, appId);
    }

    public void init(Application application) {
        // 转为 Context, 否则会调用自身
        init((Context) application);
    }
}
