/*
 * Requests Android runtime permissions through AndPermission and splits the result into granted
 * and denied lists. Either outcome of requestPermissions goes to processPermissions. It copies the
 * list and has getDeniedPermissions check each entry again: location service state, storage state,
 * overlay through AppOps, and the rest through checkSelfPermission. Granted entries go to
 * onGranted, and denied ones go to showDeniedRationale. Unless the callback intercepts, an
 * explanation dialog names the denied permissions. Confirming starts the overlay request or opens
 * the settings screen, and coming back runs processPermissions again, so the cycle repeats until
 * nothing is denied or the user cancels. One shared instance is reached through getInstance.
 */
package com.evriza.platform.util.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evriza.platform.R;
import com.evriza.platform.util.AppUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.permission.overlay.OverlayRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 判断权限是否同意
 */
public class PermissionHelper {

    /**
     * 定位信息弹框
     */
    private void showLocationDialog(Context context, String title, String message) {
        if (context == null) {
            return;
        }
        PermissionDialog locationDialog = new PermissionDialog();
        locationDialog.setTitle(title);
        locationDialog.setMessage(message);
        locationDialog.setListener(new BaseDialogListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before leaving for the system location source settings,
                // where the user can turn location services on.
                locationDialog.dismiss();
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(i);

            }

            @Override
            public void onCancel() {
                if (locationDialog != null && locationDialog.isAdded()) {
                    locationDialog.dismiss();
                }
            }

        });
        locationDialog.showInActivity(asFragmentActivity(context), null);
    }

    /**
     * 向用户进行权限解释
     */
    private void showPermissionDialog(final Context context, final List<String> permissions, final SimplePermissionCallback callback) {
        if (context == null|| permissions==null) {
            return;
        }
        if (context instanceof FragmentActivity == false) {
            return;
        }
        // An overlay-only request that AppOps already allows has nothing to explain, so no dialog
        // is shown.
        if (isOnlyOverlayPermission(permissions) && isOverlayAllowed(context)) {
            return;
        }
        // buildDeniedMessage may remove location entries from this same list. The onConfirm
        // handler below captures the list, so the removed entries are not requested again.
        String messageString = buildDeniedMessage(context, permissions);
        if(TextUtils.isEmpty(messageString)){
            return;
        }
        final String tag=context.getString(R.string.permissions);
        final PermissionDialog dialog=new PermissionDialog();
        dialog.setTitle(tag);
        dialog.setMessage(messageString);
        dialog.setListener(new BaseDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if(callback != null){
                    callback.onConfirm();
                }
                // A lone overlay entry goes to the dedicated overlay request. Any other mix goes
                // to the settings screen, which afterwards checks the whole list again.
                if (permissions.size() == 1 && permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    requestOverlayPermission(context, callback);
                }else{
                    requestDeniedPermissions(context,permissions,callback);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                if(callback != null){
                    callback.onCancel();
                }
            }

            @Override
            public void onDismissed() {
                super.onDismissed();
                if(callback != null){
                    callback.onDismissed();
                }
            }
        });
        dialog.showInActivity(asFragmentActivity(context),tag);
    }

    /**
     * 向用户进行权限解释
     */
    private void showRationale(Context context, List<String> permissions, SimplePermissionCallback callback) {
        showPermissionDialog(context, permissions, callback);
    }

    /**
     * 是否允许悬浮窗权限
     *
     * @param context
     * @return 当系统版本小于6.0时返回true
     */
    private boolean isOverlayAllowed(Context context) {
        // Below API 23 the overlay is treated as allowed. If AppOps is unavailable the result is
        // also true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (mAppOpsManager != null) {
            // checkOpNoThrow returns a mode instead of throwing. Any mode other than MODE_ALLOWED,
            // such as ignored or default, counts as not allowed.
            int result = mAppOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            if (result != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if external storage is readable
     *
     * @return boolean <tt>true</tt> if readable, <tt>false</tt> otherwise
     */
    private boolean canReadExternalStorage() {
        // Readable means the storage state is mounted and the storage root answers canRead. Any
        // exception is printed and gives false.
        try {
            if (isExternalStorageMounted()) {
                final File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath());
                if (file.canRead()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Checks if external storage is writable
     *
     * @return boolean <tt>true</tt> if writable, <tt>false</tt> otherwise
     */
    private boolean canWriteExternalStorage() {
        // Works the same way as the read check, but uses canWrite.
        try {
            if (isExternalStorageMounted()) {
                final File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath());
                if (file.canWrite()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 获取未通过的权限
     */
    private List<String> getDeniedPermissions(Context context, List<String> permissions) {
        // A null result is handled by processPermissions, which then skips removeAll.
        // showDeniedRationale ignores it.
        if (context == null || permissions == null) {
            return null;
        }

        boolean isCoarseLocation = permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (isCoarseLocation || permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // With both the network and GPS providers off, a settings dialog is shown. Both
            // location entries are then dropped from the input list without being added to the
            // denied list, so they end up in neither the granted nor the denied result.
            if (!isLocationEnabled(context)) {
                showLocationDialog(context, context.getString(R.string.location_info),
                        context.getString(R.string.is_setting_location_info, AppUtils.getAppName(context)));
                permissions.remove(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
            } else if (!isGpsEnabled(context)) {
                showLocationDialog(context, context.getString(R.string.location_info),
                        context.getString(R.string.is_gps_location_info));
            }
        }
        List<String> deniedPermissions = new ArrayList<>();

        // Storage entries are decided by the storage state, not by the permission grant. An entry
        // that fails is moved from the input list to the denied list, so the loop below does not
        // test it again.
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (!canReadExternalStorage()) {
                deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!canWriteExternalStorage()) {
                deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // Each entry still in the list is tested. The overlay goes through AppOps because
        // checkSelfPermission does not report it. Everything else denied by checkSelfPermission is
        // added.
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (TextUtils.equals(permission, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!isOverlayAllowed(context)) {
                    deniedPermissions.add(permission);
                }
            } else if (!isPermissionGranted(context, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * 拼接未通过权限的提示文字
     */
    private String buildDeniedMessage(final Context context, List<String> permissions) {
        if (context == null || permissions == null) {
            return null;
        }

        // Location entries are kept only when both coarse and fine are present. If only one is
        // present, both removals run and that entry leaves the message and the caller's list.
        if (!permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                || !permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.remove(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissions.size() <= 0) {
            return null;
        }
        // Permission.transformText turns permission strings into readable names, which are joined
        // inside brackets.
        List<String> itemList = Permission.transformText(context,permissions);
        StringBuilder message = new StringBuilder();
        if (itemList != null && !itemList.isEmpty()) {
            message.append("[");
            int size = itemList.size();
            for (int i = 0; i < size; i++) {
                message.append(itemList.get(i));
                if (i != size - 1) {
                    message.append(",");
                }
            }
            // The overlay has its own string resource. Example: for denied [CAMERA,
            // SYSTEM_ALERT_WINDOW] with overlay still not allowed, if transformText yields one
            // name, then 2 > 1 and the overlay label is appended after a comma.
            if (permissions.size() > itemList.size()
                    && containsOverlayPermission(permissions)
                    && !isOverlayAllowed(context)) {
                message.append(",");
                message.append(context.getString(R.string.system_alert_window));
            }
            message.append("]");
        } else if (containsOverlayPermission(permissions)
                && !isOverlayAllowed(context)) {
            message.append("[");
            message.append(context.getString(R.string.system_alert_window));
            message.append("]");
        }
        // The failure text is always appended, so a non-null list that still has entries gives a
        // non-empty message even when the brackets were skipped.
        message.append(context.getString(R.string.authorization_failed));
        return message.toString();
    }

    /**
     * 是否包含悬浮窗权限
     */
    private boolean containsOverlayPermission(List<String> permissions) {
        if (permissions == null) {
            return false;
        }
        return permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /**
     * 是否装载文件设备存储器
     */
    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns null for any other context type. Callers pass the result straight to showInActivity.
     */
    private FragmentActivity asFragmentActivity(Context context) {
        if (context != null && isFragmentActivity(context)) {
            return (FragmentActivity) context;
        }
        return null;
    }

    /**
     * 是否是V4包的FragmentActivity
     */
    private boolean isFragmentActivity(Context context) {
        if (context == null) {
            return false;
        }
        return context instanceof FragmentActivity;
    }

    /**
     * 再次申请未通过的权限
     */
    private void requestDeniedPermissions(final Context context, final List<String> deniedPermissions, final SimplePermissionCallback callback) {
        // Opens the permission settings screen through AndPermission. onComeback runs when the
        // user returns, and the same list is checked again with processPermissions.
        Setting request = AndPermission
                .with(context)
                .runtime()
                .setting();
        request.onComeback(new Setting.Action() {
            @Override
            public void onAction() {
                processPermissions(context, deniedPermissions, callback);
            }
        });
        request.start();
    }

    /**
     * 请求悬浮窗权限
     */
    private void requestOverlayPermission(final Context context, final SimplePermissionCallback callback) {
        OverlayRequest request = AndPermission
                .with(context)
                .overlay();
        // The rationale goes ahead at once, because the explanation dialog has already been shown
        // before this request.
        request.rationale(new Rationale<Void>() {
            @Override
            public void showRationale(Context context, Void data, RequestExecutor executor) {
                executor.execute();
            }
        });
        // Granted or denied, the overlay permission is checked again and the callback told.
        Action<Void> checkAgain = new Action<Void>() {
            @Override
            public void onAction(Void data) {
                // Arrays.asList is fixed-size. Wrapping it in an ArrayList lets
                // getDeniedPermissions remove entries from it.
                processPermissions(context, new ArrayList<>(Arrays.asList(Manifest.permission.SYSTEM_ALERT_WINDOW)), callback);
            }
        };
        request.onGranted(checkAgain);
        request.onDenied(checkAgain);
        request.start();
    }

    /**
     * 处理权限 分为两组 通过的权限 和拒绝的权限
     */
    private void processPermissions(final Context context, List<String> permissions, final SimplePermissionCallback callback) {
        // The copy is what getDeniedPermissions mutates, so the caller's list, possibly one handed
        // over by the library, is left unchanged.
        List<String> grantedPermissions = new ArrayList<>(permissions);
        List<String> deniedPermissions = getDeniedPermissions(context, grantedPermissions);
        // Denied entries are removed from this list.
        // Example: CAMERA granted and storage unreadable gives [CAMERA] and
        // [READ_EXTERNAL_STORAGE], so onGranted gets [CAMERA].
        if (deniedPermissions != null) {
            grantedPermissions.removeAll(deniedPermissions);
        }
        notifyGranted(context, grantedPermissions, callback);
        // onGranted is called before the denied dialog appears. A request with mixed results
        // therefore reports the granted part first.
        showDeniedRationale(context, deniedPermissions, callback);

    }

    private void showDeniedRationale(Context context, List<String> permissions, SimplePermissionCallback callback) {
        if (permissions != null && permissions.size() > 0) {
            // A callback returning true from interceptDenied suppresses the dialog. A null
            // callback always lets the dialog show.
            if (callback == null || !callback.interceptDenied(permissions)) {
                showRationale(context, permissions, callback);
            }
        }
    }

    /**
     * 通知已通过的权限
     */
    private void notifyGranted(final Context context, List<String> permissions, final SimplePermissionCallback callback) {
        if (callback != null && permissions != null && permissions.size() > 0) {
            callback.onGranted(permissions);
        }
    }

    /**
     * 是否只有悬浮窗权限
     */
    private boolean isOnlyOverlayPermission(List<String> permissions) {
        return permissions != null
                && permissions.size() == 1
                && permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /**
     * 判断权限组是否给予
     *
     * @param permissions 权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A static pass-through, usable without getInstance.
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * 判断该权限是否给予
     *
     * @param permission 权限
     */
    public boolean isPermissionGranted(Context context, String permission) {
        // Returns false for any result other than PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 是否开启GPS定位模式
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Only the GPS provider counts here. isLocationEnabled below also accepts the network
        // provider.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断定位服务是否开启
     *
     * @return true 表示开启
     */
    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Either provider being on counts as enabled. A missing LocationManager counts as
        // disabled.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 申请单个权限
     *
     * @param permission 权限
     * @param callback   回调
     */
    public void requestPermission(Context context, String permission, final SimplePermissionCallback callback) {
        // A single permission is wrapped in a one-element array, so both entry points share one
        // flow.
        String[] permissions = new String[1];
        permissions[0] = permission;
        this.requestPermissions(context, permissions, callback);
    }

    /**
     * 申请权限组
     *
     * @param permissions 权限组
     * @param callback    回调
     */
    public void requestPermissions(final Context context, final String[] permissions, final SimplePermissionCallback callback) {
        // A null context or array returns without any callback.
        if (context == null || permissions == null) {
            return;
        }
        AndPermission
                .with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // On success the library's granted list is checked again, since storage,
                        // location services and overlay may still fail.
                        processPermissions(context, data, callback);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // On denial the full original request is checked again, not only the
                        // library's denied list, so entries the library granted still reach
                        // onGranted.
                        List<String> pers = new ArrayList<>(Arrays.asList(permissions));
                        processPermissions(context, pers, callback);
                    }
                })
                .start();
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private final static PermissionHelper INSTANCE = new PermissionHelper();
    }

    public static PermissionHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
