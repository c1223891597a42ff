/*
 * The contract a platform ad adapter fulfils for AdManager: setup with the activity, then for each
 * ad kind a listener setter, init, load, a readiness query, show and teardown. Banner and native
 * banner are single slots whose later calls take no id. Interstitial, reward and native calls each
 * take an id or tag. Native comes in two parallel sets, plain and template, and AdManager's
 * useTemplate flag chooses between them. AdManager creates an implementation by reflection only,
 * so an implementing class also needs an accessible no-argument constructor.
 */
package com.lantavan.impl;

import android.app.Activity;

import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;

/**
 * What AdManager needs from a platform ad adapter. Margins of the native banner are given as
 * left, top, right, bottom; those of the banner as top, bottom, left, right.
 */
public interface AbstractADAdapter {
    /**
     * AdManager.init calls this right after construction and before any other method, passing the
     * activity AdManager was built with.
     */
    void init(Activity activity);

    // native banner
    void setNativeBannerListener(MsNativeBannerListener msNativeBannerListener);

    void initNativeBanner(String unitId);

    /**
     * AdManager calls this overload after reordering its own top, bottom, left, right arguments
     * into this order.
     */
    void initNativeBanner(String unitid, int type, int width, int height, int gravity, int left, int top, int right, int bottom);

    void loadNativeBanner();

    void showNativeBanner();

    boolean isNativeBannerReady();

    void destoryNativeBanner();

    void hideNativeBanner();

    // banner
    void setBannerListener(MsBannerListener mBannerListener);

    void initBanner(String unitId);

    void initBanner(String unitid, int gravity, int top, int bottom, int left, int right);

    void loadBanner();

    boolean isBannerReady();

    void showBanner();

    void destoryBanner();

    void hideBanner();

    // reward
    void setRewardListener(MsRewardListener mRewardListener);

    void initReward(String unitId);

    void loadReward(String unitid);

    boolean isRewardReady(String unitid);

    void showReward(String unitid);

    void destoryReward(String unitId);

    // interstitial
    void setInterstitialListener(MsInterstitialListener mInterstitialListener);

    void initInterstitial(String unitId);

    void loadInterstitial(String unitid);

    boolean isInterstitialReady(String unitid);

    void showInterstitial(String unitid);

    void destoryInterstitial(String unitId);

    // native
    void loadNative(String unitId, String tag, int width, int height, double gravity, boolean bgcolor, int marginTop, int marginBotom, int marginLeft, int marginRight, MsNativeListener msNativeListener);

    /**
     * AdManager passes the native tag here, even though the parameter is named unitId.
     */
    boolean isNativeReady(String unitId);

    void showNative(String unitId);

    void destoryNative(String unitId);

    // template native, by tag
    void loadTemplateNative(String unitId, String tag, int width, int height, double gravity, boolean bgcolor, int marginTop, int marginBotom, int marginLeft, int marginRight, MsNativeListener msNativeListener);

    /**
     * Keyed by the tag given to loadTemplateNative; AdManager calls this when useTemplate is true.
     */
    boolean isNativeTemplateReady(String tag);

    void showTemplateNative(String tag);

    void destoryTemplateNative(String tag);
}
