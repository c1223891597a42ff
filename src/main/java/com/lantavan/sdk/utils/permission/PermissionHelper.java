/*
 * A two-step permission flow. requestPermissions asks the system only for the permissions the
 * activity lacks, or reports success at once when none are missing. The activity then forwards its
 * onRequestPermissionsResult to requestPermissionsResult, which turns the results into one success
 * or one fail callback.
 */
package com.lantavan.sdk.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and reports the outcome to the PermissionInterface.
 */
public class PermissionHelper {
    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissionInterface.getPermissions()) {
            // Activity.checkSelfPermission and requestPermissions exist from API level 23.
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            // The code sent here is the one requestPermissionsResult checks, so the interface must
            // return the same value both times.
            mActivity.requestPermissions(missing.toArray(new String[0]), mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * Returns false for another request code, so the caller handles it itself.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        // An empty results array starts at false and counts as failure. As a worked case, results
        // {GRANTED, DENIED} go true, then false, so the fail callback runs.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail();
        }
        // True tells the caller that this helper owned the code and has handled it.
        return true;
    }
}
