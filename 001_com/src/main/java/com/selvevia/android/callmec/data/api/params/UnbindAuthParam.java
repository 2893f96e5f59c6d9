/*
 * Unbind request carrying an int id, unlike the string ids elsewhere.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class UnbindAuthParam extends BaseParam {
    public int id;    //id
}
