/*
 * A process-wide singleton that start-up code fills through its setters and later code reads.
 * LantaVanSDK reads gameClass, showPrivacy and gameDesc from it.
 */
package com.lantavan.sdk;

/**
 * What the app start resolves for the SDK: game entry class, channel, keys and switches.
 */
public class LantaVanResolver {
    private static LantaVanResolver instance;
    /**
     * A raw Class; LantaVanSDK.intentGameActivity builds its Intent from it, so it must be set
     * before that call.
     */
    private Class gameClass;
    private String channel;
    private String umengKey;
    private String aliyunAppCode;
    /**
     * Defaults to false, in which case LantaVanSDK.showPrivacy consents straight away without a
     * dialog.
     */
    private boolean showPrivacy;
    private boolean revealStatus;
    private int splashLogoView;
    /**
     * Put into the privacy_message string when LantaVanSDK.showPrivacy builds its dialog.
     */
    private String gameDesc;

    /**
     * Created lazily; the synchronized method keeps two threads from creating two instances.
     */
    public static synchronized LantaVanResolver getInstance() {
        if (instance == null) {
            instance = new LantaVanResolver();
        }
        return instance;
    }

    public Class getGameClass() {
        return gameClass;
    }

    public void setGameClass(Class gameClass) {
        this.gameClass = gameClass;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUmengKey(String umengKey) {
        this.umengKey = umengKey;
    }

    public void setAliyunAppCode(String aliyunAppCode) {
        this.aliyunAppCode = aliyunAppCode;
    }

    public boolean isShowPrivacy() {
        return showPrivacy;
    }

    public void setShowPrivacy(boolean showPrivacy) {
        this.showPrivacy = showPrivacy;
    }

    public void setRevealStatus(boolean revealStatus) {
        this.revealStatus = revealStatus;
    }

    public void setSplashLogoView(int splashLogoView) {
        this.splashLogoView = splashLogoView;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }
}
