/*
 * Wraps any adapter so that each row is a SwipeMenuLayout: the adapter's view sits over a strip of
 * buttons, built once per new row by the SwipeMenuCreator. Touches first pass through
 * onInterceptTouchEvent, which records the down point and the touched row and takes over the
 * gesture once it turns sideways. onTouchEvent then drags that row's content by its translation
 * and, on release, snaps it open or shut. One open row is tracked in openedRow. A down on another
 * row, a tap on its content, the row being recycled, or a button click without keep-open closes
 * it. Only the content moves; the strip stays in place behind it and shows only while the offset
 * is non-zero.
 */
package com.evriza.platform.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView whose rows slide sideways to reveal a menu of buttons built by a SwipeMenuCreator.
 * A row opens when dragged past half its menu's width; tapping a button calls the menu item
 * listener with the row's position and the button's index, and the row closes unless the
 * listener returns true.
 */
public class SwipeMenuListView extends ListView {

    /** The row slides left and the menu shows at the right edge. */
    public static final int DIRECTION_LEFT = 1;
    /** The row slides right and the menu shows at the left edge. */
    public static final int DIRECTION_RIGHT = -1;

    /**
     * Milliseconds for each snap open or shut in slideTo.
     */
    private static final int ANIMATION_TIME = 200;

    /**
     * Sets the sign of every offset and the edge the strip is pinned to. The edge is fixed when a
     * row layout is built, so a later change does not move the strips of rows already built.
     */
    private int swipeDirection = DIRECTION_LEFT;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Sideways travel in pixels that a drag needs before it counts as a swipe, taken from the
     * platform's scaled touch slop.
     */
    private final int touchSlop;

    private float downX, downY;
    /**
     * The swipeable row under the current down event, or null when there is none or its menu has
     * no buttons. Only this row is dragged.
     */
    private SwipeMenuLayout touchedRow;
    /**
     * The row left open by the last swipe, kept so that later touches and clicks can close it.
     */
    private SwipeMenuLayout openedRow;
    /**
     * The touched row's offset at the down event, so dragging an already open row continues from
     * its open position.
     */
    private float startOffset;
    /**
     * True once the current gesture is a sideways drag. From then on, moves and the release go to
     * the swipe code instead of to ListView.
     */
    private boolean swiping;

    public interface OnMenuItemClickListener {
        /** Returns true to keep the row open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped so that rows come back as SwipeMenuLayouts; null is passed on
        // unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Slides the open row, if any, back over its menu. */
    public void smoothCloseMenu() {
        if (openedRow != null) {
            // openedRow is cleared at once, so a second call during the slide does nothing.
            openedRow.slideTo(0);
            openedRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Maps the point to an adapter position, then to a visible child by subtracting
                // the first visible position. For example, position 12 with 10 first visible is
                // child 2.
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // Rows with no buttons are left alone, so they scroll and click like plain rows.
                touchedRow = child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).hasMenu()
                        ? (SwipeMenuLayout) child : null;
                startOffset = touchedRow == null ? 0 : touchedRow.getOffset();
                // A touch on another row closes the open one.
                if (openedRow != null && openedRow != touchedRow) {
                    smoothCloseMenu();
                    // Returning true on the down event keeps it from the children, so this touch
                    // only closes the open row.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Claiming a sideways move takes the gesture away from the child views. Vertical
                // moves fall through, so ListView can still scroll.
                if (touchedRow != null && isSideways(ev)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isSideways(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Counts as sideways when past touch slop horizontally and more horizontal than vertical.
        // With a slop of 16, dx 20 and dy 10 qualifies; dx 20 and dy 25 does not.
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no swipeable row under the down point, the list behaves as a plain ListView.
        if (touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Checked here too, because when no child took the down event, moves come straight
                // to this method without passing through the intercept.
                if (!swiping && isSideways(ev)) {
                    swiping = true;
                }
                if (swiping) {
                    // Offset is the start offset plus finger travel, then clamped. For a left
                    // swipe with a 300-pixel menu, start 0 and the finger moved 400 to the left:
                    // -400 is clamped to -300.
                    touchedRow.setOffset(clamp(startOffset + ev.getX() - downX, touchedRow.getMenuWidth()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    int menuWidth = touchedRow.getMenuWidth();
                    // Past half the menu width the row snaps open, otherwise shut. With a
                    // 300-pixel menu, -160 opens to -300 and -140 closes to 0.
                    if (Math.abs(touchedRow.getOffset()) > menuWidth / 2f) {
                        touchedRow.slideTo(-swipeDirection * menuWidth);
                        openedRow = touchedRow;
                    } else {
                        touchedRow.slideTo(0);
                        // Closing the row that was open also drops the record of it.
                        if (openedRow == touchedRow) {
                            openedRow = null;
                        }
                    }
                    // ListView is handed a cancel copied from this event, so it drops any press,
                    // long press or click the gesture started.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // A tap on the open row that lands on its strip falls through, so the button
                // underneath gets its click.
                if (openedRow == touchedRow && openedRow != null && !openedRow.isOverMenu(ev.getX())) {
                    // A tap on the open row's content closes it instead of clicking the row.
                    smoothCloseMenu();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Left swipes are held in [-menuWidth, 0] and right swipes in [0, menuWidth]. A strip not yet
     * laid out has width 0, which pins the row at 0.
     */
    private float clamp(float offset, int menuWidth) {
        return swipeDirection == DIRECTION_LEFT
                ? Math.max(-menuWidth, Math.min(0, offset))
                : Math.max(0, Math.min(menuWidth, offset));
    }

    /**
     * A row: the adapter's view over a menu of buttons along one edge.
     */
    private class SwipeMenuLayout extends FrameLayout {
        /**
         * A horizontal strip of buttons pinned to the edge that the sliding content uncovers.
         */
        private final LinearLayout menuView;
        private final SwipeMenu menu;
        private View contentView;
        /**
         * Position of the item last bound by getView, passed to the click listener.
         */
        private int position;

        SwipeMenuLayout(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            menuView.setGravity(Gravity.CENTER_VERTICAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(createItemView(items.get(i), i));
            }
            // Added before any content view, so the content is drawn over it. The strip wraps its
            // buttons in width and matches the row's height.
            addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (swipeDirection == DIRECTION_LEFT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL));
            // Hidden until the row is dragged; setOffset switches it.
            menuView.setVisibility(View.INVISIBLE);
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            if (item.getTitleSize() > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            view.setTextColor(item.getTitleColor());
            if (item.getBackground() != 0) {
                view.setBackgroundResource(item.getBackground());
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                    item.getHeight() > 0 ? item.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT);
            lp.topMargin = item.getMarginTop();
            lp.bottomMargin = item.getMarginBottom();
            view.setLayoutParams(lp);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the row's current position. With no listener, or a false
                    // result, the row closes, but only if it is the one recorded as open.
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen && openedRow == SwipeMenuLayout.this) {
                        smoothCloseMenu();
                    }
                }
            });
            return view;
        }

        void setContentView(View content) {
            // When the adapter hands back the same view it was given, the remove and re-add are
            // skipped.
            if (content == contentView) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // Content spans the row's width. A positive height from the adapter's own params is
            // kept; match or wrap becomes wrap, so the row sizes to its content.
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View getContentView() {
            return contentView;
        }

        boolean hasMenu() {
            // Counts built buttons, so a creator that added none leaves the row unswipeable.
            return menuView.getChildCount() > 0;
        }

        int getMenuWidth() {
            // The strip's laid-out width, which is 0 before the first layout.
            return menuView.getWidth();
        }

        float getOffset() {
            // The row's offset is its content's translationX, negative when slid left.
            return contentView == null ? 0 : contentView.getTranslationX();
        }

        void setOffset(float offset) {
            if (contentView != null) {
                contentView.setTranslationX(offset);
            }
            // The menu hides while the row is closed, so a see-through row does not show it.
            menuView.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        void slideTo(final float offset) {
            if (contentView != null) {
                // The animation moves the translation, and only its end action calls setOffset. So
                // a closing row keeps its strip visible until the slide ends.
                contentView.animate().translationX(offset).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setOffset(offset);
                    }
                }).start();
            }
        }

        boolean isOverMenu(float x) {
            // Compares x with the strip's left and right within the row. A row at offset 0 is
            // never over its menu.
            return x >= menuView.getLeft() && x <= menuView.getRight() && getOffset() != 0;
        }
    }

    /**
     * Hands the wrapped adapter's rows out inside SwipeMenuLayouts.
     */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView only when it is one of these layouts; otherwise a new layout and
            // menu are built.
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A running slide is stopped first; otherwise its end action could later reapply
                // an old offset to the rebound row.
                layout.getContentView().animate().cancel();
                // The adapter gets its own earlier view back as convertView, so its recycling
                // still works.
                layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
                // A recycled row starts closed, and stops being the open row because it now shows
                // another item.
                layout.setOffset(0);
                if (openedRow == layout) {
                    openedRow = null;
                }
            } else {
                // One menu per new row, tagged with its view type. ListView reuses rows only
                // within one view type, which is delegated below, so a reused layout's buttons fit
                // its new item.
                SwipeMenu menu = new SwipeMenu(getContext(), adapter.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), menu);
                layout.setContentView(adapter.getView(position, null, parent));
            }
            // Set on both paths, so clicks report the position the row now shows.
            layout.position = position;
            return layout;
        }

        /**
         * The remaining methods delegate unchanged, so ids, enabled state, view types and counts
         * are those of the wrapped adapter.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its data-change notices reach
            // the list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
