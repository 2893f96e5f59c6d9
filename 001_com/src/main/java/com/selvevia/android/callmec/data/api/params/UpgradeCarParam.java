package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class UpgradeCarParam extends BaseParam {
    public String id;//主键
    /**
     * Defaults to false when unset, which declines the upgrade.
     */
    public boolean change;//升舒适车 true 是 false 否
}
