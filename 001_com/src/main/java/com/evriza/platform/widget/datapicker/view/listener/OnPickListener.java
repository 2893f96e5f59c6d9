package com.evriza.platform.widget.datapicker.view.listener;

import java.util.List;

/**
 * Hears the end of a multi-wheel picker: the labels picked on each wheel, in wheel order, or a
 * cancel. onPick and onSelected both receive the same labels; a caller overrides the one it
 * uses.
 */
public abstract class OnPickListener {

    public void onPick(List<String> result) {
    }

    public void onSelected(List<String> result) {
    }

    public void onCancel() {
    }
}
