package com.lantavan.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Delayed reloads after a failed ad load, run on the main thread because they touch views and
 * LiveData. One task is pending for rewards, one for interstitials and one per native tag;
 * scheduling again replaces the pending task.
 */
public class TimerUtils {
    public static final String TAG = "TimerUtils";
    /**
     * 重新加载的延时, 毫秒
     */
    public static final long RELOAD_DELAY = 10_000;

    /**
     * Per native tag: true once the retry of the current load was scheduled. UnityAdManager puts
     * false before each load it asks for, so each of them gets one retry.
     */
    public static Map<String, Boolean> isNativeReloaded = new HashMap<>();

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable rvTask;
    private static Runnable ivTask;
    private static final Map<String, Runnable> nativeTasks = new HashMap<>();

    public static void runRvReLoadTimerTask(Runnable task) {
        stopRvReLoadTimerTask();
        rvTask = task;
        handler.postDelayed(task, RELOAD_DELAY);
        MLog.tlog(TAG, "rewardAd", "reload after " + RELOAD_DELAY + "ms");
    }

    public static void stopRvReLoadTimerTask() {
        handler.removeCallbacks(rvTask);
        rvTask = null;
    }

    public static void runIvReLoadTimerTask(Runnable task) {
        stopIvReLoadTimerTask();
        ivTask = task;
        handler.postDelayed(task, RELOAD_DELAY);
        MLog.tlog(TAG, "interstitialAd", "reload after " + RELOAD_DELAY + "ms");
    }

    public static void stopIvReLoadTimerTask() {
        handler.removeCallbacks(ivTask);
        ivTask = null;
    }

    public static void runNativeReLoadTimerTask(String tag, Runnable task) {
        if (Boolean.TRUE.equals(isNativeReloaded.get(tag))) {
            MLog.tlog(TAG, "nativeAd", "already reloaded, no more retry tag:" + tag);
            return;
        }
        isNativeReloaded.put(tag, true);
        stopNativeReLoadTimerTask(tag);
        nativeTasks.put(tag, task);
        handler.postDelayed(task, RELOAD_DELAY);
        MLog.tlog(TAG, "nativeAd", "reload after " + RELOAD_DELAY + "ms tag:" + tag);
    }

    public static void stopNativeReLoadTimerTask(String tag) {
        handler.removeCallbacks(nativeTasks.remove(tag));
    }
}
