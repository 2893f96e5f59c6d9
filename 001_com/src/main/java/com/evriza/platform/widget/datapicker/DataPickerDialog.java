package com.evriza.platform.widget.datapicker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evriza.platform.R;
import com.evriza.platform.widget.ActionSheetDialog;
import com.evriza.platform.widget.datapicker.core.AbstractWheelPicker;
import com.evriza.platform.widget.datapicker.core.OnWheelPickedListener;
import com.evriza.platform.widget.datapicker.view.ListWheelAdapter;
import com.evriza.platform.widget.datapicker.view.TextWheelPicker;
import com.evriza.platform.widget.datapicker.view.listener.OnPickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bottom-sheet pickers: one wheel of labels, two linked wheels (the second wheel's labels depend
 * on the first's pick), a year/month/day date wheel, and a plain tap list. Each sheet hands the
 * picked label(s) to its callback when confirmed.
 */
public final class DataPickerDialog {

    /** The earliest year the date picker offers. */
    private static final int FIRST_YEAR = 1900;

    private DataPickerDialog() {
    }

    /**
     * Hears the label picked in a one-wheel picker or a list. The three methods receive the same
     * label; a caller overrides the one it uses.
     */
    public static abstract class DataPickerCallback {
        public void onDataSelected(Object data) {
        }

        public void onSelected(Object data) {
        }

        public void onPicked(Object data) {
        }
    }

    public interface DatePickerCallback {
        /** monthOfYear is zero-based, as in Calendar. */
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    static void deliver(DataPickerCallback callback, Object data) {
        if (callback != null) {
            callback.onDataSelected(data);
            callback.onSelected(data);
            callback.onPicked(data);
        }
    }

    static void deliver(OnPickListener listener, List<String> result) {
        if (listener != null) {
            listener.onPick(result);
            listener.onSelected(result);
        }
    }

    /**
     * One wheel of items; confirming hands the label in the middle to the callback.
     */
    public static ActionSheetDialog show(Context context, String title, List<String> items,
            DataPickerCallback callback) {
        return showWheel(context, title, null, items, callback);
    }

    /** Same as show. */
    public static ActionSheetDialog showPicker(Context context, String title, List<String> items,
            DataPickerCallback callback) {
        return showWheel(context, title, null, items, callback);
    }

    /**
     * One wheel of items under a hint line.
     */
    public static ActionSheetDialog showOptionPicker(Context context, String title, String hint,
            List<String> items, DataPickerCallback callback) {
        return showWheel(context, title, hint, items, callback);
    }

    private static ActionSheetDialog showWheel(Context context, String title, String hint,
            final List<String> items, final DataPickerCallback callback) {
        final ActionSheetDialog dialog = createSheet(context, title);
        if (!TextUtils.isEmpty(hint)) {
            dialog.setContent(hint);
        }
        final TextWheelPicker wheel = new TextWheelPicker(context);
        wheel.setAdapter(new ListWheelAdapter(items));
        dialog.addCustomView(wheel);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items != null && !items.isEmpty()) {
                    deliver(callback, items.get(wheel.getPickedItemIndex()));
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * A list of items; a tap hands that item to the callback and closes the sheet.
     */
    public static ActionSheetDialog showListDialog(Context context, String title, final List<String> items,
            final DataPickerCallback callback) {
        final ActionSheetDialog dialog = createSheet(context, title);
        dialog.getWindow().findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                items == null ? new ArrayList<String>() : items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                deliver(callback, items.get(position));
            }
        });
        dialog.addCustomView(list);
        dialog.show();
        return dialog;
    }

    /**
     * Two linked wheels: first holds the first labels, second.get(i) the labels offered with
     * first label i. Confirming hands both picked labels to the listener; cancelling calls
     * onCancel.
     */
    public static ActionSheetDialog showLinkedPicker(Context context, String title, ArrayList<String> first,
            ArrayList<ArrayList<String>> second, OnPickListener listener) {
        return showPicker(context, title, null, first, second, listener);
    }

    /**
     * As showLinkedPicker, with the wheels first turned to the labels in selects (first label,
     * second label); a null selects, or labels not offered, leave the wheels at their first
     * item.
     */
    public static ActionSheetDialog showPicker(Context context, String title, List<String> selects,
            final ArrayList<String> first, final ArrayList<ArrayList<String>> second,
            final OnPickListener listener) {
        final ActionSheetDialog dialog = createSheet(context, title);
        final TextWheelPicker firstWheel = new TextWheelPicker(context);
        final TextWheelPicker secondWheel = new TextWheelPicker(context);
        firstWheel.setAdapter(new ListWheelAdapter(first));
        int firstIndex = selects != null && selects.size() > 0 && first != null ? first.indexOf(selects.get(0)) : -1;
        firstWheel.setCurrentItem(Math.max(firstIndex, 0));
        secondWheel.setAdapter(new ListWheelAdapter(secondItems(second, firstWheel.getPickedItemIndex())));
        if (selects != null && selects.size() > 1) {
            int secondIndex = secondItems(second, firstWheel.getPickedItemIndex()).indexOf(selects.get(1));
            secondWheel.setCurrentItem(Math.max(secondIndex, 0));
        }
        firstWheel.setOnWheelPickedListener(new OnWheelPickedListener() {
            @Override
            public void onWheelPicked(AbstractWheelPicker picker, int position, Object item) {
                secondWheel.setAdapter(new ListWheelAdapter(secondItems(second, position)));
                secondWheel.setCurrentItem(0);
            }
        });
        dialog.addCustomView(row(context, firstWheel, secondWheel));
        dialog.setCallback(new ActionSheetDialog.Callback2() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> result = new ArrayList<String>();
                String firstLabel = firstWheel.getAdapter().getItemText(firstWheel.getPickedItemIndex());
                String secondLabel = secondWheel.getAdapter().getItemText(secondWheel.getPickedItemIndex());
                if (firstLabel != null) {
                    result.add(firstLabel);
                    if (secondLabel != null) {
                        result.add(secondLabel);
                    }
                }
                deliver(listener, result);
            }
        });
        dialog.show();
        return dialog;
    }

    private static List<String> secondItems(ArrayList<ArrayList<String>> second, int index) {
        if (second == null || index < 0 || index >= second.size() || second.get(index) == null) {
            return new ArrayList<String>();
        }
        return second.get(index);
    }

    /**
     * Year, month and day wheels, turned to date (today when null). Confirming hands the date to
     * the callback with a zero-based month.
     */
    public static ActionSheetDialog showDatePicker(Context context, String title, Date date,
            final DatePickerCallback callback) {
        final ActionSheetDialog dialog = createSheet(context, title);
        Calendar c = Calendar.getInstance();
        final int lastYear = c.get(Calendar.YEAR);
        if (date != null) {
            c.setTime(date);
        }
        final TextWheelPicker yearWheel = new TextWheelPicker(context);
        final TextWheelPicker monthWheel = new TextWheelPicker(context);
        final TextWheelPicker dayWheel = new TextWheelPicker(context);
        yearWheel.setAdapter(new ListWheelAdapter(numbers(FIRST_YEAR, lastYear, "年")));
        yearWheel.setCurrentItem(c.get(Calendar.YEAR) - FIRST_YEAR);
        monthWheel.setAdapter(new ListWheelAdapter(numbers(1, 12, "月")));
        monthWheel.setCurrentItem(c.get(Calendar.MONTH));
        dayWheel.setAdapter(new ListWheelAdapter(numbers(1, daysOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH)), "日")));
        dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        // A new year or month changes how many days the day wheel offers.
        OnWheelPickedListener daysFollow = new OnWheelPickedListener() {
            @Override
            public void onWheelPicked(AbstractWheelPicker picker, int position, Object item) {
                int days = daysOf(FIRST_YEAR + yearWheel.getPickedItemIndex(), monthWheel.getPickedItemIndex());
                dayWheel.setAdapter(new ListWheelAdapter(numbers(1, days, "日")));
            }
        };
        yearWheel.setOnWheelPickedListener(daysFollow);
        monthWheel.setOnWheelPickedListener(daysFollow);
        dialog.addCustomView(row(context, yearWheel, monthWheel, dayWheel));
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDateSet(FIRST_YEAR + yearWheel.getPickedItemIndex(),
                            monthWheel.getPickedItemIndex(), dayWheel.getPickedItemIndex() + 1);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static ArrayList<String> numbers(int from, int to, String unit) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    private static View row(Context context, View... wheels) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (View wheel : wheels) {
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    /**
     * A sheet with the title in the middle, a cancel button on the left that cancels, and a
     * confirm button on the right.
     */
    private static ActionSheetDialog createSheet(Context context, String title) {
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.setMiddleText(title == null ? "" : title);
        dialog.setRightText(context.getString(R.string.base_confirm));
        dialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }
}
