/*
 * Robolectric tests that drive the ad bridge as the game's scripts do, inside a running player
 * activity. Every listener is a recorder that appends "name(args)" strings to one shared list, so
 * the tests can assert the exact order of loads, shows, closes, failures and retries. Time is
 * simulated: idle() runs queued main-looper work, passRetryDelay() moves the looper clock by the
 * reload delay, and passTime() shifts stored timestamps back so interval rules pass without
 * waiting. MMAdSdk.failNextLoad makes the next ad load report an error.
 */
package com.lantavan.unitybridge;

import static com.lantavan.TestSupport.clickText;
import static com.lantavan.TestSupport.idle;
import static com.lantavan.TestSupport.passTime;
import static com.lantavan.TestSupport.recorder;
import static com.lantavan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.MsSplashListener;
import com.lantavan.impl.SdkInitListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.PropertiesUtils;
import com.lantavan.utils.TimerUtils;
import com.ms.dna.evolutionrunner.mi.R;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.mediation.MMAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The ad jobs, called as the game's scripts call them: through UnityAdManager in the Unity player.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdManagerTest {
    /**
     * Receives the callbacks of every recorder in a test, in the order they fire.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private View decor;
    private UnityAdManager ads;

    /**
     * Runs before each test, giving each one a fresh activity and manager.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        decor = activity.getWindow().getDecorView();
        // isLoading is static and outlives the manager, so it is cleared here to keep an earlier
        // test's loads from affecting this one.
        UnityAdManager.isLoading.clear();
        ads = new UnityAdManager();
    }

    /**
     * Counts exact matches only, so the arguments must appear just as the recorder formats them.
     */
    private int count(String call) {
        return Collections.frequency(calls, call);
    }

    /** The settings of the app start with one key changed; the next app start reads them again. */
    private static void setting(String key, String value) {
        // Works on a copy, so the loaded config keeps its values and only MSettings sees the
        // changed key.
        Properties config = new Properties();
        config.putAll(PropertiesUtils.getInstance().configProperties);
        config.setProperty(key, value);
        MSettings.getInstance().init(config);
    }

    /**
     * Advances the looper by exactly RELOAD_DELAY (10 000 ms), so a retry scheduled before the
     * call runs during it.
     */
    private static void passRetryDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerUtils.RELOAD_DELAY));
    }

    /**
     * With a splash listener the splash ends before init success is reported; the overload without
     * one reports init success only.
     */
    @Test
    public void sdkIsInitAnswersItsListenerAndEndsTheSplash() {
        ads.sdkIsInit(recorder(SdkInitListener.class, calls, false), recorder(MsSplashListener.class, calls, false));
        ads.sdkIsInit(recorder(SdkInitListener.class, calls, false));
        assertEquals(List.of("splashEnd()", "initSuccess()", "initSuccess()"), calls);
        // Platform O has no splash class in this build; its splash still ends.
        setting("platform", "O");
        ads.sdkIsInit(recorder(SdkInitListener.class, calls, false), recorder(MsSplashListener.class, calls, false));
        assertEquals(List.of("splashEnd()", "initSuccess()", "initSuccess()", "splashEnd()", "initSuccess()"), calls);
    }

    @Test
    public void bannerLoadsShowsAndCountsItsClose() {
        ads.initBanner(recorder(MsBannerListener.class, calls, false));
        ads.loadBanner();
        idle();
        assertTrue(ads.isBannerReady());
        ads.showBanner();
        assertFalse(ads.isBannerReady());
        assertTrue(clickText(decor, "×"));
        assertEquals(List.of("initSuccess()", "onAdLoaded()", "onAdShow()", "onAdClosed()"), calls);
        assertEquals(1, SharePreferenceUtils.getParam(activity, "bannerCloseNumber", 0));
        ads.destoryBanner();
    }

    @Test
    public void feedBannerRendersItsImageShowsRefreshesAndCloses() throws Exception {
        ads.initNativeBanner(recorder(MsNativeBannerListener.class, calls, false));
        ads.loadNativeBanner();
        idle();
        assertTrue(ads.isNativeBannerReady());
        ads.showNativeBanner();
        ImageView image = decor.findViewById(R.id.nativebanner_ad_image);
        // The image fills in after the show call, so the test waits for onAdShow before reading
        // the drawable.
        waitUntil(() -> calls.contains("onAdShow()"));
        assertNotNull(image.getDrawable());
        assertFalse(ads.isNativeBannerReady());
        // What the 30 s refresh timer calls: the refreshed ad shows in place and is reported.
        passTime(activity, 30000);
        // The stored times are shifted first, so the interval rules do not refuse the refreshed
        // show.
        ads.loadNativeBanner();
        // Waits for a second onAdShow that comes after the first one.
        waitUntil(() -> calls.lastIndexOf("onAdShow()") > calls.indexOf("onAdShow()"));
        decor.findViewById(R.id.nativebanner_close).performClick();
        assertEquals(List.of("initSuccess()", "onAdLoaded()", "onAdShow()", "onAdLoaded()", "onAdShow()", "onAdClosed()"), calls);
        // Closing hides the image's grandparent container, not the image itself.
        assertEquals(View.GONE, ((View) image.getParent().getParent()).getVisibility());
        ads.destoryNativeBanner();
    }

    @Test
    public void interstitialShowsClosesReloadsAndKeepsItsSpacing() {
        ads.initInterstitial(recorder(MsInterstitialListener.class, calls, false));
        ads.loadInterstitial();
        idle();
        assertTrue(ads.isInterstitialReady());
        ads.showInterstitial();
        assertTrue(clickText(decor, "关闭"));
        idle();
        assertEquals(List.of("initSuccess()", "onAdLoaded()", "onAdShow()", "onAdClosed()", "onAdLoaded()"), calls);
        ads.showInterstitial();
        assertEquals("onShowFailed(0, 受展示规则限制, 未show广告)", calls.get(5));
        passTime(activity, 30_000);
        ads.showInterstitial();
        assertEquals("onAdShow()", calls.get(6));
        ads.closeInterstitial();
        // closeInterstitial removes the ad view, so no "关闭" text is left to click.
        assertFalse(clickText(decor, "关闭"));
    }

    @Test
    public void rewardShowsRewardsAndReloadsOnClose() {
        ads.initReward(recorder(MsRewardListener.class, calls, false));
        ads.loadReward();
        idle();
        assertTrue(ads.isRewardReady());
        ads.showReward();
        assertFalse(ads.isRewardReady());
        assertTrue(clickText(decor, "关闭"));
        idle();
        assertEquals(List.of("initSuccess()", "onAdLoaded()", "onAdShow()", "onAdReward()", "onAdClosed()", "onAdLoaded()"), calls);
        assertTrue(ads.isRewardReady());
    }

    @Test
    public void templateNativeByTagShowsThenDestroyLoadsItAgain() {
        MsNativeListener listener = recorder(MsNativeListener.class, calls, false);
        ads.loadNative("native_top", listener);
        ads.loadNative("native_style", -1, -2, 80, 0, 0, 0, 0, listener);
        idle();
        assertTrue(ads.isNativeReady("native_top"));
        ads.showNative("native_top");
        assertFalse(ads.isNativeReady("native_top"));
        assertEquals(View.VISIBLE, decor.findViewById(R.id.native_style2_view).getVisibility());
        ads.showNative("native_style");
        assertEquals("onAdShowFailed(native_style, -1, 展示规则限制)", calls.get(3));
        ads.destoryNative("native_top");
        idle();
        assertEquals(List.of("onAdLoaded(native_top)", "onAdLoaded(native_style)", "onAdShow(native_top)",
                "onAdShowFailed(native_style, -1, 展示规则限制)", "onAdLoaded(native_top)"), calls);
        assertTrue(ads.isNativeReady("native_top"));
    }

    @Test
    public void destroyingOneStyledTagKeepsTheSharedViewOfAnother() {
        MsNativeListener listener = recorder(MsNativeListener.class, calls, false);
        ads.loadNative("native_top", listener);
        ads.loadNative("native_style", listener);
        idle();
        ads.destoryNative("native_top");
        idle();
        ads.showNative("native_style");
        assertTrue(clickText(decor, "×"));
        assertEquals(List.of("onAdLoaded(native_top)", "onAdLoaded(native_style)", "onAdLoaded(native_top)",
                "onAdShow(native_style)", "onAdClosed(native_style)"), calls);
    }

    @Test
    public void nativeLoadErrorGetsExactlyOneRetryPerRequestedLoad() {
        MsNativeListener listener = recorder(MsNativeListener.class, calls, false);
        MMAdSdk.failNextLoad(-1, "no fill");
        ads.loadNative("native_top", listener);
        idle();
        MMAdSdk.failNextLoad(-1, "no fill");
        passRetryDelay();
        passRetryDelay();
        assertEquals(2, count("onAdLoadedFailed(native_top, -1, no fill)"));
        assertEquals(0, count("onAdLoaded(native_top)"));
        MMAdSdk.failNextLoad(-1, "no fill");
        ads.loadNative("native_top", listener);
        idle();
        passRetryDelay();
        assertEquals(3, count("onAdLoadedFailed(native_top, -1, no fill)"));
        assertEquals(1, count("onAdLoaded(native_top)"));
    }

    @Test
    public void rewardAndInterstitialRetryAfterLoadErrorAndStopAfterSuccess() {
        ads.initReward(recorder(MsRewardListener.class, calls, false));
        ads.initInterstitial(recorder(MsInterstitialListener.class, calls, false));
        for (Runnable load : List.<Runnable>of(ads::loadReward, ads::loadInterstitial)) {
            calls.clear();
            MMAdSdk.failNextLoad(-1, "no fill");
            load.run();
            idle();
            passRetryDelay();
            assertEquals(List.of("onAdLoadedFailed(-1, no fill)", "onAdLoaded()"), calls);
            MMAdSdk.failNextLoad(-1, "no fill");
            load.run();
            idle();
            load.run();
            idle();
            passRetryDelay();
            assertEquals(2, count("onAdLoaded()"));
        }
    }

    @Test
    public void unknownNativeTagOrUnreadableNativeConfigIsIgnored() {
        ads.loadNative("no_such_tag", recorder(MsNativeListener.class, calls, false));
        idle();
        ads.showNative("no_such_tag");
        ads.destoryNative("no_such_tag");
        assertFalse(ads.isNativeReady("no_such_tag"));
        setting("native_id", "");
        UnityAdManager unreadable = new UnityAdManager();
        unreadable.loadNative("native_top", recorder(MsNativeListener.class, calls, false));
        idle();
        assertFalse(unreadable.isNativeReady("native_top"));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void bannerDailyCloseLimitHoldsUntilTheNextDay() {
        ads.initBanner(recorder(MsBannerListener.class, calls, false));
        LantaVanSDK.initSwitch(activity);
        SharePreferenceUtils.setParam(activity, "bannerCloseNumber", EventUtils.BANNER_DAY_CLOSE_LIMIT);
        LantaVanSDK.initSwitch(activity);
        ads.loadBanner();
        assertEquals("onAdLoadedFailed(-1, 受展示规则限制, 未load广告)", calls.get(1));
        SharePreferenceUtils.setParam(activity, "switchDay", "20000101");
        LantaVanSDK.initSwitch(activity);
        ads.loadBanner();
        idle();
        assertEquals("onAdLoaded()", calls.get(2));
    }

    @Test
    public void showRulesRefuseUntilTheirIntervalHasPassed() {
        SharePreferenceUtils.setParam(activity, "lastBannerShowTime", System.currentTimeMillis());
        assertFalse(EventUtils.bannerCanShow(activity));
        SharePreferenceUtils.setParam(activity, "closeBannerTimmer", System.currentTimeMillis());
        passTime(activity, EventUtils.BANNER_INTERVAL - 1000);
        assertFalse(EventUtils.bannerCanShow(activity));
        passTime(activity, 1000);
        assertTrue(EventUtils.bannerCanShow(activity));

        EventUtils.showRv(activity);
        assertFalse(EventUtils.ivCanShow(activity, 30_000));
        SharePreferenceUtils.setParam(activity, "closeIvTimmer", System.currentTimeMillis());
        passTime(activity, 30_000);
        assertTrue(EventUtils.ivCanShow(activity, 30_000));

        EventUtils.showNativeAd(activity);
        assertFalse(EventUtils.nativeCanShow(activity, 30_000));
        passTime(activity, 30_000);
        SharePreferenceUtils.setParam(activity, "closeNativeTimmer", System.currentTimeMillis());
        assertFalse(EventUtils.nativeCanShow(activity, 30_000));
        passTime(activity, 30_000);
        assertTrue(EventUtils.nativeCanShow(activity, 30_000));

        assertTrue(EventUtils.isReadyCanCall(activity, 1500, "isRvReady"));
        assertFalse(EventUtils.isReadyCanCall(activity, 1500, "isRvReady"));
        assertTrue(EventUtils.isReadyCanCall(activity, 1500, "isIvReady"));
        passTime(activity, 1500);
        assertTrue(EventUtils.isReadyCanCall(activity, 1500, "isRvReady"));
    }
}
