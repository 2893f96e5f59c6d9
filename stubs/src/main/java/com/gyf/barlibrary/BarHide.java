// Stand-in for ImmersionBar 2.x's BarHide (ImmersionBar 2.x is not served by any registry; the served 3.x is AndroidX under another package): whether the system bars show.
package com.gyf.barlibrary;

public enum BarHide {
    /** Status and navigation bar both hidden. */
    FLAG_HIDE_BAR,
    /** Status and navigation bar both shown. */
    FLAG_SHOW_BAR
}
