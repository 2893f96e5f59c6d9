/*
 * Empty confirm and cancel handlers, leaving subclasses to implement only onGranted and
 * interceptDenied.
 */
package com.evriza.platform.util.permission;

/**
 * 权限回调
 */
public abstract class SimplePermissionCallback extends BaseDialogListener implements PermissionCallback {

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
    }

}
