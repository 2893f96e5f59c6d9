/*
 * Holds an int expireSeconds and two long values; it is Serializable and not a BaseBean.
 */
package com.selvevia.android.callmec.data.api.beans;

import java.io.Serializable;

public class CheckSmsSend implements Serializable{

    public int expireSeconds;
    public long setExpire;
    public long cacheCodeTime;
}
