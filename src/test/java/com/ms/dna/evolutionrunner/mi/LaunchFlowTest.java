/*
 * Robolectric tests of the app start and launcher: config read into settings and resolver, the
 * privacy dialog, the permission request, sign-in, and the jump to the game activity. Each test
 * launches MainActivity fresh. Dialog answers and permission results are fed in by hand, and the
 * main looper is idled so their follow-up work finishes before the assertions.
 */
package com.ms.dna.evolutionrunner.mi;

import static com.lantavan.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lantavan.base.MyApplicationManager;
import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.sdk.utils.permission.PermissionHelper;
import com.lantavan.sdk.utils.permission.PermissionInterface;
import com.lantavan.utils.PropertiesUtils;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * Order matters: assertArrayEquals compares the requested array element by element.
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the launcher through create, start and resume, so the privacy dialog or the permission
     * request has been issued by the time it returns.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks a button on the most recent dialog, then idles so the handler's posted work runs.
     */
    private static void answerPrivacy(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * The game counts as opened only if the next started intent names the player activity and the
     * launcher is finishing.
     */
    private static void assertGameOpened(MainActivity launcher) {
        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void appStartReadsConfigIntoSettingsAndResolver() {
        assertEquals("M", MSettings.getInstance().getPlatform());
        assertEquals("xiaomi", MSettings.getInstance().getChannel());
        assertEquals(UnityPlayerActivity.class, LantaVanResolver.getInstance().getGameClass());
        assertTrue(LantaVanResolver.getInstance().isShowPrivacy());
        assertEquals("DNA进化跑酷", LantaVanResolver.getInstance().getGameDesc());
        // Without the HumeSDK channel class the start goes on with the configured channel.
        Properties config = PropertiesUtils.getInstance().configProperties;
        config.setProperty("use_HumeSDK_channel", "true");
        // Cleared first, so the assertions below prove onCreate set both values again.
        LantaVanResolver.getInstance().setGameClass(null);
        MSettings.getInstance().setChannel(null);
        try {
            MyApplicationManager.getInstance().onCreate(app, app);
        } finally {
            config.setProperty("use_HumeSDK_channel", "false");
        }
        assertEquals("xiaomi", MSettings.getInstance().getChannel());
        assertEquals(UnityPlayerActivity.class, LantaVanResolver.getInstance().getGameClass());
    }

    @Test
    public void refuseKeepsLauncherWithToastAndSignsNobodyIn() {
        MainActivity launcher = launch();
        answerPrivacy(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("同意隐私协议后即可进入游戏", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void consentWithPermissionsGrantedOpensGameAndRunsInitMinds() {
        MainActivity launcher = launch();
        answerPrivacy(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        launcher.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{GRANTED, GRANTED});
        idle();
        assertGameOpened(launcher);
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
        assertNotEquals(0L, SharePreferenceUtils.getParam(app, "firstLauncherTime", 0L));
        assertNotEquals("", SharePreferenceUtils.getParam(app, "switchDay", ""));
    }

    @Test
    public void consentWithPermissionsDeniedStillOpensGame() {
        MainActivity launcher = launch();
        answerPrivacy(AlertDialog.BUTTON_POSITIVE);
        // Uses the launcher's own request code; one denial is enough to show that the game opens
        // anyway.
        launcher.onRequestPermissionsResult(launcher.getPermissionsRequestCode(), PERMISSIONS, new int[]{GRANTED, DENIED});
        idle();
        assertGameOpened(launcher);
    }

    @Test
    public void storedConsentSkipsDialogAndGrantedPermissionsAreNotAsked() {
        SharePreferenceUtils.setParam(app, "privacyConsent", true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity launcher = launch();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        assertGameOpened(launcher);
    }

    @Test
    public void signInStillExecutingStaysOnLauncher() {
        // The next sign-in answers with this code; the launcher then neither starts the game nor
        // finishes.
        MiCommplatform.setNextLoginCode(-18006);
        SharePreferenceUtils.setParam(app, "privacyConsent", true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity launcher = launch();
        idle();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void permissionHelperAsksOnlyMissingAndAnswersOnlyItsRequestCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(PERMISSIONS[0]);
        List<String> calls = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity, new PermissionInterface() {
            public int getPermissionsRequestCode() { return 7; }
            public String[] getPermissions() { return PERMISSIONS; }
            public void requestPermissionsSuccess() { calls.add("success"); }
            public void requestPermissionsFail() { calls.add("fail"); }
        });
        helper.requestPermissions();
        assertArrayEquals(new String[]{PERMISSIONS[1]}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(helper.requestPermissionsResult(8, new String[]{PERMISSIONS[1]}, new int[]{GRANTED}));
        assertTrue(calls.isEmpty());
        assertTrue(helper.requestPermissionsResult(7, new String[]{PERMISSIONS[1]}, new int[]{DENIED}));
        assertTrue(helper.requestPermissionsResult(7, new String[]{PERMISSIONS[1]}, new int[]{GRANTED}));
        assertEquals(List.of("fail", "success"), calls);
    }

    @Test
    public void firstLaunchTimeIsNeverOverwritten() {
        AntiAddicationReportManager.saveFirstLaucherTime(app);
        long first = (long) SharePreferenceUtils.getParam(app, "firstLauncherTime", 0L);
        assertNotEquals(0L, first);
        // 86 400 000 ms is one day; moving the value back that far and saving again shows an
        // existing first launch time is kept, not replaced.
        SharePreferenceUtils.setParam(app, "firstLauncherTime", first - 86_400_000L);
        AntiAddicationReportManager.saveFirstLaucherTime(app);
        assertEquals(first - 86_400_000L, SharePreferenceUtils.getParam(app, "firstLauncherTime", 0L));
    }
}
