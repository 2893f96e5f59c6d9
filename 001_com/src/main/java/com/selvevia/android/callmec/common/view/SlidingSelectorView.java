package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal list that keeps one item in its centre. A blank item before the first and after
 * the last lets those reach the centre too, so the adapter seen through getAdapter has two items
 * more than the one set, and layout positions are data positions plus one. When a scroll stops,
 * the list snaps to the nearest item and reports it as selected.
 */
public class SlidingSelectorView extends RecyclerView {

    /**
     * The adapter an item list hands to this view.
     */
    public interface IAutoScrollView {
        int getItemCount();

        /**
         * The most recently created item view.
         */
        View getItemView();

        void onViewSelected(boolean selected, int position, RecyclerView.ViewHolder holder, int itemWidth);
    }

    public interface OnScrollChangeListener {
        /**
         * Every scroll step, in pixels.
         */
        void OnScrollChanged(int dx, int dy);

        /**
         * The data position now in the centre.
         */
        void onSelectedPositionChanged(int position);
    }

    private static final int TYPE_BLANK = Integer.MIN_VALUE;

    private IAutoScrollView itemAdapter;
    private OnScrollChangeListener scrollListener;
    private boolean halfDisplay;
    private int selectPos;
    private int scrolledX;

    public SlidingSelectorView(Context context) {
        super(context);
    }

    public SlidingSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * true: an item takes half the width, so half of each neighbour shows. false: a third.
     */
    public void setHalfDisplay(boolean halfDisplay) {
        this.halfDisplay = halfDisplay;
    }

    public int getItemWidth() {
        return halfDisplay ? getWidth() / 2 : getWidth() / 3;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    /**
     * adapter must implement IAutoScrollView. It is shown between two blank items.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(final Adapter adapter) {
        itemAdapter = (IAutoScrollView) adapter;
        selectPos = 0;
        scrolledX = 0;
        super.setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                if (position == 0 || position == getItemCount() - 1) return TYPE_BLANK;
                return adapter.getItemViewType(position - 1);
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == TYPE_BLANK) {
                    View blank = new View(parent.getContext());
                    blank.setLayoutParams(new RecyclerView.LayoutParams(0, 1));
                    return new ViewHolder(blank) {
                    };
                }
                return adapter.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params == null) {
                    params = new RecyclerView.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                int itemWidth = getItemWidth();
                if (holder.getItemViewType() == TYPE_BLANK) {
                    params.width = (getWidth() - itemWidth) / 2;
                    holder.itemView.setLayoutParams(params);
                    return;
                }
                if (itemWidth > 0) {
                    params.width = itemWidth;
                    holder.itemView.setLayoutParams(params);
                }
                adapter.onBindViewHolder(holder, position - 1);
                itemAdapter.onViewSelected(position - 1 == selectPos, position - 1, holder, itemWidth);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount() + 2;
            }
        });
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledX += dx;
        if (scrollListener != null) {
            scrollListener.OnScrollChanged(dx, dy);
        }
    }

    /**
     * When the list comes to rest, the nearest item is snapped to the centre and selected.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) return;
        int itemWidth = getItemWidth();
        if (itemWidth <= 0) return;
        int target = Math.round((float) scrolledX / itemWidth);
        target = Math.max(0, Math.min(target, itemAdapter == null ? 0 : itemAdapter.getItemCount() - 1));
        int offset = target * itemWidth - scrolledX;
        if (offset != 0) {
            smoothScrollBy(offset, 0);
        } else {
            select(target);
        }
    }

    private void select(int position) {
        if (position == selectPos) return;
        selectPos = position;
        if (scrollListener != null) {
            scrollListener.onSelectedPositionChanged(position);
        }
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Brings the data position to the centre. Without a laid-out width the position is selected
     * at once.
     */
    public void moveToPosition(int position, boolean smooth) {
        if (itemAdapter == null || position < 0 || position >= itemAdapter.getItemCount()) return;
        // the position already selected (the first one at the start) is reported again: no scroll comes
        if (position == selectPos && scrollListener != null) scrollListener.onSelectedPositionChanged(position);
        int itemWidth = getItemWidth();
        if (itemWidth <= 0) {
            select(position);
            return;
        }
        int offset = position * itemWidth - scrolledX;
        if (smooth) {
            smoothScrollBy(offset, 0);
        } else {
            scrollBy(offset, 0);
            select(position);
        }
    }

    public void moveToPositionDelay(final int position, final boolean smooth, int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                moveToPosition(position, smooth);
            }
        }, delayMillis);
    }
}
