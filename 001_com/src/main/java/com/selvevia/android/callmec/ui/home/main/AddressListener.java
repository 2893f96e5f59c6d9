/*
 * Callback that receives a new address string; HomeMapPresenter hands it to LocationInfoWindow as
 * that window's callback.
 */
package com.selvevia.android.callmec.ui.home.main;

/**
 * 信息浮窗回调
 */
public interface AddressListener {

    void onAddressChanged(String address);

}
