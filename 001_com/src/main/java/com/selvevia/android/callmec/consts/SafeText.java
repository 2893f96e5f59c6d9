/*
 * Returns a fixed resource string in place of the input when the input occurs anywhere within a
 * second resource string; null stays null.
 */
package com.selvevia.android.callmec.consts;

import com.evriza.platform.util.ResourceUtils;

public class SafeText {

    public static String filterSensitive(String text) {
        if (text == null) {
            return null;
        } else {
            String sensitive = ResourceUtils.getString(2131690165);
            if (sensitive.contains(text)) {
                return ResourceUtils.getString(2131689633);
            } else {
                return text;
            }
        }
    }

}
