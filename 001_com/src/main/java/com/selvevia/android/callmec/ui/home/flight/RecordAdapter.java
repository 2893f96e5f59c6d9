/*
 * Shows the saved flight numbers as list rows. Tapping a row reports the number with action 0, and
 * tapping its delete icon reports action 1, both to one listener. setData replaces the whole array
 * and refreshes the list.
 */
package com.selvevia.android.callmec.ui.home.flight;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

/**
 * 航班号记录
 */
public class RecordAdapter extends BaseAdapter {
    /**
     * Starts as an empty array, so getCount returns 0 before setData is called.
     */
    private String[] flyNums = new String[0];
    private Context context;

    public RecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(String data[]) {
        // The array is stored by reference, with no copy, and the list is redrawn from it.
        this.flyNums = data;
        notifyDataSetChanged();
    }

    private OnRecordClickListener listener;

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Returns the array length; 0 for an empty array.
        return flyNums.length > 0 ? flyNums.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return flyNums.length > 0 ? flyNums[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String flyNum = (String) getItem(position);
        View rootView;
        ViewHolder holder;
        // A new row is inflated and its holder is kept as the view's tag; recycled rows reuse that
        // holder and skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            rootView = LayoutInflater.from(context).inflate(R.layout.flight_record_item_wrapper, parent, false);
            holder.text = (TextView) rootView.findViewById(R.id.flight_record_item_text);
            holder.icon = (ImageView) rootView.findViewById(R.id.flight_record_item_del);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }
        // Both listeners are set again on every bind, because a recycled row must report this
        // row's number and not the one it showed before.
        if (!TextUtils.isEmpty(flyNum)) {
            holder.text.setText(flyNum);
            // 点击整行: 选择记录 (0)
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecordAction(flyNum, 0);
                    }
                }
            });
            // 点击删除图标: 删除记录 (1)
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecordAction(flyNum, 1);
                    }
                }
            });
        }
        return rootView;
    }

    class ViewHolder {
        TextView text;
        ImageView icon;
    }

    /**
     * action is 0 for selecting a record and 1 for deleting it; item is the row's flight number.
     */
    public interface OnRecordClickListener {
        void onRecordAction(String item, int action);
    }
}
