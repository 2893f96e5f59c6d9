/*
 * Treats a null array and a zero-length array alike as empty.
 */
package com.selvevia.android.callmec.util.callback;

public class ArrayUtils {

    public static Boolean isEmpty(Object[] objs){
        return (objs == null || objs.length == 0);
    }
}
