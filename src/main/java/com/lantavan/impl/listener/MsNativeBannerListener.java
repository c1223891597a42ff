/*
 * Feed banner callbacks; some names differ from the banner set, namely onAdShowFailed and
 * onAdClicked.
 */
package com.lantavan.impl.listener;

public interface MsNativeBannerListener {
    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String message);

    void onAdShow();

    void onAdShowFailed(int code, String message);

    void onAdClicked();

    void onAdClosed();
}
