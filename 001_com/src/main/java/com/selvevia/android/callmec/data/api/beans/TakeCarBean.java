/*
 * Stored db Entry holding another person's name and phone number.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.util.db.Entry;

public class TakeCarBean extends Entry{


        public String otherName;

        public String otherPhone;

}
