/*
 * Small Android helpers: converting dp to whole pixels, and checking the running-process list for
 * whether this app is in the foreground.
 */
package com.lantavan.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dpValue * density);
    }

    /**
     * True unless this app's process runs in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If this process is not in the list, it counts as background.
        return true;
    }
}
