/*
 * Checks PullToRefreshAdapter paging against an in-memory list of 25 rows. RowAdapter builds each
 * page request from the adapter's page number, and AnsweredCall delivers the answer synchronously
 * on enqueue. settle runs the main looper and lays out the list and its wrapped list at 480 by
 * 800, so the adapter's rows and state can be read. drag sends a vertical swipe through
 * dispatchTouchEvent. Each request records its page in requestedPages, and failNext makes the next
 * request answer with code 500 and no data, then resets itself.
 */
package com.evriza.platform.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A paged list: the first page loads by itself, a pull up appends the next page, a short page
 * ends paging (pull-down only), and a pull down starts again from page 1. A failed first load
 * shows the retry view, whose tap loads again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshAdapterTest {

    private Activity activity;
    private PullToRefreshSwipeListView listView;
    /** What the server holds: 25 rows, served 10 a page. */
    private final List<String> rows = new ArrayList<String>();
    private final List<Integer> requestedPages = new ArrayList<Integer>();
    /**
     * One-shot switch: the next request fails and later ones succeed.
     */
    private boolean failNext;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.init(activity.getResources());
        for (int i = 1; i <= 25; i++) {
            rows.add("row " + i);
        }
        // Created before any RowAdapter, whose constructor hands this list view to the base class.
        listView = new PullToRefreshSwipeListView(activity, null);
    }

    private class RowAdapter extends PullToRefreshAdapter<String, TextView> {
        RowAdapter() {
            super(activity, PullToRefreshAdapterTest.this.listView);
        }

        @Override
        protected View createItemView(int position) {
            TextView view = new TextView(activity);
            // Rows are a fixed 30 pixels tall, so a page of ten fits inside the 800 pixel frame.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 30));
            return view;
        }

        @Override
        protected TextView createHolder(View v) {
            return (TextView) v;
        }

        @Override
        protected void bindItem(TextView holder, String item, int position) {
            holder.setText(item);
        }

        @Override
        protected Call<ResultBean<List<String>>> createPageRequest() {
            // page is the base class's current page, 1 for the first load.
            requestedPages.add(page);
            ResultBean<List<String>> bean = new ResultBean<List<String>>();
            if (failNext) {
                failNext = false;
                // A failure is code 500 with data left null.
                bean.code = 500;
            } else {
                // Page p covers rows (p-1)*10 up to p*10, clamped to the list. Page 3 gives from
                // 20 to min(30, 25) = 25, a short page of five; a page past the end gives an empty
                // list.
                int from = Math.min((page - 1) * 10, rows.size());
                bean.data = new ArrayList<String>(rows.subList(from, Math.min(from + 10, rows.size())));
            }
            return new AnsweredCall(bean);
        }
    }

    /** A call answered at once with bean, with HTTP 200. */
    private static class AnsweredCall implements Call<ResultBean<List<String>>> {
        private final ResultBean<List<String>> bean;

        AnsweredCall(ResultBean<List<String>> bean) {
            this.bean = bean;
        }

        @Override
        public void enqueue(Callback<ResultBean<List<String>>> callback) {
            // Answers inside enqueue with HTTP 200, whatever code the bean holds.
            callback.onResponse(this, Response.success(bean));
        }

        @Override
        public Response<ResultBean<List<String>>> execute() throws IOException {
            return Response.success(bean);
        }

        @Override
        public boolean isExecuted() {
            return true;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Call<ResultBean<List<String>>> clone() {
            return new AnsweredCall(bean);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("http://127.0.0.1/").build();
        }
    }

    private void settle() {
        // Advancing 600 ms lets posted work and timed refresh animations finish before layout.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        // The inner list is laid out directly as well, so it also has the full 480 by 800 frame.
        listView.getRefreshableView().getWrappedList().layout(0, 0, 480, 800);
    }

    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
        // The finger travels a quarter of the distance first and then the rest, so the pull passes
        // through an intermediate move before release.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240, 400 + dy / 4, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 240, 400 + dy, 0));
        // Negative dy drags up for the next page and positive dy drags down to refresh.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 240, 400 + dy, 0));
    }

    @Test
    public void pagesAppendOnPullUpUntilAShortPageAndPullDownStartsOver() {
        RowAdapter adapter = new RowAdapter();
        listView.setAdapter(adapter);
        settle();
        // The first page loads once the adapter is set, with no gesture.
        assertEquals(10, adapter.getCount());
        // BOTH allows a pull down to refresh and a pull up for more.
        assertEquals(PullToRefreshBase.Mode.BOTH, listView.getMode());

        drag(-380);
        settle();
        assertEquals(20, adapter.getCount());
        // Page 2 is appended after page 1, so index 10 holds "row 11".
        assertEquals("row 11", adapter.getItem(10));

        drag(-380);
        settle();
        assertEquals(25, adapter.getCount());
        // Five rows is less than a page: no more pull-up.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, listView.getMode());
        assertFalse(listView.isRefreshing());

        // Changing row 1 on the server side shows that a pull down reloads page 1 instead of
        // keeping the old rows.
        rows.set(0, "row 1 (new)");
        drag(380);
        settle();
        // The reload replaces the 25 rows with page 1's ten and restores BOTH.
        assertEquals(10, adapter.getCount());
        assertEquals("row 1 (new)", adapter.getItem(0));
        assertEquals(PullToRefreshBase.Mode.BOTH, listView.getMode());
        // The pages requested are 1, 2, 3, and then 1 again.
        assertEquals(4, requestedPages.size());
        assertEquals(Integer.valueOf(1), requestedPages.get(3));
    }

    @Test
    public void failedFirstLoadShowsRetryWhoseTapLoadsAgain() {
        failNext = true;
        RowAdapter adapter = new RowAdapter();
        listView.setAdapter(adapter);
        settle();
        // The 500 answer adds no rows.
        assertEquals(0, adapter.getCount());
        // The failed view stands in the list's frame in place of the empty list.
        android.widget.FrameLayout frame = listView.getRefreshableViewWrapper();
        // The failed view is the frame's last child.
        View failedView = frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.VISIBLE, failedView.getVisibility());
        assertEquals(View.GONE, listView.getRefreshableView().getWrappedList().getVisibility());

        // Tapping it requests page 1 again, and this time the request succeeds.
        failedView.performClick();
        settle();
        assertEquals(10, adapter.getCount());
        assertEquals(2, requestedPages.size());
        assertEquals(Integer.valueOf(1), requestedPages.get(1));
    }
}
