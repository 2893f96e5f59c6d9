/*
 * Request carrying a single state code for the voice setting.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class VoiceParam extends BaseParam {
    public int state;//0正常 1静音
}
