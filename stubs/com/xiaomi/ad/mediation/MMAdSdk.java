// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): SDK entry point and load gate.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.text.TextUtils;

/**
 * Holds the init state shared by all ad loaders, and a one-shot load failure a test can arm.
 */
public final class MMAdSdk {
    private static final int ERROR_NOT_INITIALIZED = -100;
    private static final int ERROR_EMPTY_UNIT_ID = -101;

    private static boolean initialized = false;
    private static MMAdError nextLoadError = null;

    private MMAdSdk() {
    }

    /**
     * Initialises the SDK. A null context or an empty app id leaves it uninitialised.
     */
    public static synchronized void init(Context context, String appId) {
        if (context != null && !TextUtils.isEmpty(appId)) {
            initialized = true;
        }
    }

    /**
     * Makes the next load of any ad kind answer this error instead of an ad.
     */
    public static synchronized void failNextLoad(int code, String message) {
        nextLoadError = new MMAdError(code, message);
    }

    /**
     * Called by every loader when a load starts. Returns the error that load must answer, or null
     * when it answers one ad. An error armed by failNextLoad is used up here.
     */
    public static synchronized MMAdError checkLoad(String unitId) {
        if (nextLoadError != null) {
            MMAdError error = nextLoadError;
            nextLoadError = null;
            return error;
        }
        if (!initialized) {
            return new MMAdError(ERROR_NOT_INITIALIZED, "MMAdSdk is not initialised");
        }
        if (TextUtils.isEmpty(unitId)) {
            return new MMAdError(ERROR_EMPTY_UNIT_ID, "ad unit id is empty");
        }
        return null;
    }
}
