/*
 * Base ListView adapter for rows that have a title and a subtitle text view. getView inflates a
 * row only when no recycled view is given, keeps the two TextViews in a ViewHolder stored as the
 * view's tag, and passes each item to the subclass's bindItem. Subclasses supply data through
 * setItems, which swaps the list reference and triggers a redraw.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

import java.util.List;

public abstract class GenericListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Held by reference, not copied; while null, getCount reports zero rows.
     */
    private List<T> items;

    protected class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
    }

    public GenericListAdapter(Context context) {
        this.context = context;
    }

    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.titleView = view.findViewById(R.id.left_tv);
        holder.subtitleView = view.findViewById(R.id.middle_tv);
        view.setTag(holder);
        return holder;
    }

    /**
     * Runs for every row on each getView with a possibly reused holder, so an implementation has
     * to set every view it uses.
     */
    protected abstract void bindItem(ViewHolder holder, T item);

    protected void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131493082, null);
            holder = createHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(holder, items.get(i));
        return convertView;
    }
}
