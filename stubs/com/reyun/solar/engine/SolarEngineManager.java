// Stand-in for the SolarEngine analytics SDK (not served by any registry): keeps and logs what it
// is given; nothing is sent.
package com.reyun.solar.engine;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SolarEngineManager {
    private static SolarEngineManager instance;
    private final Map<String, Object> superProperties = new HashMap<>();
    private String appKey;

    public static synchronized SolarEngineManager getInstance() {
        if (instance == null) {
            instance = new SolarEngineManager();
        }
        return instance;
    }

    public void setSuperProperties(Context context, String key, Object value) {
        superProperties.put(key, value);
        Log.i("SolarEngine", "superProperties " + superProperties);
    }

    public void initialize(Context context, String appKey, String userId, SolarEngineConfig config) {
        this.appKey = appKey;
        Log.i("SolarEngine", "initialize appKey=" + appKey + " userId=" + userId + " debug=" + config.debug);
    }
}
