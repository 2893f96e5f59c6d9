/*
 * Callback pair notified when something is shown and when it is hidden.
 */
package com.selvevia.android.callmec.listener;

/**
 * 定义动作监听接口
 */
public interface ActionListener {
    void onShow();

    void onHide();
}
