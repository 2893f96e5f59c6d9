/*
 * Lists tab groups; each row shows a group title above a nested grid of that group's child tabs,
 * driven by a ServiceAdapter. A reused row keeps its nested adapter and only swaps in the new
 * children. The nested grid's click listener is installed once per row. A click on a child cell
 * looks up the tab through the nested adapter and passes it to the TabListener from setListener,
 * if one is set.
 */
package com.selvevia.android.callmec.ui.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selvevia.android.callmec.ui.home.main.TabListener;
import com.selvevia.android.callmec.ui.home.main.model.TabModel;

import java.util.List;

public class TabGridAdapter extends BaseAdapter {
    private List<TabModel> tabs;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The inflater is built once, and the context is kept for creating the nested ServiceAdapters.
     */
    public TabGridAdapter(Context context, List<TabModel> tabs) {
        this.inflater = LayoutInflater.from(context);
        this.tabs = tabs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public TabModel getItem(int position) {
        // Has no null or range check; callers pass positions below getCount.
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setTabs(List<TabModel> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    /**
     * The click handler reads this field at click time, so a listener set after rows exist still
     * takes effect.
     */
    private TabListener listener;

    public void setListener(TabListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(2131493060, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final TabModel tab = getItem(position);
        holder.titleView.setText(tab.name);
        // A reused row keeps its ServiceAdapter, and setTabs calls notifyDataSetChanged so the
        // grid redraws with this group's children.
        if (holder.gridView.getAdapter() == null) {
            ServiceAdapter adapter = new ServiceAdapter(context, tab.child);
            holder.gridView.setAdapter(adapter);
        } else {
            ((ServiceAdapter) holder.gridView.getAdapter()).setTabs(tab.child);
        }
        // Installed only once per row. The handler reads the adapter from the clicked parent
        // instead of capturing this row's tab, so it stays correct after the row is bound to
        // another group.
        if (holder.gridView.getOnItemClickListener() == null) {
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener == null) {
                        return;
                    }
                    // Padding cells return null from ServiceAdapter.getItem, so onTabSelected can
                    // receive null.
                    TabModel tab = ((ServiceAdapter) parent.getAdapter()).getItem(position);
                    listener.onTabSelected(tab);
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps the title and nested grid of one inflated row, looked up once by id and stored as the
     * row's tag.
     */
    class GroupViewHolder {
        TextView titleView;
        GridView gridView;

        public GroupViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(2131296747);
            gridView = (GridView) convertView.findViewById(2131297112);
        }
    }
}
