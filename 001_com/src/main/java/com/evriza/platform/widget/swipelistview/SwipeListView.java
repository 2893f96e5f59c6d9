/*
 * Lets list rows slide sideways under the finger and settle open or shut, while vertical scrolling
 * and taps still go to ListView. onInterceptTouchEvent records the down point, the touched
 * position and that row's front view. Once a move is mostly horizontal and past the touch slop,
 * the list takes the gesture, and onTouchEvent moves the front view within limits set by the swipe
 * mode and the back panel's width. On release the front view animates to its open or closed offset
 * and openedPositions is updated, which then decides whether a tap closes rows or reaches the
 * swipe listener.
 */
package com.evriza.platform.widget.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evriza.platform.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows can be swiped sideways to reveal a back panel. Rows that swipe hold a
 * view with id swipe_front over one with id swipe_back. swipeMode (none, both, right, left) says
 * which directions open a row; with none the list behaves as a plain ListView. The list also
 * keeps a checked flag per position for select mode.
 */
public class SwipeListView extends ListView {

    /**
     * These match the swipeMode attribute read in the constructor; any other non-zero value also
     * turns swipe mode on and clamps like BOTH.
     */
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    private static final int ANIMATION_TIME = 200;

    private final int swipeMode;
    private final int touchSlop;
    /**
     * Keyed by list position, not item id; positions never set read as unchecked.
     */
    private final SparseBooleanArray checked = new SparseBooleanArray();
    /** Positions whose front view stands open. */
    private final Set<Integer> openedPositions = new HashSet<Integer>();

    private BaseSwipeListViewListener swipeListViewListener;

    private float downX, downY;
    /**
     * INVALID_POSITION when the down lands outside any row; swipingFront then stays null, so no
     * swipe can start.
     */
    private int downPosition = INVALID_POSITION;
    private View swipingFront;
    /** The front view's offset when the touch began: non-zero for an open row. */
    private float startOffset;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_NONE);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (isSwipeMode()) {
            // In swipe mode taps go to the swipe listener, after any open row has closed.
            super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap while any row is open only closes the open rows and is not passed on.
                    if (!openedPositions.isEmpty()) {
                        closeOpenedItems();
                        return;
                    }
                    if (swipeListViewListener != null) {
                        swipeListViewListener.onItemClicked(view, position);
                    }
                }
            });
            super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (swipeListViewListener != null) {
                        swipeListViewListener.onItemLongClicked(view, position);
                    }
                    // Returning true consumes the long press, so ListView does not also perform a
                    // click for it.
                    return true;
                }
            });
        }
    }

    public boolean isSwipeMode() {
        return swipeMode != SWIPE_MODE_NONE;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        swipeListViewListener = listener;
    }

    public boolean isChecked(int position) {
        return checked.get(position, false);
    }

    public void toggleChecked(int position) {
        // Flips the flag, so the first toggle of a position marks it checked.
        checked.put(position, !checked.get(position, false));
    }

    /**
     * Slides every open row's front view back over its back panel.
     */
    public void closeOpenedItems() {
        for (Integer position : openedPositions) {
            // getChildAt takes an index among visible children, hence the offset; for an
            // off-screen position it returns null and only the set entry is cleared.
            View row = getChildAt(position - getFirstVisiblePosition());
            View front = row == null ? null : row.findViewById(R.id.swipe_front);
            if (front != null) {
                animateFront(front, 0);
            }
        }
        openedPositions.clear();
    }

    /**
     * Collapses the row at position to no height, then calls listener.onAnimationEnd. The row
     * gets its height back afterwards, so the adapter removes the item in that callback.
     */
    public void dismiss(int position, Animator.AnimatorListener listener) {
        final View row = getChildAt(position - getFirstVisiblePosition());
        final int originalHeight = row == null ? 0 : row.getHeight();
        // The layout height may be MATCH_PARENT or WRAP_CONTENT rather than pixels, so it is saved
        // apart from the measured height and restored once the collapse ends.
        final int originalLayoutHeight = row == null ? 0 : row.getLayoutParams().height;
        // With no visible row the animator runs from 0 to 0 with zero duration, so listener still
        // gets its end callback.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(row == null ? 0 : ANIMATION_TIME);
        if (row != null) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams lp = row.getLayoutParams();
                    // Each frame sets an explicit pixel height, for example 120 falling to 0 over
                    // 200 ms, and setLayoutParams triggers a new layout.
                    lp.height = (Integer) animation.getAnimatedValue();
                    row.setLayoutParams(lp);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewGroup.LayoutParams lp = row.getLayoutParams();
                    lp.height = originalLayoutHeight;
                    row.setLayoutParams(lp);
                    View front = row.findViewById(R.id.swipe_front);
                    if (front != null) {
                        // Clears the slide so the reused row view comes back closed.
                        front.setTranslationX(0);
                    }
                }
            });
        }
        openedPositions.remove(position);
        animator.addListener(listener);
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Swipe tracking happens only in swipe mode on an enabled list; otherwise interception is
        // plain ListView behaviour.
        if (isSwipeMode() && isEnabled()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    swiping = false;
                    downPosition = pointToPosition((int) downX, (int) downY);
                    View row = downPosition == INVALID_POSITION ? null
                            : getChildAt(downPosition - getFirstVisiblePosition());
                    swipingFront = row == null ? null : row.findViewById(R.id.swipe_front);
                    // Keeps the current slide so that dragging an open row continues from its open
                    // offset instead of jumping back to 0.
                    startOffset = swipingFront == null ? 0 : swipingFront.getTranslationX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (swipingFront != null && startsSwipe(ev)) {
                        // Returning true takes the gesture from the row's children; swiping is
                        // already set, so the next move slides the row at once.
                        swiping = true;
                        return true;
                    }
                    break;
            }
        }
        // The down also goes to ListView, which keeps tracking it for scrolling and clicks until a
        // swipe takes over.
        return super.onInterceptTouchEvent(ev);
    }

    /** A sideways move past the touch slop, more horizontal than vertical. */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // With a slop of 8, dx 12 and dy 5 starts a swipe, while dx 12 and dy 15 is left to
        // vertical scrolling.
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwipeMode() || swipingFront == null) {
            // swipingFront is null when the down missed a row's front view, or after a swipe has
            // ended.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && startsSwipe(ev)) {
                    swiping = true;
                }
                if (swiping) {
                    // For a row open at -100, moving the finger 40 to the right gives -60.
                    float offset = startOffset + ev.getX() - downX;
                    swipingFront.setTranslationX(clampOffset(offset));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    float offset = swipingFront.getTranslationX();
                    int backWidth = backWidth();
                    // Past half the back panel the row stays open, otherwise it closes.
                    if (backWidth > 0 && Math.abs(offset) > backWidth / 2f) {
                        animateFront(swipingFront, offset < 0 ? -backWidth : backWidth);
                        openedPositions.add(downPosition);
                    } else {
                        animateFront(swipingFront, 0);
                        openedPositions.remove(downPosition);
                    }
                    swipingFront = null;
                    // A cancelled copy makes ListView end its own handling of this gesture, so the
                    // release is not also taken as a tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // A release without a swipe falls through, so ListView can still report the tap or
                // long press.
                swipingFront = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private float clampOffset(float offset) {
        int backWidth = backWidth();
        // For a back width of 200, RIGHT allows 0 to 200, LEFT allows -200 to 0, and BOTH allows
        // -200 to 200.
        float min = swipeMode == SWIPE_MODE_RIGHT ? 0 : -backWidth;
        float max = swipeMode == SWIPE_MODE_LEFT ? 0 : backWidth;
        return Math.max(min, Math.min(max, offset));
    }

    private int backWidth() {
        View parent = swipingFront == null ? null : (View) swipingFront.getParent();
        // The back panel is found under the same parent as the swiping front view.
        View back = parent == null ? null : parent.findViewById(R.id.swipe_back);
        if (back == null || back.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // Before the back panel is laid out its width is 0, so a quarter of the list is used, for
        // example 270 on a 1080-wide list; a missing or hidden panel gives 0 and the row cannot
        // move.
        return back.getWidth() > 0 ? back.getWidth() : getWidth() / 4;
    }

    private void animateFront(View front, float target) {
        // Only translationX is animated; openedPositions is updated by the callers straight away,
        // not when the animation ends.
        front.animate().translationX(target).setDuration(ANIMATION_TIME).start();
    }
}
