/*
 * Static helpers for runtime permission checks and for a dialog that explains and re-requests one
 * permission. hasAllPermissions checks grants one by one. findRationalePermission picks the first
 * permission the activity should explain. showRationaleDialog titles a dialog with that
 * permission's group name from PermissionGroupMapper. On confirm it calls
 * ActivityCompat.requestPermissions with the given request code, whose result arrives in the
 * activity's permission-result callback.
 */
package com.evriza.platform.widget.crop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.evriza.platform.R;

import java.util.List;

class PermissionHelper {
    public static boolean hasPermission(Context context, String permission) {//验证是否有此权限
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null or empty array counts as granted; otherwise the check stops at the first permission
     * that is not granted.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {//验证是否有相应的组权限
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static String findRationalePermission(Context context, String[] permissions) {
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                        return permission;
                    }
                }
            }
        }
        return null;
    }


    public static void showRationaleDialog(final Context context, final String permission,
                                           final int requestCode, final boolean finish) {
        List<String> names = PermissionGroupMapper.toPermissionGroupNamesArray(context, permission);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An unrecognized permission gives an empty name, so the title is just the rationale
        // string.
        String name = names == null || names.isEmpty() ? "" : names.get(0);
        final String title = name + context.getString(R.string.permission_title_permission_rationale);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.permission_resume, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions(((Activity) context), new String[]{permission}, requestCode);
                }
                dialog.dismiss();
                // When finish is set, the activity closes right after the request is issued.
                if (finish) {
                    ((Activity) context).finish();
                }
            }
        });
        builder.setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finish) {
                    ((Activity) context).finish();
                }
            }
        });
        Dialog dialog = builder.create();
        // Touching outside does not dismiss the dialog, so the two buttons and the back key remain
        // the ways to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
