/*
 * Holds a rating as a float level plus a free-text description.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class CommentBean extends BaseBean {

    public float level;
    public String description;
}
