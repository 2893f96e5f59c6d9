/*
 * Delivers a loaded list of PositionInfo entries to the caller in one callback.
 */
package com.selvevia.android.callmec.ui.home.express;

import com.selvevia.android.callmec.data.info.PositionInfo;

import java.util.List;

public interface PositionsCallback {
    void onPositionsLoaded(List<PositionInfo> positions);
}
