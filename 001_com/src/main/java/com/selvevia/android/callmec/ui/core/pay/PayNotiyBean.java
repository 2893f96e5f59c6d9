/*
 * Serializable holder for a single boolean pay flag.
 */
package com.selvevia.android.callmec.ui.core.pay;

import java.io.Serializable;

public class PayNotiyBean implements Serializable {

    public boolean pay;
}
