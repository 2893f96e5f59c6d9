/*
 * Holds one cancellation option with a type id, name, code, sort index, description, id and type
 * value.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class CancelInfoBean extends BaseBean {

    public int typeId;
    public String name;
    public String code;
    public int orderIndex;
    public String description;
    public int id;
    public String typeVal;

}
