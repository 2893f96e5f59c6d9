/*
 * Shows a single-choice list of cancel reasons. The adapter remembers one selected position and
 * marks that row's label as selected. On a label tap it records the new position, reports the
 * reason's name to an optional listener and redraws, so only the tapped row stays selected.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.CancelInfoBean;

import java.util.List;

public class CancelInfoAdapter extends BaseAdapter implements View.OnClickListener {

  private List<CancelInfoBean> items;
  /**
   * -1 means nothing is picked; otherwise it is an index into items, compared with each position
   * as it is drawn.
   */
  private int selectedPosition = -1;
  private Context context;
  private boolean showIcon;

  private CancelSelectListener listener;

  public CancelInfoAdapter(Context context) {
    this.context = context;
  }

  @Override
  public CancelInfoBean getItem(int position) {
    return items != null ? items.get(position) : null;
  }

  public void setShowIcon(boolean showIcon) {
    this.showIcon = showIcon;
  }

  public void setItems(List<CancelInfoBean> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  public void setListener(CancelSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public int getCount() {
    return items != null ? items.size() : 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final CancelViewHolder holder;
    if (convertView == null) {
      holder = new CancelViewHolder();
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.layout_cancel_list_item, parent, false);
      holder.label = (TextView) convertView.findViewById(R.id.comment_label_tv);
      // Taps are caught on the label, not the row, and this one adapter instance listens for every
      // recycled label.
      holder.label.setOnClickListener(this);
      convertView.setTag(holder);
    } else {
      holder = (CancelViewHolder) convertView.getTag();
    }

    if (showIcon) {
      holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_horn, 0);
    }
    final CancelInfoBean info = getItem(position);
    if (info != null) {
      holder.label.setText(info.name);
      holder.label.setSelected(selectedPosition == position);
      // The position travels on the label's tag because a recycled label serves different rows
      // over time; onClick reads it back.
      holder.label.setTag(Integer.valueOf(position));
    }
    return convertView;
  }

  @Override
  public void onClick(View v) {
    // Trace: tapping the third row sets 2, the listener gets items.get(2).name, and the redraw
    // selects row 2 and unselects the others.
    selectedPosition = ((Integer)v.getTag()).intValue();
    if (listener != null) {
      String name = items.get(selectedPosition).name;
      listener.onCancelSelected(name);
    }
    notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  class CancelViewHolder {

    TextView label;
  }

  public interface CancelSelectListener {

    void onCancelSelected(String name);
  }
}
