/*
 * Data bean extending BaseBean that holds one public integer field, tmd.
 */
package com.selvevia.android.callmec.ui.home.main;

import com.evriza.platform.base.BaseBean;

public class DynamicVoiceSupport extends BaseBean {
    public int tmd;
}
