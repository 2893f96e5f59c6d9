/*
 * Single-method callback that runs an action with no arguments or result.
 */
package com.selvevia.android.callmec.listener;

public interface ActionCallback {
    /**
     * 执行动作
     */
    void execute();
}
