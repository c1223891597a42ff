/*
 * Supplies the permissions and request code to PermissionHelper, and receives its success or
 * failure.
 */
package com.lantavan.sdk.utils.permission;

public interface PermissionInterface {
    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
