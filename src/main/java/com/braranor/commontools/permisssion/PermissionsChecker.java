/*
 * Checks and requests the storage and camera permissions. Both checks go through lacksAny, and
 * both dialogs go through showDialog, which keeps a flag in SPUtils so only one dialog shows at a
 * time. After the system asks the user, the activity can pass the grant results to
 * hasAllPermissionsGranted.
 */
package com.braranor.commontools.permisssion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braranor.browser.euas.R;
import com.braranor.commontools.utils.SPUtils;

/**
 * Runtime permission checks. The check methods return true when a permission is still missing,
 * that is when the explaining dialog has to be shown; the dialog's "Allow" asks the system and the
 * answer reaches the activity's onRequestPermissionsResult with the given request code.
 */
public final class PermissionsChecker {

    /**
     * The request code the camera dialog uses; callers of the storage dialog pass their own.
     */
    public static final int CAMERA_REQUEST_CODE = 17;

    private PermissionsChecker() {
    }

    public static String[] storagePermissions() {
        // From Android 10 on only read access is asked for; below that, write access as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean checkStoragePermission(Context context) {
        return lacksAny(context, storagePermissions());
    }

    public static boolean checkCameraPermission(Context context) {
        return lacksAny(context, new String[]{Manifest.permission.CAMERA});
    }

    public static void showStorageDialog(Context context, int requestCode, boolean nightMode) {
        showDialog(context, R.string.permission_storage_message, storagePermissions(), requestCode, nightMode);
    }

    public static void showCameraDialog(Context context, boolean nightMode) {
        showDialog(context, R.string.permission_camera_message, new String[]{Manifest.permission.CAMERA},
                CAMERA_REQUEST_CODE, nightMode);
    }

    /**
     * An empty results array has nothing denied, so it counts as all granted.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first missing permission; an empty list is never lacking.
     */
    private static boolean lacksAny(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** One dialog at a time: the shown flag is set while it is up and cleared when it goes. */
    private static void showDialog(final Context context, int message, final String[] permissions,
                                   final int requestCode, boolean nightMode) {
        // A context that is not an activity gets no dialog, since the system request needs an
        // activity; a dialog already up also blocks a second one.
        if (!(context instanceof Activity) || SPUtils.getInstance(context).isDialogShow()) {
            return;
        }
        // Set before the dialog appears, so calls made while it is up return early.
        SPUtils.getInstance(context).setDialogShow(true);
        new AlertDialog.Builder(context, nightMode ? AlertDialog.THEME_DEVICE_DEFAULT_DARK
                : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(message)
                .setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                    }
                })
                .setNegativeButton(R.string.permission_cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The dismiss listener runs whichever way the dialog closes, through
                        // allow, cancel or back, so the flag is always cleared.
                        SPUtils.getInstance(context).setDialogShow(false);
                    }
                })
                .show();
    }
}
