/*
 * Pairs an int t with a string m. The only constructor needs both values, so there is no
 * no-argument constructor.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class MessagesBean extends BaseBean {
	public int t;
	public String m;

	public MessagesBean(int t, String m) {
		this.t = t;
		this.m = m;
	}

}
