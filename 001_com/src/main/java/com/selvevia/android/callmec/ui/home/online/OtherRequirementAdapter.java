/*
 * List adapter for named requirement items, with the selection kept as a list of code strings.
 * getView marks an item as selected when its code is in that list. The multiSelect flag picks the
 * colors and backgrounds, so one adapter draws both single and multiple choice. The selection
 * methods only edit the list, so callers must call notifyDataSetChanged for the views to follow.
 * setItems also clears the selection.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.OtherRequirementBean;

import java.util.ArrayList;
import java.util.List;

public class OtherRequirementAdapter extends BaseAdapter {

    private Context context;
    private List<OtherRequirementBean> items;
    /**
     * A plain list, so the same code can appear more than once.
     */
    private List<String> selectedCodes;

    private boolean multiSelect;

    public OtherRequirementAdapter(Context context) {
        this(context, null);
    }

    /**
     * Appends without removing duplicates; every constructor already creates the list, so the null
     * check only guards.
     */
    public void addSelected(List<String> codes) {
        if (selectedCodes == null) {
            selectedCodes = new ArrayList<>();
        }
        selectedCodes.addAll(codes);
    }


    public OtherRequirementAdapter(Context context, List<OtherRequirementBean> items) {
        this(context, items, false);
    }

    public void selectCode(String code) {
        selectedCodes.add(code);
    }

    public void clearSelected() {
        selectedCodes.clear();
    }

    public OtherRequirementAdapter(Context context, List<OtherRequirementBean> items, boolean multiSelect) {
        this.context = context;
        this.items = items;
        selectedCodes = new ArrayList<>();
        this.multiSelect = multiSelect;
    }

    @Override
    public OtherRequirementBean getItem(int i) {
        return items.get(i);
    }

    /**
     * Returns the live list, so edits made by a caller change what getView marks.
     */
    public List<String> getSelectedCodes() {
        return selectedCodes;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        public TextView nameView;
        public RelativeLayout container;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh holder is built on every call but replaced by the stored one whenever a recycled
        // view is passed in.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.other_requirement_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.item_name);
            holder.container = (RelativeLayout) view.findViewById(R.id.item_container);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OtherRequirementBean r = getItem(i);
        holder.nameView.setText(r.name);
        // 已选中
        if (selectedCodes.contains(String.valueOf(r.code))) {
            // In multi mode a selected item gets primary-colored text on the checked background;
            // in single mode it gets white text on the single checked background.
            holder.nameView.setTextColor(ResourceUtils.getColor(multiSelect ? R.color.colorPrimary : R.color.white));
            holder.container.setBackgroundResource(multiSelect ? R.drawable.other_requirement_item_checked :
                    R.drawable.other_requirement_item_single_checked);

        } else {
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.black));
            holder.container.setBackgroundResource(multiSelect ? R.drawable.other_requirement_item :
                    R.drawable.other_requirement_item_single);
        }

        return view;//返回布局
    }


    /**
     * Linear search that returns the first name whose code matches, or an empty string when none
     * does.
     */
    public String getNameByCode(String code) {
        for (OtherRequirementBean bean : items) {
            if (TextUtils.equals(bean.code, code)) {
                return bean.name;
            }
        }
        return "";
    }

    public boolean isSelected(String code) {
        return selectedCodes.contains(code);
    }

    public void deselectCode(String code) {
        // ArrayList.remove drops only the first copy, so a code added twice stays selected after
        // one call.
        selectedCodes.remove(code);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * New items start with no selection, so codes from the old list do not carry over.
     */
    public void setItems(List<OtherRequirementBean> items) {
        this.items = items;
        if (selectedCodes == null) {
            selectedCodes = new ArrayList<>();
        } else {
            selectedCodes.clear();
        }
    }
}
