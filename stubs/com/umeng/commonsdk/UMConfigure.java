// Stand-in for the Umeng SDK's configuration (not served by any registry): keeps and logs what it
// is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static String appkey;
    private static String channel;
    private static boolean logEnabled;

    public static void preInit(Context context, String appkey, String channel) {
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        Log.i("UMConfigure", "preInit appkey=" + appkey + " channel=" + channel);
    }

    public static void setLogEnabled(boolean logEnabled) {
        UMConfigure.logEnabled = logEnabled;
        Log.i("UMConfigure", "setLogEnabled " + logEnabled);
    }
}
