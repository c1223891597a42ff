/*
 * Static start-up helpers: the privacy-consent dialog, the launch of the configured game activity,
 * and the daily reset of the banner close counter. They share state through LantaVanResolver and
 * through the SharePreferenceUtils file, which holds the consent flag, the current day and the
 * close count. showPrivacy finishes either straight away or later, from a button click on the main
 * thread.
 */
package com.lantavan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.utils.MLog;
import com.ms.dna.evolutionrunner.mi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LantaVanSDK {
    public static final String TAG = "LantaVanSDK";

    /**
     * Asks for privacy consent once; a stored consent, or the switch turned off, consents at once.
     */
    public static void showPrivacy(final Activity activity, final PrivacyListener privacyListener) {
        LantaVanResolver resolver = LantaVanResolver.getInstance();
        // The false default makes getParam return a Boolean, so the cast unboxes. With the switch
        // on and no consent stored, the dialog is shown.
        if (!resolver.isShowPrivacy() || (boolean) SharePreferenceUtils.getParam(activity, "privacyConsent", false)) {
            privacyListener.onConsent();
            return;
        }
        // setCancelable(false) stops back presses and outside touches from dismissing the dialog,
        // so the outcome comes only from the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(activity.getString(R.string.privacy_message, resolver.getGameDesc()))
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before onConsent is called, so a listener that reads the flag
                        // already sees it. Refusal stores nothing, so the next call asks again.
                        SharePreferenceUtils.setParam(activity, "privacyConsent", true);
                        privacyListener.onConsent();
                    }
                })
                .setNegativeButton(R.string.privacy_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        privacyListener.onRefuse();
                    }
                })
                .show();
    }

    public static void intentGameActivity(Activity activity) {
        // Starts the class stored in LantaVanResolver; the calling activity is not finished here.
        activity.startActivity(new Intent(activity, LantaVanResolver.getInstance().getGameClass()));
    }

    /**
     * Starts the day for the daily ad counters: a new day resets the day's counts.
     */
    public static void initSwitch(Context context) {
        // The date is formatted with Locale.US so the digits stay ASCII whatever the device
        // locale. Within one calendar day the string stays equal, so only the first call of each
        // day resets the count.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(SharePreferenceUtils.getParam(context, "switchDay", ""))) {
            MLog.tlog(TAG, "new day " + today);
            SharePreferenceUtils.setParam(context, "switchDay", today);
            // Only the close count is reset; the timestamps used by EventUtils carry over across
            // days.
            SharePreferenceUtils.setParam(context, "bannerCloseNumber", 0);
        }
    }
}
