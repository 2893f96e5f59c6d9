/*
 * Binds a list of PositionInfo entries to rows that show a title, a description and an icon,
 * reusing row views through a holder stored as the view tag. setItems swaps the list, and the
 * caller must then call notifyDataSetChanged, as PoiSearchHelper does.
 */
package com.selvevia.android.callmec.common.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.PositionInfo;

import java.util.List;

/**
 * Poi结果Adapter
 */
public class PoiResultAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    /**
     * May be null; getCount then reports no rows.
     */
    private List<PositionInfo> items;

    public PoiResultAdapter(Context context, List<PositionInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public PositionInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the list reference without notifying the list view.
     */
    public void setItems(List<PositionInfo> items){
        this.items=items;
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up once; recycled rows reuse the holder from
        // their tag.
        ViewHolder halder=null;
        if (convertView==null){
            halder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.poi_result_item,parent,false);
            halder.titleView=convertView.findViewById(R.id.title_text);
            halder.descView=convertView.findViewById(R.id.desc_text);
            ImageView prefixView=convertView.findViewById(R.id.prefix_icon);
            halder.iconView=convertView.findViewById(R.id.icon);
            halder.divider=convertView.findViewById(R.id.divider);
            convertView.setTag(halder);
        }else{
            halder= (ViewHolder) convertView.getTag();
        }

        // Only rows after the first show a divider line.
        if (position==0){
            halder.divider.setVisibility(View.GONE);
        }else{
            halder.divider.setVisibility(View.VISIBLE);
        }
        PositionInfo item=items.get(position);
        halder.titleView.setText(item.address);
        halder.descView.setText(item.desc);
        // Entries from a search get the search icon; all other entries get the station icon.
        if (item.isSearch){
            halder.iconView.setImageResource(R.drawable.search);
        }else{
            halder.iconView.setImageResource(R.drawable.poistation);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private class ViewHolder{
        TextView titleView;
        TextView descView;
        ImageView iconView;
        View divider;
    }
}
