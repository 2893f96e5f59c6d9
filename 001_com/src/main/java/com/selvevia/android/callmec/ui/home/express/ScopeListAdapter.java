/*
 * Supplies list rows for ScopeBean entries. Each row shows the entry's name plus a favourite icon,
 * check icon and background that switch between a selected and an unselected look. The row whose
 * id equals the value given to setSelectedScopeId is drawn selected, and binding that row stores
 * its position in selectedPosition.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;

import java.util.List;

public class ScopeListAdapter extends BaseAdapter {
    private Context context;
    private List<ScopeBean> data;

    /**
     * Written only inside getView when the matching row is bound, so it is valid only after that
     * row has been drawn; if no row matches, it keeps its old value.
     */
    public int selectedPosition;
    private long selectedScopeId;

    public ScopeListAdapter(Context context, List<ScopeBean> contacts) {
        this.context = context;
        this.data = contacts;
    }

    @Override
    public ScopeBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    public void setSelectedScopeId(long selectedScopeId) {
        this.selectedScopeId = selectedScopeId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; recycled rows carry their
        // ViewHolder in the view tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_scope_select, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ScopeBean item = getItem(position);
        holder.title.setText(item.name);
        // Both branches set every visual state, so a recycled row never keeps the look of the row
        // it showed before.
        if (selectedScopeId == item.id) {
            selectedPosition = position;
            holder.checkIcon.setSelected(true);
            holder.icon.setImageResource(R.drawable.icon_favorite_s);
            holder.container.setBackgroundColor(ResourceUtils.getColor(R.color.selected_click));
            holder.checkIcon.setImageResource(R.drawable.address_selected);
        } else {
            holder.icon.setImageResource(R.drawable.icon_favorite_n);
            holder.checkIcon.setSelected(false);
            holder.container.setBackgroundColor(ResourceUtils.getColor(R.color.list_selector_background));
            holder.checkIcon.setImageResource(R.drawable.address_unselect);
        }
        return view;
    }

    class ViewHolder {
        ViewGroup container;
        ImageView icon;
        TextView title;
        ImageView checkIcon;

        public ViewHolder(View view) {
            container = (ViewGroup) view.findViewById(R.id.container);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        }
    }
}
