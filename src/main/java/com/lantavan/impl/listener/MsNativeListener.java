package com.lantavan.impl.listener;

/**
 * Native (template) ad callbacks; every callback carries the tag the ad was loaded under.
 */
public interface MsNativeListener {
    void onAdLoaded(String tag);

    void onAdLoadedFailed(String tag, int code, String message);

    void onAdShow(String tag);

    void onAdShowFailed(String tag, int code, String message);

    /**
     * Render failure has its own callback, with no code or message.
     */
    void onAdRenderFailed(String tag);

    void onAdClicked(String tag);

    void onAdClosed(String tag);
}
