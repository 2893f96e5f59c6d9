/*
 * Receives a PositionInfo update together with a boolean repositionType flag.
 */
package com.selvevia.android.callmec.listener;

import com.selvevia.android.callmec.data.info.PositionInfo;

public interface PositionCallback {

    /**
     * 执行动作
     */
    void onPositionUpdate(PositionInfo info, boolean repositionType);
}
