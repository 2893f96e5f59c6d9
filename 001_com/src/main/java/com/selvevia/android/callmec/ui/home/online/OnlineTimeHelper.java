/*
 * Builds the two-column date and time-slot options for a booking time picker, and turns a chosen
 * pair into a display title plus start and end time strings. With no line schedule it generates
 * hourly slots for the next dayRange days from the device clock through buildDateOptions and
 * buildTimeOptions. With a schedule it uses buildOptions, which fills the date list and returns
 * slot lists index-aligned with it. resolveDefaultTime reports the first option without any UI,
 * while showTimePicker opens DataPickerDialog and reports the user's pick. Both map the picked
 * date label back to a timestamp with findTimestamp and expand the slot with buildTimeRange.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;
import android.text.TextUtils;

import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.widget.datapicker.DataPickerDialog;
import com.evriza.platform.widget.datapicker.PickerItem;
import com.evriza.platform.widget.datapicker.view.listener.OnPickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OnlineTimeHelper {
    /**
     * Number of days offered when there is no schedule. It is public and mutable, so a change
     * affects every later call.
     */
    public static int dayRange = 7;


    /**
     * title is the "date slot" text. args is normally the start and end strings from
     * buildTimeRange, null when the slot text is empty, or a single current-time string in
     * resolveDefaultTime's fallback.
     */
    public interface PickResultListener {
        void onResult(String title, String... args);

        void onCancel();
    }

    /**
     * True when position lies in [now + offset, now + size]. For example, with now 14, offset 0
     * and size 168, position 14 passes and 13 fails.
     */
    private static boolean inRange(int now, int position, int offset, int size) {
        return offset + now <= position && position <= now + size;
    }

    /**
     * Only for orderType 1 or 3. Inserts an extra option (a string resource label valued at the
     * current time) at index 0 of the dates, and a one-item empty slot list at index 0 of the
     * times, keeping both lists aligned. The return value tells showTimePicker to preselect index
     * 1.
     */
    private static boolean addUnlimitedOption(Context context, int orderType, ArrayList<PickerItem> dates, ArrayList<ArrayList<String>> timeOptions) {
        if ((orderType == 1 || orderType == 3) && dates != null && timeOptions != null) {
            PickerItem unlimited = new PickerItem();
            unlimited.label = context.getString(2131689796);
            unlimited.value = System.currentTimeMillis();
            dates.add(0, unlimited);
            ArrayList<String> range = new ArrayList<>();
            range.add("");
            timeOptions.add(0, range);
            return true;
        }
        return false;
    }

    private static boolean hasReadyLine(List<LineClassesBean> lineClassList) {
        return findReadyLine(lineClassList) != null;
    }

    /**
     * The list must be non-null, since size() is called directly. Returns the first entry with
     * ready set, or null.
     */
    private static LineClassesBean findReadyLine(List<LineClassesBean> lineClassList) {
        for (int i = 0; i < lineClassList.size(); i++) {
            LineClassesBean lineClasses = lineClassList.get(i);
            if (lineClasses.ready) {
                return lineClasses;
            }
        }
        return null;
    }

    /**
     * Picker columns take plain strings, so only labels are passed on. The values stay in the
     * original list for findTimestamp. Null in gives null out.
     */
    private static ArrayList<String> toStringList(ArrayList<PickerItem> dateList) {
        if (dateList == null) {
            return null;
        }
        ArrayList<String> rs = new ArrayList<>();
        for (PickerItem item : dateList) {
            rs.add(item.label);
        }
        return rs;
    }

    /**
     * Fills targetDates and returns one time list per date, in the same order. If null is passed,
     * a fresh list is filled that the caller never sees. A schedule date falling on today,
     * tomorrow or the day after gets the value now plus 0, 1 or 2 days and a relative label. Any
     * other date keeps its parsed value and an "MM月dd日" label.
     */
    private static ArrayList<ArrayList<String>> buildOptions(Context context, List<LineClassesBean> lineClassList, ArrayList<PickerItem> targetDates, boolean useReady) {
        ArrayList<ArrayList<String>> rs = new ArrayList<>();

        if (targetDates == null) {
            targetDates = new ArrayList<>();
        }

        long now = System.currentTimeMillis();
        String todayStrampStr = DateFormatUtil.format(now, "yyyy-MM-dd");
        // 24 and 48 hours ahead. Only the formatted calendar day is compared below, so the time of
        // day does not matter.
        long tomorrow = now + 86400000L;
        String tomorrowStr = DateFormatUtil.format(tomorrow, "yyyy-MM-dd");
        long nextday = now + 172800000L;
        String nextdayStr = DateFormatUtil.format(nextday, "yyyy-MM-dd");

        // 即刻用车标签，如果有，放在首位
        if (useReady && findReadyLine(lineClassList) != null) {
            // Added before the loop so it sits at index 0 of both lists. Its one empty slot keeps
            // the date and time lists the same length.
            PickerItem item = new PickerItem();
            item.value = now;
            item.label = context.getString(2131689796);
            targetDates.add(item);

            ArrayList<String> times = new ArrayList<>();
            times.add("");
            rs.add(times);
        }

        for (int i = 0; i < lineClassList.size(); i++) {
            LineClassesBean lineClasses = lineClassList.get(i);
            PickerItem item = new PickerItem();
            // The date is trimmed before parsing, then formatted back to a day string to compare
            // with today, tomorrow and the day after.
            item.value = DateFormatUtil.parse(lineClasses.date == null ? null : lineClasses.date.trim());
            String dateStr = DateFormatUtil.format((long) item.value, "yyyy-MM-dd");
            if (TextUtils.equals(todayStrampStr, dateStr)) {
                item.value = now;
                item.label = context.getString(2131689750);
            } else if (TextUtils.equals(tomorrowStr, dateStr)) {
                item.value = tomorrow;
                item.label = context.getString(2131689751);
            } else if (TextUtils.equals(nextdayStr, dateStr)) {
                item.value = nextday;
                item.label = context.getString(2131689748);
            } else {
                item.label = DateFormatUtil.format((long) item.value, "MM月dd日");
            }
            targetDates.add(item);
            // A date with no classes still gets a one-item list holding an empty string, so every
            // column is non-empty and index 0 can be read.
            if (lineClasses.lineClassesList == null || lineClasses.lineClassesList.isEmpty()) {
                ArrayList<String> range = new ArrayList<>();
                range.add("");
                rs.add(range);
            } else {
                ArrayList<String> timeOptions = new ArrayList<>();
                for (LineClassesBean.LineClass lineClass : lineClasses.lineClassesList) {
                    timeOptions.add(formatDateRange(lineClass));
                }
                rs.add(timeOptions);
            }
        }

        return rs;
    }

    /**
     * Equal start and end show as one time, e.g. "08:00". Otherwise they show as "08:00-10:00",
     * the form buildTimeRange splits on '-'. A null class gives null.
     */
    private static String formatDateRange(LineClassesBean.LineClass lineClass) {
        if (lineClass == null) {
            return null;
        }
        if (TextUtils.equals(lineClass.startDate, lineClass.endDate)) {
            return lineClass.startDate;
        } else {
            return lineClass.startDate + "-" + lineClass.endDate;
        }
    }

    /**
     * Whole hour to "HH:00": 7 gives "07:00" and 13 gives "13:00". 24 wraps to "00:00", which
     * buildTimeRange reads as midnight of the next day.
     */
    private static String formatHour(int hour) {
        if (hour == 0 || hour == 24) {
            return "00:00";
        } else if (hour > 0 && hour < 10) {
            return "0" + hour + ":00";
        } else {
            return hour + ":00";
        }
    }

    /**
     * Maps a picked label back to its stored timestamp. The first item with that label wins. An
     * unmatched label falls back to the first item, and a null or empty list falls back to the
     * current time.
     */
    private static long findTimestamp(ArrayList<PickerItem> items, String date) {
        if (items == null || items.isEmpty()) {
            return System.currentTimeMillis();
        }
        for (PickerItem item : items) {
            if (TextUtils.equals(date, item.label)) {
                return (long) item.value;
            }
        }
        PickerItem defaultItem = items.get(0);
        return (long) defaultItem.value;
    }

    /**
     * Expands a slot label into start and end strings on the stamp's day. "13:00-14:00" gives
     * "<day> 13:00:00" and "<day> 14:00:00". A single time "08:00" gives equal start and end. An
     * empty label returns null.
     */
    private static String[] buildTimeRange(long stamp, String title) {
        if (!TextUtils.isEmpty(title)) {
            String datePrefix = DateFormatUtil.format(stamp, "yyyy-MM-dd");
            String[] times = title.split("-");
            StringBuilder sb = new StringBuilder(datePrefix);
            sb.append(' ');
            sb.append(times[0].trim());
            sb.append(":00");
            // Only the end can roll to the next day, and only when it is exactly "00:00". For
            // example, "23:00-00:00" ends at 00:00:00 of stamp + 24h.
            StringBuilder sb2 = new StringBuilder(times.length == 2 && "00:00".equals(times[1].trim())
                    ? DateFormatUtil.format(stamp + 86400000L, "yyyy-MM-dd") : datePrefix);
            if (times.length == 2) {
                sb2.append(' ');
                sb2.append(times[1].trim());
                sb2.append(":00");
            } else {
                sb2.append(' ');
                sb2.append(times[0].trim());
                sb2.append(":00");
            }
            return new String[] { sb.toString(), sb2.toString() };
        }
        return null;
    }

    /**
     * Date column for the no-schedule case: up to dayRange entries in 24-hour steps from now. The
     * first three get relative labels and later ones get "MM月dd日". Each is added only while hour +
     * 1 < (i + 1) * 24. Since hour is at most 23, this drops only today, and only at hour 23, the
     * same test buildTimeOptions uses.
     */
    private static ArrayList<PickerItem> buildDateOptions(Context context, int dayRange) {
        ArrayList<PickerItem> items = new ArrayList<>();
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < dayRange; i++) {
            switch (i) {
                case 0:
                    if (hour + 1 < 24) {
                        PickerItem item = new PickerItem();
                        item.value = now;
                        item.label = context.getString(2131689750);
                        items.add(item);
                    }
                    break;
                case 1:
                    if (hour + 1 < 48) {
                        PickerItem item = new PickerItem();
                        item.value = now + 86400000L;
                        item.label = context.getString(2131689751);
                        items.add(item);
                    }
                    break;
                case 2:
                    if (hour + 1 < 72) {
                        PickerItem item = new PickerItem();
                        item.value = now + 172800000L;
                        item.label = context.getString(2131689748);
                        items.add(item);
                    }
                    break;
                default:
                    if (hour + 1 < (i + 1) * 24) {
                        PickerItem item = new PickerItem();
                        item.value = now + i * 24 * 60 * 60 * 1000;
                        item.label = DateFormatUtil.format((long) item.value, "MM月dd日");
                        items.add(item);
                    }
                    break;
            }
        }
        return items;
    }

    /**
     * Hourly slots per day. Today starts at the current hour and later days at 0, and inRange
     * keeps hours from now up to dayRange * 24 ahead. At 14:xx, day 0 gets "14:00-15:00" through
     * "23:00-00:00" (10 slots), and every later day gets all 24.
     */
    private static ArrayList<ArrayList<String>> buildTimeOptions(int dayRange) {
        int hourRange = dayRange * 24;
        ArrayList<ArrayList<String>> rs = new ArrayList<>();
        for (int i = 0; i < dayRange; i++) {
            ArrayList<String> items = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int start = i == 0 ? hour : 0;
            for (int j = start; j < 24; j++) {
                int sift = i * 24 + j;
                if (inRange(hour, sift, 0, hourRange)) {
                    items.add(formatHour(j) + "-" + formatHour(j + 1));
                }
            }
            // Today's column is left out at hour 23, so the slot columns stay index-aligned with
            // buildDateOptions.
            if (!items.isEmpty() && (i != 0 || hour + 1 < 24)) {
                rs.add(items);
            }
        }
        return rs;
    }

    /**
     * Reports the first date with its first slot, without showing a picker. orderType is not read
     * and useReady is false, so no extra leading option is added here. With no options at all, it
     * reports a string resource label and the current time as one "yyyy-MM-dd HH:mm:ss" argument.
     */
    public static void resolveDefaultTime(Context context, int orderType, List<LineClassesBean> lineClassList, PickResultListener listener) {
        ArrayList<PickerItem> dates;
        ArrayList<ArrayList<String>> timeOptions;
        if (lineClassList == null || lineClassList.isEmpty()) {
            dates = buildDateOptions(context, dayRange);
            timeOptions = buildTimeOptions(dayRange);
        } else {
            dates = new ArrayList<>();
            timeOptions = buildOptions(context, lineClassList, dates, false);
        }

        if (dates == null || dates.isEmpty() || timeOptions == null || timeOptions.isEmpty()) {
            if (listener != null) {
                listener.onResult(context.getString(2131689750), DateFormatUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        String date = dates.get(0).label;
        // Index 0 exists because every column built by buildOptions or buildTimeOptions is
        // non-empty.
        String time = timeOptions.get(0).get(0);
        String title = sb.append(date).append(' ').append(time).toString();
        String[] timeRange = buildTimeRange(findTimestamp(dates, date), time);
        if (listener != null) {
            listener.onResult(title, timeRange);
        }
    }

    /**
     * Shows the two-column picker. Without a schedule, orderType 1 or 3 adds a leading extra
     * option. With a schedule, a ready entry does the same through buildOptions. Either way,
     * hasReady makes the picker preselect the entry after that option.
     */
    public static void showTimePicker(Context context, int orderType, List<LineClassesBean> lineClassList, PickResultListener listener) {
        String title = context.getString(2131690129);
        ArrayList<PickerItem> dateList;
        ArrayList<ArrayList<String>> timeOptions;
        boolean hasReady = false;
        if (lineClassList == null || lineClassList.isEmpty()) {
            dateList = buildDateOptions(context, dayRange);
            timeOptions = buildTimeOptions(dayRange);
            hasReady = addUnlimitedOption(context, orderType, dateList, timeOptions);
        } else {
            dateList = new ArrayList<>();
            hasReady = hasReadyLine(lineClassList);
            timeOptions = buildOptions(context, lineClassList, dateList, hasReady);
        }
        // preselect the first option after the "unlimited" entry
        ArrayList<String> selects = null;
        // Preselection is by label: date 1 and the first slot of column 1. It needs at least two
        // entries in each list. Any exception is caught and leaves selects as it was, null or
        // partly filled.
        if (hasReady && dateList != null && timeOptions != null) {
            try {
                if (dateList.size() > 1 && timeOptions.size() > 1) {
                    selects = new ArrayList<>();
                    selects.add(dateList.get(1).label);
                    selects.add(timeOptions.get(1).get(0));
                }
            } catch (Exception e) {
            }
        }

        // Effectively final copy for the anonymous listener to capture, since dateList is
        // reassigned above.
        ArrayList<PickerItem> finalDateList = dateList;
        DataPickerDialog.showPicker(context, title, selects, toStringList(dateList), timeOptions, new OnPickListener() {
            @Override
            public void onPick(List<String> args) {
                StringBuilder sb = new StringBuilder();
                // args holds the date label and then the slot label. The date label is mapped back
                // to a timestamp through finalDateList.
                String date = args.get(0);
                String time = args.get(1);
                String title = sb.append(date).append(' ').append(time).toString();
                String[] timeRange = buildTimeRange(findTimestamp(finalDateList, date), time);
                if (listener != null) {
                    listener.onResult(title, timeRange);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
