/*
 * Interstitial callbacks: the banner set plus reward and skip signals, with each failure carrying
 * a numeric code and a message.
 */
package com.lantavan.impl.listener;

public interface MsInterstitialListener {
    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String message);

    void onAdShow();

    void onShowFailed(int code, String message);

    void onClick();

    /**
     * 插屏视频播放完成
     */
    void onAdReward();

    void onAdSkipped();

    void onAdClosed();
}
