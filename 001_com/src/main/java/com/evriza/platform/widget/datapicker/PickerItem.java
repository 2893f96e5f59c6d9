package com.evriza.platform.widget.datapicker;

/**
 * One option of a picker: the label it shows and the value the caller keeps behind it.
 */
public class PickerItem {
    public String label;
    public Object value;

    @Override
    public String toString() {
        return label;
    }
}
