/*
 * Queries whether content can scroll up or down, plus a reset.
 */
package com.selvevia.android.callmec.ui.home.online;

public interface ScrollGuard {
    public boolean canScrollUp(boolean clientCoords);

    public boolean canScrollDown(boolean clientCoords);

    public void onReset();
}
