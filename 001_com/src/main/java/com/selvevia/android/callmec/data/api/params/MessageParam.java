/*
 * Message query by id, with the type filter codes noted below.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class MessageParam extends BaseParam {
    public String id;
    public int type;//1.活动 2.系统  0 查看所有
}
