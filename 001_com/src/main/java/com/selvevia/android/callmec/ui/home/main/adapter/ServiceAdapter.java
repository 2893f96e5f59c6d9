/*
 * Shows a list of TabModel entries as title-and-icon cells, and pads the cell count up to a
 * multiple of three with blank cells. getCount adds getPaddingCount to the real count. getView
 * blanks any position past the data, and getItem returns null for those padded positions. Each
 * real cell's icon is picked from the tab's position field, and setTabs swaps in a new list and
 * refreshes the view.
 */
package com.selvevia.android.callmec.ui.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evriza.platform.base.ButterKnifeBinder;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.home.main.model.TabModel;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
    private Context context;
    private List<TabModel> tabs;

    public ServiceAdapter(Context context, List<TabModel> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    /**
     * Counts real tabs only; a null list counts as zero.
     */
    public int getDataCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public TabModel getItem(int position) {
        // Returns null for padding positions and any out-of-range index, so click handlers must
        // expect null.
        return tabs == null || position < 0 || position >= tabs.size() ? null : tabs.get(position);
    }

    /**
     * Blank cells needed to reach the next multiple of three. For example, 7 tabs give 7 % 3 = 1,
     * so 3 - 1 = 2 padding cells; 6 tabs give 0, and an empty list gives 0.
     */
    public int getPaddingCount() {
        int dataCount = getDataCount();
        if (dataCount == 0) {
            return 0;
        }
        int mod = dataCount % 3;
        if (mod == 0) {
            return 0;
        }
        return 3 - mod;
    }

    public void setTabs(List<TabModel> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getDataCount() + getPaddingCount();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled: a new cell inflates the layout and keeps its Holder as the view tag,
        // and a reused cell reads the Holder back from the tag.
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131493099, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        int dataCount = getDataCount();
        // A padding cell clears its text and hides the icon with INVISIBLE, which keeps the cell's
        // size. Both must be reset because a recycled view may still show an earlier tab.
        if (position >= dataCount) {//填充占位
            holder.title.setText(null);
            holder.icon.setVisibility(View.INVISIBLE);
            return convertView;
        }
        TabModel tab = tabs.get(position);
        boolean isVisible = tab.open;
        // tab.position 1 and 2 keep this first icon, 3 and 4 each get their own icon, and any
        // other value gets the default branch's icon.
        int icon = 2131231001;
        switch (tab.position) {
            case 1:
            case 2:
                break;
            case 3:
                icon = 2131231004;
                break;
            case 4:
                icon = 2131231002;
                break;
            default:
                icon = 2131231003;
                break;
        }
        holder.title.setText(tab.name);
        holder.icon.setImageResource(icon);
        // Visibility is restored because a recycled view may have been a padding cell with its
        // icon hidden.
        holder.icon.setVisibility(View.VISIBLE);
        return convertView;
    }

    static class Holder extends ButterKnifeBinder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.icon)
        ImageView icon;

        public Holder(View view) {
            super(view);
        }
    }
}
