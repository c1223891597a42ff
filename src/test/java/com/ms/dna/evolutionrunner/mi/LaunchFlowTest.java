package com.ms.dna.evolutionrunner.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.AlertDialog;
import android.content.Intent;

import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.LantaVanResolver;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    @Test
    public void appStartFillsSettingsAndGameClass() {
        assertEquals("M", MSettings.getInstance().getPlatform());
        assertEquals(UnityPlayerActivity.class, LantaVanResolver.getInstance().getGameClass());
    }

    @Test
    public void consentWithPermissionsGrantedOpensTheGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onRequestPermissionsResult(10000, activity.getPermissions(), new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
