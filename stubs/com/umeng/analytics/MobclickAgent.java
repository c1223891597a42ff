// Stand-in for the Umeng SDK's event reporting (not served by any registry): keeps and logs the
// events it is given; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId);
        Log.i("MobclickAgent", "onEvent " + eventId + " " + map);
    }

    public static List<String> getEvents() {
        return events;
    }
}
