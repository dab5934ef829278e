/*
 * Receives the outcome of one permission request from PermissionHelper.
 */
package oms.mmc.permissionshelper;

/**
 * Told once a permission request has an answer.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied(String[] deniedPermissions);
}
