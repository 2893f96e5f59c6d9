/*
 * Rating request: id, a float level allowing fractional values, and a description.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class CommentParam extends BaseParam {
    public String id;//主键
    public float level;//等级
    public String description;//描述
}
