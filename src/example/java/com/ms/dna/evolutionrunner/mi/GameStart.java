/*
 * Drives the whole app under Robolectric in one run and prints each step as it goes. First it
 * plays the user: it agrees to the launcher's privacy dialog, grants the permissions it asked for,
 * echoes the sign-in log lines and brings up the game activity the launcher started. Then it plays
 * the game scripts, calling UnityAdManager for the banner, feed banner, interstitial, reward video
 * and tagged native ads in that order. Every listener is a recorder that writes into the shared
 * calls list, and the waits read that list. Each ad phase needs the game activity's window, and
 * the two 31 s clock jumps move later shows past the banner and native spacing.
 */
package com.ms.dna.evolutionrunner.mi;

import static com.lantavan.TestSupport.clickText;
import static com.lantavan.TestSupport.idle;
import static com.lantavan.TestSupport.passTime;
import static com.lantavan.TestSupport.recorder;
import static com.lantavan.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lantavan.impl.MsSplashListener;
import com.lantavan.impl.SdkInitListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.unitybridge.UnityAdManager;
import com.lantavan.utils.MLog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program's start: the app as its users meet it (privacy dialog, permissions, sign-in, game
 * screen), then the game's scripts calling the ad bridge, with each callback printed.
 * Not a test: run it with -Dtest=GameStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Shared by every recorder below; it is cleared before the feed banner so that the wait for
     * "onAdShow()" sees only entries recorded after that point.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each line goes to standard out with the [start] prefix, so the run reads as a transcript.
     */
    private static void say(String text) {
        System.out.println("[start] " + text);
    }

    @Test
    public void play() throws Exception {
        // setup() takes the launcher through create, start and resume, and getLatestAlertDialog
        // then picks up the dialog it raised; if the launcher shows no dialog, dialog is null and
        // the next line fails.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        say("privacy dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        // Agreeing takes the dialog's positive path, which in LantaVanSDK.showPrivacy stores the
        // consent flag before calling onConsent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        say("privacy agreed");
        // Needs the launcher to have actually asked; PermissionHelper asks only when some
        // permission is missing, and otherwise there is no last request to read.
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        say("permissions asked: " + Arrays.toString(asked));
        // Granting in the shadow application first means any later checkSelfPermission call sees
        // these permissions as held.
        shadowOf(launcher.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Sends the launcher's own request code, because PermissionHelper.requestPermissionsResult
        // returns false for any other code; an all-GRANTED array of the same length counts as
        // success there.
        launcher.onRequestPermissionsResult(launcher.getPermissionsRequestCode(), asked, granted);
        say("permissions granted");
        idle();
        // Picks out the MLog entries that contain that word and prints them as the sign-in lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MLog.TAG)) {
            if (item.msg.contains("登陆")) say("sign-in: " + item.msg);
        }
        // The intent the launcher started, which LantaVanSDK.intentGameActivity builds from the
        // game class held in LantaVanResolver.
        Intent game = shadowOf(launcher).getNextStartedActivity();
        say("game activity opened: " + game.getComponent().getClassName() + ", launcher finishing: " + launcher.isFinishing());
        Robolectric.buildActivity(UnityPlayerActivity.class, game).setup();
        idle();
        // The same activity that UnityPlugins.getActivity returns; the close-button lookups below
        // search its window.
        Activity activity = UnityPlayer.currentActivity;

        say("game scripts: sdkIsInit");
        UnityAdManager ads = new UnityAdManager();
        ads.sdkIsInit(recorder(SdkInitListener.class, calls, true), recorder(MsSplashListener.class, calls, true));

        say("game scripts: banner");
        ads.initBanner(recorder(MsBannerListener.class, calls, true));
        ads.loadBanner();
        idle();
        say("isBannerReady: " + ads.isBannerReady());
        ads.showBanner();
        // Clicks the view showing "×" in the game window, which takes the banner's close path
        // before the script hides and destroys it.
        clickText(activity.getWindow().getDecorView(), "×");
        ads.hideBanner();
        ads.destoryBanner();

        say("game scripts: feed banner (30 s later, past the banner interval)");
        // Moves the clock 31 000 ms, past EventUtils.BANNER_INTERVAL of 30 000, so that both the
        // last-show gap and the last-close gap checked by bannerCanShow have passed.
        passTime(activity, 31_000);
        calls.clear();
        ads.initNativeBanner(recorder(MsNativeBannerListener.class, calls, true));
        ads.loadNativeBanner();
        waitUntil(ads::isNativeBannerReady);
        say("isNativeBannerReady: " + ads.isNativeBannerReady());
        ads.showNativeBanner();
        waitUntil(() -> calls.contains("onAdShow()"));
        // Presses the feed banner's own close view by id, after its show has been recorded.
        activity.getWindow().getDecorView().findViewById(R.id.nativebanner_close).performClick();
        ads.destoryNativeBanner();

        say("game scripts: interstitial");
        ads.initInterstitial(recorder(MsInterstitialListener.class, calls, true));
        ads.loadInterstitial();
        idle();
        say("isInterstitialReady: " + ads.isInterstitialReady());
        ads.showInterstitial();
        clickText(activity.getWindow().getDecorView(), "关闭");
        idle();

        say("game scripts: reward video");
        ads.initReward(recorder(MsRewardListener.class, calls, true));
        ads.loadReward();
        idle();
        say("isRewardReady: " + ads.isRewardReady());
        ads.showReward();
        clickText(activity.getWindow().getDecorView(), "关闭");
        idle();

        say("game scripts: template native by tag");
        MsNativeListener nativeListener = recorder(MsNativeListener.class, calls, true);
        // Both tags share one listener; MsNativeListener callbacks carry the tag, so one listener
        // can serve both.
        ads.loadNative("native_top", nativeListener);
        ads.loadNative("native_style", -1, -2, 80, 0, 0, 0, 0, nativeListener);
        idle();
        say("isNativeReady native_top: " + ads.isNativeReady("native_top"));
        ads.showNative("native_top");
        say("30 s later, past the native spacing");
        // Moves the clock 31 s so that showing the second tag falls outside the spacing measured
        // from native_top's show; EventUtils.nativeCanShow compares against the last native show
        // time.
        passTime(activity, 31_000);
        ads.showNative("native_style");
        ads.destoryNative("native_top");
        idle();
        // Prints whether native_top reports ready again after its destroy and the idle.
        say("isNativeReady native_top after destroy and reload: " + ads.isNativeReady("native_top"));
        ads.destoryNative("native_style");
        ads.destoryNative("native_top");
        say("done");
    }
}
