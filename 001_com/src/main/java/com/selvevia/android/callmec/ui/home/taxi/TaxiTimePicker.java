/*
 * Builds a bottom-anchored dialog with three wheels for day, hour and ten-minute slot. It offers
 * only times at least minuteOffset minutes from now. show() fills each wheel from the build*Items
 * helpers, and the day and hour wheel listeners rebuild the wheels to their right, using
 * todaySelected to know whether the first hour still needs trimming. On confirm, getSelectedDate
 * turns the picked indices and item texts back into a Date and hands it to the listener, which may
 * get null. Call the setters before show(), since the lists are built from the fields when it
 * runs.
 */
package com.selvevia.android.callmec.ui.home.taxi;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.widget.datapicker.core.AbstractWheelPicker;
import com.evriza.platform.widget.datapicker.core.OnWheelPickedListener;
import com.evriza.platform.widget.datapicker.view.ListWheelAdapter;
import com.evriza.platform.widget.datapicker.view.TextWheelPicker;
import com.selvevia.android.callmec.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TaxiTimePicker {

    /**
     * 选择分钟会有偏移量
     */
    private int minuteOffset = 40; //分钟偏移
    /**
     * Number of entries on the day wheel, read only by show().
     */
    private int dayCount = 3; //天数
    /**
     * True while the day wheel sits on its first item; the hour listener reads it to decide
     * whether hour index 0 still needs the trimmed minute list.
     */
    private boolean todaySelected = true;

    /**
     * Receives the Date built by getSelectedDate on confirm; it can be null when a picker is
     * missing or the text fails to parse.
     */
    public interface DateSelectedListener{
        void onDateSelected(Date date);
    }

    /**
     * Returns null when dayCount <= 0. Once now + minuteOffset leaves no slot today, the first
     * item reads "明天" and every later item moves one day further. For example, at 23:45 on the
     * 5th the items are "明天", then the 7th, then the 8th.
     */
    private ArrayList<String> buildDayItems(int dayCount) {
        if (dayCount <= 0) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        int diffDay = 0;
        Calendar shifted = Calendar.getInstance();
        shifted.add(Calendar.MINUTE, minuteOffset);
        int hour = shifted.get(Calendar.HOUR_OF_DAY);
        int min = shifted.get(Calendar.MINUTE);
        // Follows minuteOffset, in step with buildHourItems.
        if (shifted.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR) || (hour == 23 && min >= 50)){
            diffDay = 1;
        }
        for (int i = 0; i < dayCount; i++) {
            if (i == 0) {
                list.add(diffDay == 0 ? "今天" : "明天");
            }else{
                c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH,diffOffset(i, diffDay));
                // Calendar.MONTH starts at 0, hence the +1; the int addition runs before the
                // string join because + is evaluated left to right.
                String display = c.get(Calendar.MONTH)+1 + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
                list.add(display);
            }
        }
        return list;
    }

    private int diffOffset(int i, int diffDay) {
        i = i+diffDay;
        return i;
    }

    /**
     * For today, starts at the hour of now + minuteOffset, or the next hour when that time is at
     * :50 or later, since no ten-minute slot remains in it; otherwise lists all 24 hours. E.g.
     * 14:15 plus 40 gives 14:55, so the list runs from 15点 to 23点.
     */
    private ArrayList<String> buildHourItems(boolean isToday) {
        Calendar c = Calendar.getInstance();
        ArrayList<String> list = new ArrayList<>();
        int selectHour = 0;
        if (isToday) {
            c.add(Calendar.MINUTE, minuteOffset);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            selectHour = min >= 50 ? (hour + 1) : hour;
            // Past 23:50 the next hour would be 24, which wraps to 0 and so yields the full 0 to
            // 23 list.
            if (selectHour == 24) {
                selectHour = 0;
            }
        }
        for (int i = selectHour; i < 24; i++) {
            String display = i + "点";
            list.add(display);
        }
        return list;
    }

    /**
     * For today, lists the ten-minute slots left in the first available hour, else all six from 0分
     * to 50分. An exact multiple of ten is pushed to the next slot, so 20 gives 30, and
     * toTenMinuteIndex rounds the rest up, so 23 also gives 30: both produce 30分, 40分, 50分.
     */
    private ArrayList<String> buildMinuteItems(boolean isToday) {
        Calendar c = Calendar.getInstance();
        ArrayList<String> list = new ArrayList<>();
        int index = 0;
        int selectMin = 0;
        if (isToday) {
            c.add(Calendar.MINUTE, minuteOffset);
            int min = c.get(Calendar.MINUTE);
            int remain = min % 10;
            selectMin = remain == 0 ? (min + 10) : min;
            // A shifted minute of 51 to 59, or exactly 50 (pushed to 60), gives index 0, which
            // lists the whole hour from 0分.
            index = toTenMinuteIndex(selectMin);
        }
        for (int i = (index * 10); i < 60; i += 10) {
            String display = i + "分";
            list.add(display);
        }
        return list;
    }

    /**
     * 将分钟数向上取整到10分钟的整数倍，返回其十位数，超过50时返回0
     *
     * @param min : 分钟
     */
    private int toTenMinuteIndex(int min) {
        // Padding makes one-digit minutes read as tens 0: 7 becomes "07", giving a=0, b=7 and so
        // 1. Inputs here run up to 69, so two digits are enough.
        String minStr = String.valueOf(min);
        if (minStr.length() == 1) {
            minStr = "0" + minStr;
        }
        String one = minStr.substring(0, 1);
        String two = minStr.substring(1, 2);
        int a = Integer.parseInt(one);
        int b = Integer.parseInt(two);
        // Any nonzero units digit rounds up: 23 gives 3, 30 stays 3, 55 gives 6, which the next
        // line turns into 0.
        a = b > 0 ? a + 1 : a;
        return a <= 5 ? a : 0;
    }

    private void setupDialogWindow(Dialog dialog, Context context) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizes the dialog to the screen width from DeviceUtils and anchors it at the bottom with
        // the dialogStyle animations.
        params.width = DeviceUtils.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
    }

    /**
     * Returns null when any picker is null. Otherwise it rebuilds the text of the chosen moment in
     * the shape of the pattern below and parses it.
     */
    public Date getSelectedDate(TextWheelPicker npDatePicker, TextWheelPicker npHourPicker, TextWheelPicker npTimePicker) {
        int dayIndex = -1;
        int hourIndex = -1;
        int timeIndex = -1;
        if (npDatePicker != null && npTimePicker != null && npHourPicker != null) {
            dayIndex = npDatePicker.getPickedItemIndex();
            hourIndex = npHourPicker.getPickedItemIndex();
            timeIndex = npTimePicker.getPickedItemIndex();
        } else {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM.dd日HH点mm分", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        int day = dayIndex;
        // Keeps the day offset in step with buildDayItems: when no slot is left today, index 0 is
        // tomorrow, not today.
        if (TextUtils.equals("明天", String.valueOf(npDatePicker.getAdapter().getItemText(0)))){
            day += 1;
        }
        // day counts from today, so index 1 on a list starting with 明天 means two days ahead.
        c.add(Calendar.DAY_OF_MONTH, day);
        String monthDate = c.get(Calendar.MONTH) + 1 + "." + c.get(Calendar.DAY_OF_MONTH) + "日";
        String currentYear = c.get(Calendar.YEAR) + monthDate;
        // Hour and minute come straight from item texts such as "9点" and "30分", which the 点 and 分
        // literals in the pattern match.
        String hour = String.valueOf(npHourPicker.getAdapter().getItemText(hourIndex));
        String min = String.valueOf(npTimePicker.getAdapter().getItemText(timeIndex));

        String result = currentYear + hour + min;
        try {
            return sdf.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 大于多少分钟后的可选时段
     */
    public void setMinuteOffset(int minute) {
        this.minuteOffset = minute;
    }

    /**
     * 可选日期,
     *
     * @param day 如：2
     */
    public void setDayCount(int day) {
        this.dayCount = day;
    }

    public void show(Context context, final DateSelectedListener dateSelectedListener) {
        final Dialog dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.setContentView(R.layout.layout_date_picker_dialog);
        TextView tvCancle = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) dialog.findViewById(R.id.tvConfirm);
        final TextWheelPicker npDatePicker = (TextWheelPicker) dialog.findViewById(R.id.npDatePicker);
        final TextWheelPicker npHourPicker = (TextWheelPicker) dialog.findViewById(R.id.npHourPicker);
        final TextWheelPicker npTimePicker = (TextWheelPicker) dialog.findViewById(R.id.npTimePicker);

        npDatePicker.setOnWheelPickedListener(new OnWheelPickedListener() {
            @Override
            public void onWheelPicked(AbstractWheelPicker picker, int position, Object item) {
                // Any later day offers every hour and every slot, so the hour wheel is set to the
                // current hour-of-day, which in the full 0 to 23 list equals its index.
                if (position != 0){
                    ListWheelAdapter hourAdapter = new ListWheelAdapter(buildHourItems(false));
                    npHourPicker.setAdapter(hourAdapter);
                    npHourPicker.setCurrentItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                    ListWheelAdapter timeAdapter = new ListWheelAdapter(buildMinuteItems(false));
                    npTimePicker.setAdapter(timeAdapter);
                    npTimePicker.setCurrentItem(0);
                    todaySelected = false;
                }else{
                    // Back on the first day, the trimmed lists return and both wheels reset to
                    // their first entry.
                    ListWheelAdapter hourAdapter = new ListWheelAdapter(buildHourItems(true));
                    npHourPicker.setAdapter(hourAdapter);
                    npHourPicker.setCurrentItem(0);
                    ListWheelAdapter timeAdapter = new ListWheelAdapter(buildMinuteItems(true));
                    npTimePicker.setAdapter(timeAdapter);
                    npTimePicker.setCurrentItem(0);
                    todaySelected = true;
                }
            }
        });

        npHourPicker.setOnWheelPickedListener(new OnWheelPickedListener() {
            @Override
            public void onWheelPicked(AbstractWheelPicker picker, int position, Object item) {
                // Only the first hour of the first day is trimmed; every other hour lists all six
                // slots.
                ListWheelAdapter timeAdapter = (todaySelected && position == 0)?(new ListWheelAdapter(buildMinuteItems(true))):(new ListWheelAdapter(buildMinuteItems(false)));
                npTimePicker.setAdapter(timeAdapter);
                npTimePicker.setCurrentItem(0);
            }
        });

        ArrayList<String> dayList = buildDayItems(this.dayCount);
        final ListWheelAdapter dayAdapter = new ListWheelAdapter(dayList);
        npDatePicker.setAdapter(dayAdapter);

        Calendar.getInstance().get(Calendar.DATE);

        final ListWheelAdapter hourAdapter = new ListWheelAdapter(buildHourItems(true));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minuteOffset);
        npHourPicker.setCurrentItem(0);
        npHourPicker.setAdapter(hourAdapter);

        final ListWheelAdapter minuteAdapter = new ListWheelAdapter(buildMinuteItems(true));
        npTimePicker.setCurrentItem(0);
        npTimePicker.setAdapter(minuteAdapter);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedDate may return null, and the listener receives it as is; the dialog
                // closes either way.
                Date date = getSelectedDate(npDatePicker, npHourPicker, npTimePicker);
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(date);
                }
                dialog.dismiss();
            }
        });

        setupDialogWindow(dialog, context);
        dialog.show();
    }

}
