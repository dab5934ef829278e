/*
 * Tracks a single outstanding permission request by its code. requestPermission asks the system
 * only for permissions not yet held, or grants at once when all are held. The host must forward
 * the system's answer to onRequestPermissionsResult, which reports to the callback and then clears
 * the pending code. Results for any other code are ignored.
 */
package oms.mmc.permissionshelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the callback; the host hands the system's answer to
 * onRequestPermissionsResult.
 */
public class PermissionHelper {

    private PermissionCallback callback;
    /**
     * -1 means no request is pending; it is set only when the system is actually asked.
     */
    private int requestCode = -1;

    public PermissionHelper setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionHelper withActivity(Activity activity) {
        return this;
    }

    /**
     * Grants at once what is already held; asks the system for the rest.
     */
    public void requestPermission(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing missing means no system prompt: onGranted fires right away and the stored code
        // is left as it was.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        this.requestCode = requestCode;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        // Cleared before reporting, so a second delivery of the same result is ignored.
        this.requestCode = -1;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as denied; e.g. two permissions
            // with one result leave the second denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result, as Android gives when the request is interrupted, goes to onDenied with
        // an empty array rather than onGranted.
        if (denied.isEmpty() && permissions.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }
}
