/*
 * Holds one ad adapter, which init creates by reflection from a fixed class name, and passes every
 * banner, feed banner, interstitial, reward and native call straight to it. init must run before
 * any other method: until it succeeds, adAdapter is null and each pass-through throws a
 * NullPointerException. The native calls take a useTemplate flag that picks the adapter's
 * tag-keyed template method or its plain method. The only change made along the way is to the
 * order of the native banner margins.
 */
package com.lantavan.base;

import android.app.Activity;

import com.lantavan.impl.AbstractADAdapter;
import com.lantavan.impl.InitAdapterListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.utils.MLog;

/**
 * Hands the bridge's calls on to the platform ad adapter, which init() creates by class name.
 */
public class AdManager {
    public static final String TAG = "AdManager";

    /**
     * Given at construction and handed to the adapter's init; nothing else here uses it.
     */
    private Activity mActivity;
    /**
     * Null until init creates it; every method below dereferences it without a check.
     */
    private AbstractADAdapter adAdapter;

    public AdManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Calls exactly one of initSuccess or initFaile, and calls it synchronously. Success needs the
     * class to load, to be cast to AbstractADAdapter and to have its init(mActivity) return
     * without throwing.
     */
    public void init(InitAdapterListener initAdapterListener) {
        String name = "com.lantavan.ms.MsADAdapter";
        try {
            // Class.forName throws ClassNotFoundException when the adapter is not in the build,
            // and newInstance needs an accessible no-argument constructor. Both failures, and a
            // ClassCastException on the cast, land in the catch.
            Class<?> clazz = Class.forName(name);
            adAdapter = (AbstractADAdapter) clazz.newInstance();
            adAdapter.init(mActivity);
        } catch (Exception e) {
            MLog.elog(TAG, "create adapter error: " + name + " " + e.getMessage());
            initAdapterListener.initFaile("create adapter error: " + e.getMessage());
            // Return here so that initSuccess is not also called after initFaile.
            return;
        }
        MLog.tlog(TAG, "init adapter success");
        initAdapterListener.initSuccess();
    }


    // native banner
    public void setNativeBannerListener(MsNativeBannerListener nativeBannerListener) {
        adAdapter.setNativeBannerListener(nativeBannerListener);
    }

    /**
     * Margins come as top, bottom, left, right; the adapter takes them as left, top, right, bottom.
     */
    public void initNativeBanner(String unitId, int type, int width, int height, int gravity, int top, int bottom, int left, int right) {
        // For example, top=10, bottom=20, left=5, right=0 reach the adapter as 5, 10, 0, 20.
        adAdapter.initNativeBanner(unitId, type, width, height, gravity, left, top, right, bottom);
    }

    public void loadNativeBanner() {
        adAdapter.loadNativeBanner();
    }

    public void showNativeBanner() {
        adAdapter.showNativeBanner();
    }

    public boolean isNativeBannerReady() {
        return adAdapter.isNativeBannerReady();
    }

    public void destoryNativeBanner() {
        adAdapter.destoryNativeBanner();
    }

    public void hideNativeBanner() {
        adAdapter.hideNativeBanner();
    }

    // banner
    public void setBannerListener(MsBannerListener bannerListener) {
        adAdapter.setBannerListener(bannerListener);
    }

    public void initBanner(String unitId, int gravity, int top, int bottom, int left, int right) {
        // No reordering here: the banner margins pass on in the same top, bottom, left, right
        // order that the adapter declares.
        adAdapter.initBanner(unitId, gravity, top, bottom, left, right);
    }

    public void loadBanner() {
        adAdapter.loadBanner();
    }

    public boolean isBannerReady() {
        return adAdapter.isBannerReady();
    }

    public void showBanner() {
        adAdapter.showBanner();
    }

    public void hideBanner() {
        adAdapter.hideBanner();
    }

    public void destoryBanner() {
        adAdapter.destoryBanner();
    }

    // interstitial
    public void setInterstitialListener(MsInterstitialListener interstitialListener) {
        adAdapter.setInterstitialListener(interstitialListener);
    }

    public void initInterstitial(String unitId) {
        adAdapter.initInterstitial(unitId);
    }

    public void loadInterstitial(String unitId) {
        adAdapter.loadInterstitial(unitId);
    }

    public void showInterstitial(String unitId) {
        adAdapter.showInterstitial(unitId);
    }

    public boolean isInterstitialReady(String unitId) {
        return adAdapter.isInterstitialReady(unitId);
    }

    /**
     * The adapter has no close of its own; destroying the shown interstitial takes it down.
     */
    public void closeInterstitial(String unitId) {
        adAdapter.destoryInterstitial(unitId);
    }

    public void destoryInterstitial(String unitId) {
        adAdapter.destoryInterstitial(unitId);
    }

    // reward
    public void setRewardListener(MsRewardListener rewardListener) {
        adAdapter.setRewardListener(rewardListener);
    }

    public void initReward(String unitId) {
        adAdapter.initReward(unitId);
    }

    public void loadReward(String unitId) {
        adAdapter.loadReward(unitId);
    }

    public void showReward(String unitId) {
        adAdapter.showReward(unitId);
    }

    public boolean isRewardReady(String unitId) {
        return adAdapter.isRewardReady(unitId);
    }

    // native: useTemplate picks the template methods (by tag) or the plain ones
    public void loadNative(String unitId, String tag, boolean useTemplate, int width, int height, double gravity, boolean bgcolor, int marginTop, int marginBotom, int marginLeft, int marginRight, MsNativeListener nativeListener) {
        // Each native method checks the flag on its own, so a tag loaded with useTemplate=true
        // must also be shown, queried and destroyed with true, or the calls reach the plain
        // methods instead.
        if (useTemplate) {
            adAdapter.loadTemplateNative(unitId, tag, width, height, gravity, bgcolor, marginTop, marginBotom, marginLeft, marginRight, nativeListener);
        } else {
            adAdapter.loadNative(unitId, tag, width, height, gravity, bgcolor, marginTop, marginBotom, marginLeft, marginRight, nativeListener);
        }
    }

    public void showNative(String tag, boolean useTemplate) {
        if (useTemplate) {
            adAdapter.showTemplateNative(tag);
        } else {
            adAdapter.showNative(tag);
        }
    }

    public boolean isNativeReady(String tag, boolean useTemplate) {
        if (useTemplate) {
            return adAdapter.isNativeTemplateReady(tag);
        }
        // The plain method's parameter is declared as unitId, but it receives the tag given here.
        return adAdapter.isNativeReady(tag);
    }

    public void destoryNative(String tag, boolean useTemplate) {
        if (useTemplate) {
            adAdapter.destoryTemplateNative(tag);
        } else {
            adAdapter.destoryNative(tag);
        }
    }
}
