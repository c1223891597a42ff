/*
 * Banner callbacks for the game side; each failure carries a numeric code and a message.
 */
package com.lantavan.impl.listener;

public interface MsBannerListener {
    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String message);

    void onAdShow();

    void onShowFailed(int code, String message);

    void onClick();

    void onAdClosed();
}
