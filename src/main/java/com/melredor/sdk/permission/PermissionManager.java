/*
 * Requests one runtime permission at a time and keeps its callback in a static field until the
 * answer arrives. askForPermission must come first; onRequestPermissionsResult then fires exactly
 * one callback method and clears it.
 */
package com.melredor.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for one permission at a time; MLSDK.onRequestPermissionsResult hands the answer back.
 */
public class PermissionManager {
    private static final int REQUEST_CODE = 10086;
    /**
     * Only one request is tracked. A second askForPermission before the answer replaces the first
     * callback, so the first one is never called.
     */
    private static PermissionCallback callback;

    public static void askForPermission(Activity activity, String permission, PermissionCallback permissionCallback) {
        callback = permissionCallback;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        // An empty grantResults array, as when the request is cancelled, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
        callback = null;
    }
}
