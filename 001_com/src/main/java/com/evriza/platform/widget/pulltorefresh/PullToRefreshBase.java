package com.evriza.platform.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.evriza.platform.R;

/**
 * A vertical container that holds a refreshable view between a header and a footer loading
 * layout. Pulling down at the start of the content shows the header, pulling up at its end shows
 * the footer; releasing past the layout's height refreshes and calls the refresh listener:
 * onPullDownToRefresh for the header, onPullUpToRefresh for the footer. Mode decides which of the
 * two pulls are allowed.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pull distance divided by this is the distance the content moves. */
    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        /** No pulling at all. */
        DISABLED(0x0),
        /** Pull down from the top only: refresh. */
        PULL_FROM_START(0x1),
        /** Pull up from the bottom only: load more. */
        PULL_FROM_END(0x2),
        /** Both pulls. */
        BOTH(0x3),
        /** No pulling, but setRefreshing still shows the header. */
        MANUAL_REFRESH_ONLY(0x4);

        private final int intValue;

        Mode(int value) {
            intValue = value;
        }

        static Mode mapIntToValue(int value) {
            for (Mode mode : values()) {
                if (mode.intValue == value) {
                    return mode;
                }
            }
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Called when a pull is released past the threshold, or on setRefreshing for the header.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Hears every change of the pull state, with the direction being pulled.
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final int touchSlop;
    private float lastMotionY, initialMotionY;
    private boolean isBeingDragged = false;

    private State state = State.RESET;
    private Mode mode;
    /** The direction of the current (or last) pull: PULL_FROM_START or PULL_FROM_END. */
    private Mode currentMode;
    private boolean firstLoading = false;

    T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private BaseLoadingLayout headerLayout;
    private BaseLoadingLayout footerLayout;
    private final Scroller scroller;

    private OnRefreshListener2<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.intValue));
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        headerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        footerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
        a.recycle();
        updateUIForMode();
    }

    /**
     * Creates the view that scrolls inside this container.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its first row at the top, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its last row at the bottom, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** The frame holding the refreshable view; empty views are added to it. */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /**
     * Marks the next setRefreshing as the first load: the caller is already loading, so the header
     * only shows and the refresh listener is not called.
     */
    public void setFirstLoading(boolean firstLoading) {
        this.firstLoading = firstLoading;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /**
     * Shows the header refreshing and calls onPullDownToRefresh, unless a refresh is already
     * running or the first load is marked.
     */
    public final void setRefreshing() {
        if (isRefreshing()) {
            return;
        }
        currentMode = Mode.PULL_FROM_START;
        boolean notify = !firstLoading;
        firstLoading = false;
        setState(State.MANUAL_REFRESHING);
        if (mode.showHeaderLoadingLayout()) {
            smoothScrollTo(-getHeaderSize());
        }
        if (notify) {
            callRefreshListener();
        }
    }

    /**
     * Ends a refresh: the loading layout scrolls away and the state returns to RESET.
     */
    public final void onRefreshComplete() {
        if (isRefreshing() || state != State.RESET) {
            setState(State.RESET);
        }
        smoothScrollTo(0);
    }

    private void callRefreshListener() {
        if (onRefreshListener == null) {
            return;
        }
        if (currentMode == Mode.PULL_FROM_END) {
            onRefreshListener.onPullUpToRefresh(this);
        } else {
            onRefreshListener.onPullDownToRefresh(this);
        }
    }

    final void setState(State newState) {
        state = newState;
        BaseLoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState) {
            case RESET:
                headerLayout.reset();
                footerLayout.reset();
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                layout.refreshing();
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, currentMode);
        }
    }

    /**
     * Adds the loading layouts the mode shows and hides them behind negative padding, so that
     * scrolling this container reveals them.
     */
    private void updateUIForMode() {
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refreshLoadingViewsSize();
        if (mode != Mode.BOTH) {
            currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    private void refreshLoadingViewsSize() {
        int top = mode.showHeaderLoadingLayout() ? -getHeaderSize() : 0;
        int bottom = mode.showFooterLoadingLayout() ? -getFooterSize() : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    protected int getHeaderSize() {
        return measuredHeight(headerLayout);
    }

    protected int getFooterSize() {
        return measuredHeight(footerLayout);
    }

    private int measuredHeight(View view) {
        if (view.getMeasuredHeight() == 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
        }
        return view.getMeasuredHeight();
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing, pulls are ignored.
                if (isRefreshing()) {
                    return true;
                }
                startDragIfPulled(event);
                break;
        }
        return isBeingDragged;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop, down at the start of the
     * content or up at its end, as the mode allows.
     */
    private void startDragIfPulled(MotionEvent event) {
        if (!isReadyForPull()) {
            return;
        }
        final float y = event.getY();
        final float diff = y - lastMotionY;
        if (Math.abs(diff) <= touchSlop) {
            return;
        }
        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
            lastMotionY = y;
            isBeingDragged = true;
            if (mode == Mode.BOTH) {
                currentMode = Mode.PULL_FROM_START;
            }
        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
            lastMotionY = y;
            isBeingDragged = true;
            currentMode = Mode.PULL_FROM_END;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        if (isRefreshing()) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // With no child taking the touch, the drag starts here rather than in
                // onInterceptTouchEvent.
                if (!isBeingDragged) {
                    startDragIfPulled(event);
                }
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        // Keeps the loading layout in view while the listener loads.
                        setState(State.REFRESHING);
                        smoothScrollTo(currentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize());
                        callRefreshListener();
                        return true;
                    }
                    setState(State.RESET);
                    smoothScrollTo(0);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Moves the content by the pull distance and switches between PULL_TO_REFRESH and
     * RELEASE_TO_REFRESH at the loading layout's height.
     */
    private void pullEvent() {
        final int newScrollValue;
        final int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        scrollTo(0, newScrollValue);
        if (newScrollValue != 0 && itemDimension > 0) {
            float scale = Math.abs(newScrollValue) / (float) itemDimension;
            BaseLoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
            layout.onPull(scale);
            if (itemDimension >= Math.abs(newScrollValue)) {
                if (state != State.PULL_TO_REFRESH) {
                    setState(State.PULL_TO_REFRESH);
                }
            } else if (state != State.RELEASE_TO_REFRESH) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void smoothScrollTo(int scrollValue) {
        scroller.forceFinished(true);
        int oldScrollValue = getScrollY();
        if (oldScrollValue != scrollValue) {
            scroller.startScroll(0, oldScrollValue, 0, scrollValue - oldScrollValue, SMOOTH_SCROLL_DURATION_MS);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
