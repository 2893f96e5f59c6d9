/*
 * Receives the address text that an address lookup produces, through one callback method.
 */
package com.selvevia.android.callmec.ui.home.express;

public interface AddressCallback {
    void onAddressResolved(String address);
}
