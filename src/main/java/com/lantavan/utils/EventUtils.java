/*
 * Decides whether the banner, interstitial and native ads may show, using timestamps and a daily
 * banner close count kept in preferences, and reports analytics events. The show methods record
 * the current time under a key, and the CanShow checks compare the time since each key against an
 * interval through passed. A key never written reads as 0, so its check passes. isReadyCanCall is
 * the one check that also writes, which makes it a throttle per caller-chosen key.
 */
package com.lantavan.utils;

import android.content.Context;

import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Show rules for the ads and event reporting. Every time is kept in preferences (milliseconds from
 * System.currentTimeMillis()).
 */
public class EventUtils {
    public static final String TAG = "EventUtils";
    /**
     * 每天 banner 被关闭的次数上限, 达到后当天不再 load/show banner
     */
    public static final int BANNER_DAY_CLOSE_LIMIT = 10;
    /**
     * banner 两次展示(或关闭后再展示)的最小间隔, 毫秒
     */
    public static final long BANNER_INTERVAL = 30_000;

    // 今天 banner 关闭次数, LantaVanSDK.initSwitch 在新的一天清零
    private static final String KEY_BANNER_CLOSE_NUMBER = "bannerCloseNumber";
    // 以下由 MsADAdapter / MsNativeBannerView 写入
    private static final String KEY_LAST_BANNER_SHOW = "lastBannerShowTime";
    private static final String KEY_CLOSE_BANNER = "closeBannerTimmer";
    private static final String KEY_CLOSE_IV = "closeIvTimmer";
    private static final String KEY_CLOSE_NATIVE = "closeNativeTimmer";
    // 以下由本类写入
    private static final String KEY_LAST_IV_SHOW = "lastIvShowTime";
    private static final String KEY_LAST_RV_SHOW = "lastRvShowTime";
    private static final String KEY_LAST_NATIVE_SHOW = "lastNativeShowTime";
    /**
     * Joined to the caller's key, so each key keeps its own stored time; for example, key "banner"
     * is stored under readyCallTime_banner.
     */
    private static final String KEY_READY_CALL_PREFIX = "readyCallTime_";

    public static void updateBannerCloseNumber(Context context) {
        // The Integer default makes getParam return an Integer; a count of 9 becomes 10 here.
        int number = (int) SharePreferenceUtils.getParam(context, KEY_BANNER_CLOSE_NUMBER, 0) + 1;
        SharePreferenceUtils.setParam(context, KEY_BANNER_CLOSE_NUMBER, number);
        MLog.tlog(TAG, "bannerAd", "today banner close number:" + number);
    }

    public static boolean todayBannerCanShow(Context context) {
        int number = (int) SharePreferenceUtils.getParam(context, KEY_BANNER_CLOSE_NUMBER, 0);
        // With a limit of 10, counts 0 to 9 allow the banner. The tenth close makes the count 10
        // and blocks the banner until initSwitch resets the count on a new day.
        return number < BANNER_DAY_CLOSE_LIMIT;
    }

    public static boolean bannerCanShow(Context context) {
        // Both the last show and the last close must be at least 30 000 ms ago; a show 29 s ago
        // blocks the banner even if no close was ever recorded.
        return passed(context, KEY_LAST_BANNER_SHOW, BANNER_INTERVAL)
                && passed(context, KEY_CLOSE_BANNER, BANNER_INTERVAL);
    }

    public static void showIv(Context context) {
        SharePreferenceUtils.setParam(context, KEY_LAST_IV_SHOW, System.currentTimeMillis());
    }

    public static void showRv(Context context) {
        SharePreferenceUtils.setParam(context, KEY_LAST_RV_SHOW, System.currentTimeMillis());
    }

    public static void showNativeAd(Context context) {
        SharePreferenceUtils.setParam(context, KEY_LAST_NATIVE_SHOW, System.currentTimeMillis());
    }

    /**
     * 插屏: 距上次插屏关闭、上次插屏展示、上次激励视频展示都已超过 interval
     */
    public static boolean ivCanShow(Context context, long interval) {
        // For example, with an interval of 60 000 and a reward video shown 20 s ago, this returns
        // false even if no interstitial has ever shown.
        return passed(context, KEY_CLOSE_IV, interval)
                && passed(context, KEY_LAST_IV_SHOW, interval)
                && passed(context, KEY_LAST_RV_SHOW, interval);
    }

    /**
     * The caller chooses the interval, so the native spacing is not fixed in this class.
     */
    public static boolean nativeCanShow(Context context, long interval) {
        return passed(context, KEY_LAST_NATIVE_SHOW, interval)
                && passed(context, KEY_CLOSE_NATIVE, interval);
    }

    /**
     * True at most once per ms for each key; a true answer starts the next period.
     */
    public static boolean isReadyCanCall(Context context, long ms, String key) {
        String prefKey = KEY_READY_CALL_PREFIX + key;
        // With ms of 5 000, a second call 3 s after a true answer returns false, and a call 6 s
        // after it returns true and stores the new time.
        if (!passed(context, prefKey, ms)) {
            return false;
        }
        SharePreferenceUtils.setParam(context, prefKey, System.currentTimeMillis());
        return true;
    }

    public static void sendEvent(Context context, String event, String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform);
        // The platform goes as the event's only attribute.
        MobclickAgent.onEvent(context, event, map);
    }

    /**
     * 原生 banner 的关闭按钮被点击
     */
    public static void sendCloseEvent(Context context, String platform) {
        sendEvent(context, "banner_close_btn", platform);
    }

    /**
     * True if the time stored under key is at least interval ago.
     */
    private static boolean passed(Context context, String key, long interval) {
        // A key never written reads as 0L, so the gap is the whole clock value and passes any
        // realistic interval. A stored time ahead of the clock gives a negative gap, and the check
        // fails until the clock catches up.
        long time = (long) SharePreferenceUtils.getParam(context, key, 0L);
        return System.currentTimeMillis() - time >= interval;
    }
}
