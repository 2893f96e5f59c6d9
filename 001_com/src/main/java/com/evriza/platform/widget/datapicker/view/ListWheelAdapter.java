package com.evriza.platform.widget.datapicker.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of a TextWheelPicker, in the order the wheel shows them.
 */
public class ListWheelAdapter {

    private final List<String> items;

    public ListWheelAdapter(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
    }

    public int getItemCount() {
        return items.size();
    }

    /** The label at index, or null outside the list. */
    public String getItemText(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
