/*
 * Gives subclasses an empty onDismissed, so only confirm and cancel need code.
 */
package com.evriza.platform.util.permission;

/**
 * 权限监听抽象类
 */
public abstract class BaseDialogListener implements DialogActionListener {
    public void onDismissed() {

    }

}
