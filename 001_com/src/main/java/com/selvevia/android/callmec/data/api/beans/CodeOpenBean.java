/*
 * Wraps a single isOpen flag; it is Serializable and not a BaseBean.
 */
package com.selvevia.android.callmec.data.api.beans;

import java.io.Serializable;

public class CodeOpenBean implements Serializable {

    public boolean isOpen;
}
