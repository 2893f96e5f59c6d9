/*
 * Bean holding an id with a title and description for sharing.
 */
package com.selvevia.android.callmec.data.info;

import com.evriza.platform.base.BaseBean;

public class ShareInfo extends BaseBean {

    public int id;
    public String desc;
    public String title;

}
