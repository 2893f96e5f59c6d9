/*
 * Database entry describing a city by id, region code, name, letter and spellings, with position
 * defaulting to -1 until assigned.
 */
package com.selvevia.android.callmec.data.info;

import com.evriza.platform.util.db.Entry;

import java.util.List;

public class CityInfo extends Entry {

    public String id;
    public String adCode;
    public String name;//城市名称
    public String letter; // 字母
    public String wholeSpell; // 拼音
    public String simpleSpell; // 拼音
    public int position = -1;
    public String city;

    @Transient
    public boolean isLoc;
    @Transient
    public List<CityInfo> recommends;

}
