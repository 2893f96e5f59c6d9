/*
 * Backs a grid of selectable text tags. Each AdvantageInfo carries its own label and haveSelected
 * flag, getView draws the label in the selected state from that flag, and getSelectedData turns
 * the current picks into one colon-joined string. Selection lives on the item objects, not in the
 * adapter, so whoever flips haveSelected must call notifyDataSetChanged to redraw.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.AdvantageInfo;

import java.util.ArrayList;
import java.util.List;

public class AdvantageInfoAdapter extends BaseAdapter {

  private Context context;

  private List<AdvantageInfo> items = new ArrayList<>();

  public AdvantageInfoAdapter(Context context) {
    this.context = context;
  }

  /**
   * Resets the flag on every item in place, so the caller's list objects lose their picks too. It
   * redraws even when the list is empty.
   */
  public void clearSelection() {
    if (items != null && items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {
        items.get(i).haveSelected = false;
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public AdvantageInfo getItem(int position) {
    return items != null ? items.get(position) : null;
  }

  /**
   * Joins the data of selected items in list order with ':' and no trailing separator. Items A
   * (selected), B, C (selected) give "A:C", and no picks give an empty string.
   */
  public String getSelectedData() {
    StringBuilder sb = new StringBuilder();
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        AdvantageInfo item = items.get(i);
        if (item.haveSelected) {
          if (sb.length() > 0) {
            sb.append(":");
          }
          sb.append(item.data);
        }
      }
    }
    return sb.toString();
  }

  public void setItems(List<AdvantageInfo> items) {
    // Keeps the given list itself, so later changes to its items show up on the next redraw.
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items != null ? items.size() : 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final AdvantageInfo info = getItem(position);
    final AdvantageViewHolder holder;
    if (convertView == null) {
      holder = new AdvantageViewHolder();
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.layout_grid_advantage_item, parent, false);
      holder.label = (TextView) convertView.findViewById(R.id.comment_label_tv);
      convertView.setTag(holder);
    } else {
      holder = (AdvantageViewHolder) convertView.getTag();
    }

    holder.label.setSelected(info.haveSelected);
    holder.label.setText(info.data);
    return convertView;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  class AdvantageViewHolder {

    TextView label;
  }
}
