/*
 * Callbacks that a permission dialog fires when its confirm or cancel button is clicked.
 */
package com.evriza.platform.util.permission;

/**
 * 权限弹框监听
 */
public interface DialogActionListener {
    void onConfirm();

    void onCancel();
}
