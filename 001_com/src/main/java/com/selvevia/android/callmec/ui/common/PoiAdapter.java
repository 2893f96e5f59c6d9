/*
 * Binds a list of map POI search results into reusable rows through a view holder. setItems only
 * swaps the list; it does not call notifyDataSetChanged, so the caller must.
 */
package com.selvevia.android.callmec.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.selvevia.android.callmec.R;

import java.util.List;

/**
 * Rows of POI search results: the title, and the address below it when there is one. A null list
 * counts as empty.
 */
public class PoiAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports 0, so the list asks for no rows.
     */
    private List<PoiItem> items;

    public PoiAdapter(Context context, List<PoiItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<PoiItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PoiItem getItem(int position) {
        // The position must be below getCount; there is no null or range check here.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built once per inflated row and kept in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poi_adapter_layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_poi_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_item_poi_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem item = items.get(position);
        // The title is set on every bind, because a recycled row still shows its previous item.
        holder.title.setText(item.getTitle());
        // Recycled rows may have hidden the address, so its visibility is set on every bind.
        if (TextUtils.isEmpty(item.getSnippet())) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setText(item.getSnippet());
            holder.subtitle.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
    }
}
