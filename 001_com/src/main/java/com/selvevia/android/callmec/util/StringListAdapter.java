/*
 * Feeds a list of strings to a list widget, one R.layout.item_reason row per string, with the text
 * in tv_reason. A null list counts as empty. Rows are recycled: a view is inflated only when
 * convertView is null, and its ViewHolder is stored in the view's tag so that reused rows skip
 * findViewById.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_reason, parent, false);
            holder.textView = (TextView) view.findViewById(R.id.tv_reason);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // This reads items directly, so it relies on getCount returning 0 for a null list.
        holder.textView.setText(items.get(position));
        return view;
    }

    class ViewHolder {
        TextView textView;
    }
}
