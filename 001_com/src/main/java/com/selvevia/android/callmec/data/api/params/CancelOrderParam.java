/*
 * Request for cancelling by id, with the driverId and a cancelReason.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class CancelOrderParam extends BaseParam {
    public int driverId;//司机id
    public String cancelReason;//取消原因
    public String id;//主键
}
