/*
 * Describes one requirement option with a name, type id, code, integer value, sort index, id and
 * description.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class OtherRequirementBean extends BaseBean {

    public String name; //油,
    public int typeId; //1,
    public String code; //O,
    public int val; //1,
    public int orderIndex; //0,
    public int id; //4,
    public String description; // -1

}
