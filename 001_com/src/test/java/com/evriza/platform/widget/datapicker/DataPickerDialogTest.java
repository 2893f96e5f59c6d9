/*
 * Shows each DataPickerDialog variant on a Robolectric activity, drives its wheels or list with
 * synthetic touches, presses confirm or cancel, and checks what the callbacks receive.
 * tapRowsBelowMiddle lays a wheel out, treats its height as five rows, and taps a row relative to
 * the middle. It then runs the main looper and computeScroll so the wheel settles on an item. A
 * dialog's content is reached through R.id.content_dialog, whose first child is a wheel, a row of
 * wheels or a list, depending on the variant. ResourceUtils is initialised from the activity
 * before any dialog is shown.
 */
package com.evriza.platform.widget.datapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evriza.platform.R;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.ActionSheetDialog;
import com.evriza.platform.widget.datapicker.view.TextWheelPicker;
import com.evriza.platform.widget.datapicker.view.listener.OnPickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The pickers hand the item the user turned the wheel to (or tapped) to their callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataPickerDialogTest {

    private Activity activity;
    /**
     * Every item handed to a DataPickerCallback, in order; each test starts with it empty.
     */
    private final List<Object> picked = new ArrayList<Object>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.init(activity.getResources());
    }

    /** Lays the wheel out at its natural height and taps the row `rows` below the middle. */
    private static void tapRowsBelowMiddle(TextWheelPicker wheel, int rows) {
        // An exact width of 300 and an unspecified height let the wheel choose its own natural
        // height.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        // The height is split into five rows. For example, a height of 500 gives rows of 100, so a
        // tap two rows below the middle lands at y = 250 + 200 = 450.
        float itemHeight = wheel.getHeight() / 5f;
        float y = wheel.getHeight() / 2f + rows * itemHeight;
        long now = SystemClock.uptimeMillis();
        // A down and an up at one spot, 10 ms apart, make a tap rather than a drag.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 150, y, 0));
        // Advancing the main looper by 500 ms lets the scroll run, and computeScroll then applies
        // the scroller's position.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        wheel.computeScroll();
    }

    private static View content(ActionSheetDialog dialog) {
        // The variant's view is the first child of the dialog's content_dialog container.
        return ((ViewGroup) dialog.getWindow().findViewById(R.id.content_dialog)).getChildAt(0);
    }

    private ActionSheetDialog showCollectingPicks(List<String> items) {
        return DataPickerDialog.show(activity, "乘车人数", items,
                new DataPickerDialog.DataPickerCallback() {
                    @Override
                    public void onSelected(Object data) {
                        picked.add(data);
                    }
                });
    }

    private static void confirm(ActionSheetDialog dialog) {
        // right_btn is the button that confirms the pick.
        dialog.getWindow().findViewById(R.id.right_btn).performClick();
    }

    @Test
    public void wheelPickerReturnsTheItemTurnedToWhicheverCallbackFormIsUsed() {
        List<String> items = Arrays.asList("1人", "2人", "3人", "4人");
        ActionSheetDialog dialog = showCollectingPicks(items);
        TextWheelPicker wheel = (TextWheelPicker) content(dialog);
        // The wheel starts at the first item, so a tap two rows below moves it to index 2, "3人".
        tapRowsBelowMiddle(wheel, 2);
        assertEquals(2, wheel.getPickedItemIndex());
        confirm(dialog);
        assertEquals(Arrays.<Object>asList("3人"), picked);
        // Confirming also closes the dialog.
        assertTrue(!dialog.isShowing());

        // Callers overriding onPicked get the item exactly once as well; untouched wheels give
        // the first item.
        ActionSheetDialog second = DataPickerDialog.showOptionPicker(activity, "乘车人数", "最多4人", items,
                new DataPickerDialog.DataPickerCallback() {
                    @Override
                    public void onPicked(Object data) {
                        picked.add(data);
                    }
                });
        // Confirming an untouched wheel gives index 0, "1人", which lands after the earlier "3人".
        confirm(second);
        assertEquals(Arrays.<Object>asList("3人", "1人"), picked);
    }

    @Test
    public void tapInTheMiddleDuringAFlingStopsTheWheelOnTheItemThere() {
        // Thirty items leave room for a fling to run well past the first rows.
        List<String> items = new ArrayList<String>();
        for (int i = 1; i <= 30; i++) {
            items.add(i + "人");
        }
        ActionSheetDialog dialog = showCollectingPicks(items);
        TextWheelPicker wheel = (TextWheelPicker) content(dialog);
        // A tap in the middle of the wheel at rest only lays it out.
        tapRowsBelowMiddle(wheel, 0);
        float itemHeight = wheel.getHeight() / 5f;
        float y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The finger moves up two rows within 20 ms and lifts, starting a fling toward later
        // items.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, y - itemHeight, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, y - 2 * itemHeight, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 150, y - 2 * itemHeight, 0));
        // Only 100 ms pass, so the fling is still running when the next tap arrives.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        wheel.computeScroll();
        // Mid-fling, a tap in the middle stops the wheel on the item there.
        tapRowsBelowMiddle(wheel, 0);
        // An index above 2 shows that the fling carried the wheel past the two dragged rows and
        // the tap stopped it there instead of sending it back.
        assertTrue("the wheel went back to item " + wheel.getPickedItemIndex(), wheel.getPickedItemIndex() > 2);
        confirm(dialog);
        // The callback receives whichever item the wheel stopped on.
        assertEquals(Arrays.<Object>asList(items.get(wheel.getPickedItemIndex())), picked);
    }

    @Test
    public void linkedPickerOffersTheSecondWheelOfTheFirstPickAndReportsCancel() {
        ArrayList<String> dates = new ArrayList<String>(Arrays.asList("今天", "明天"));
        // times.get(i) holds the second wheel's items for dates.get(i): the first date has one
        // slot and the second has two.
        ArrayList<ArrayList<String>> times = new ArrayList<ArrayList<String>>();
        times.add(new ArrayList<String>(Arrays.asList("18:00-19:00")));
        times.add(new ArrayList<String>(Arrays.asList("08:00-09:00", "09:00-10:00")));
        final List<String> events = new ArrayList<String>();
        OnPickListener listener = new OnPickListener() {
            @Override
            public void onSelected(List<String> result) {
                events.addAll(result);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        ActionSheetDialog dialog = DataPickerDialog.showLinkedPicker(activity, "用车时间", dates, times, listener);
        ViewGroup row = (ViewGroup) content(dialog);
        TextWheelPicker dateWheel = (TextWheelPicker) row.getChildAt(0);
        TextWheelPicker timeWheel = (TextWheelPicker) row.getChildAt(1);
        // Tapping one row below moves the date wheel to "明天", which swaps in that date's two time
        // slots.
        tapRowsBelowMiddle(dateWheel, 1);
        // Index 1 exists only after the swap, because the first date's list has a single slot.
        assertEquals("09:00-10:00", timeWheel.getAdapter().getItemText(1));
        tapRowsBelowMiddle(timeWheel, 1);
        confirm(dialog);
        // onSelected receives the labels of both wheels in wheel order.
        assertEquals(Arrays.asList("明天", "09:00-10:00"), events);

        events.clear();
        // The preselected labels are where the wheels start.
        ActionSheetDialog preset = DataPickerDialog.showPicker(activity, "用车时间",
                Arrays.asList("明天", "09:00-10:00"), dates, times, listener);
        // Confirming at once returns the preset labels unchanged, so the time wheel was already
        // filled for "明天".
        confirm(preset);
        assertEquals(Arrays.asList("明天", "09:00-10:00"), events);

        events.clear();
        ActionSheetDialog cancelled = DataPickerDialog.showLinkedPicker(activity, "用车时间", dates, times, listener);
        // The left button cancels. Idling the main looper runs anything the click posted before
        // the check.
        cancelled.getLeftButton().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("cancel"), events);
    }

    @Test
    public void datePickerStartsOnTheDateAndReturnsAZeroBasedMonth() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the date that is set afterwards remains.
        c.clear();
        c.set(1990, Calendar.FEBRUARY, 12);
        final int[] set = new int[3];
        ActionSheetDialog dialog = DataPickerDialog.showDatePicker(activity, null, c.getTime(),
                new DataPickerDialog.DatePickerCallback() {
                    @Override
                    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                        set[0] = year;
                        set[1] = monthOfYear;
                        set[2] = dayOfMonth;
                    }
                });
        ViewGroup row = (ViewGroup) content(dialog);
        // The day wheel is the third wheel in the row.
        TextWheelPicker dayWheel = (TextWheelPicker) row.getChildAt(2);
        // February 1990 has 28 days.
        assertEquals(28, dayWheel.getAdapter().getItemCount());
        // One row below the 12th is the 13th.
        tapRowsBelowMiddle(dayWheel, 1);
        confirm(dialog);
        assertEquals(1990, set[0]);
        // The month comes back zero based, so February is Calendar.FEBRUARY, which is 1, not 2.
        assertEquals(Calendar.FEBRUARY, set[1]);
        assertEquals(13, set[2]);
    }

    @Test
    public void listDialogReturnsTheTappedItem() {
        ActionSheetDialog dialog = DataPickerDialog.showListDialog(activity, "", Arrays.asList("男", "女"),
                new DataPickerDialog.DataPickerCallback() {
                    @Override
                    public void onSelected(Object value) {
                        picked.add(value);
                    }
                });
        ListView list = (ListView) content(dialog);
        // performItemClick at position 1 picks "女" without needing a row view, and the pick closes
        // the dialog.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.<Object>asList("女"), picked);
        assertTrue(!dialog.isShowing());
    }
}
