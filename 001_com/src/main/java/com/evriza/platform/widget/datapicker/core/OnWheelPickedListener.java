package com.evriza.platform.widget.datapicker.core;

/**
 * Hears a wheel settle on an item after the user turned it.
 */
public interface OnWheelPickedListener {
    void onWheelPicked(AbstractWheelPicker picker, int position, Object item);
}
