/*
 * Base request holding only an id; SyncPayStateParam extends it.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class SyncPayState extends BaseParam {
    public String id;//id
}
