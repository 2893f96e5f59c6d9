/*
 * Entry record of one location reading: coordinate string, type, log text and error code, each
 * mapped through Entry.Column to a column of the same name.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

public class Location extends Entry {
    @Entry.Column("loglat")
    public String loglat;
    @Entry.Column("type")
    public int type;
    @Entry.Column("logStr")
    public String logStr;
    @Entry.Column("locErCode")
    public int locErCode;
    /**
     * Defaults to the object's creation time in epoch milliseconds.
     */
    @Entry.Column("time")
    public long time = System.currentTimeMillis();
}
