/*
 * A process-wide singleton holding this build's platform, debug switch, analytics keys, app id and
 * ad unit ids. init fills all of them in one pass from a Properties object. Readers call
 * getInstance and then the getters; any getter called before init returns null, or false for the
 * debug mode. The channel is the only value that init does not set; setChannel sets it.
 * sendInitStatus tells an SdkInitListener whether init has run.
 */
package com.lantavan.base.setting;

import com.lantavan.impl.SdkInitListener;

import java.util.Properties;

/**
 * The settings of this build, read from config.properties at app start.
 */
public class MSettings {
    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot create two
     * instances.
     */
    private static MSettings instance;
    /**
     * Becomes true only at the end of init; sendInitStatus reads it.
     */
    private boolean isInit = false;
    private String platform;
    private String channel;
    private boolean debugMode;
    private String umeng_appkey;
    private String reli_appkey;
    private String reli_userId;
    private String appId;
    private String bannerId;
    private String nativeBannerId;
    private String interstitialId;
    private String rewardId;
    private String nativeId;

    public static synchronized MSettings getInstance() {
        if (instance == null) {
            instance = new MSettings();
        }
        return instance;
    }

    public void init(Properties properties) {
        // Properties.getProperty returns null for an absent key, so any entry missing from the
        // file leaves its field null.
        platform = properties.getProperty("platform");
        // parseBoolean gives true only for "true" in any letter case; a missing key (null) or any
        // other text gives false.
        debugMode = Boolean.parseBoolean(properties.getProperty("debug_mode"));
        umeng_appkey = properties.getProperty("umeng_appkey");
        reli_appkey = properties.getProperty("reli_appkey");
        reli_userId = properties.getProperty("reli_userId");
        // The ms_appid entry is read into appId, which MsApplication passes to MMAdSdk.init.
        appId = properties.getProperty("ms_appid");
        bannerId = properties.getProperty("banner_id");
        nativeBannerId = properties.getProperty("native_banner_id");
        interstitialId = properties.getProperty("interstitial_id");
        rewardId = properties.getProperty("reward_id");
        nativeId = properties.getProperty("native_id");
        // Set after every read, so sendInitStatus reports success only once init has run to its
        // end.
        isInit = true;
    }

    /**
     * Calls exactly one of the listener's two methods, synchronously.
     */
    public void sendInitStatus(SdkInitListener sdkInitListener) {
        if (isInit) {
            sdkInitListener.initSuccess();
        } else {
            sdkInitListener.initFaile("settings not init");
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getUmeng_appkey() {
        return umeng_appkey;
    }

    public String getReli_appkey() {
        return reli_appkey;
    }

    public String getReli_userId() {
        return reli_userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getNativeBannerId() {
        return nativeBannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getNativeId() {
        return nativeId;
    }
}
