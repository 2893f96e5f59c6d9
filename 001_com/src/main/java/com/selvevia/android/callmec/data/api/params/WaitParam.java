package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class WaitParam extends BaseParam {
    public String id;//主键
    /**
     * Defaults to false, which cancels instead of continuing to wait.
     */
    public boolean continuation;//是否继续等待: true: 继续等待  false:取消
}
