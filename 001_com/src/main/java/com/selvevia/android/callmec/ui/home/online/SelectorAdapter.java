/*
 * RecyclerView adapter for a row of service options, each given by an int code in data. Binding
 * sets an icon for codes 3, 4 and 9, tags the row container with its position and attaches the
 * shared click listener, then leaves the rest to subclasses through bindDetails. It also serves
 * SlidingSelectorView, which gets a row view through getItemView.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.SlidingSelectorView;

public abstract class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.ViewHolder> implements SlidingSelectorView.IAutoScrollView {

	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	/**
	 * One code per row; null gives zero rows. setData does not notify the adapter, so callers must
	 * refresh it themselves.
	 */
	private int[] data;
	/**
	 * Row inflated most recently in onCreateViewHolder. It is overwritten for each new holder and
	 * is null before the first.
	 */
	private View rootView;

	public SelectorAdapter(Context context, View.OnClickListener clickListener, int[] data) {
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		setData(data);
	}

	// picks the icon by service type code
	private void bindIcon(ViewHolder holder, int servicetype) {
		// Codes other than 3, 4 and 9 set no image, so a recycled holder keeps its previous icon.
		switch (servicetype) {
			case 3:
				holder.icon.setImageResource(2131231055);
				break;
			case 4:
				holder.icon.setImageResource(2131231054);
				break;
			case 9:
				holder.icon.setImageResource(2131231056);
				break;

		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindIcon(holder, data[position]);
		// The shared click listener can read the row from this tag, which is the position at bind
		// time.
		holder.container.setTag(position);
		holder.container.setOnClickListener(clickListener);
		bindDetails(holder, position);
	}

	public abstract void bindDetails(ViewHolder holder, int position);

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		rootView = inflater.inflate(2131493067, parent, false);
		return new ViewHolder(rootView);
	}

	public void setData(int[] data) {
		this.data = data;
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.length;
	}

	@Override
	public View getItemView() {
		return rootView;
	}

	@Override
	public void onViewSelected(boolean selected, int index, RecyclerView.ViewHolder holder, int level) {
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public View container;
		public TextView title;
		public ImageView icon;

		ViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.container);
			title = (TextView) itemView.findViewById(R.id.tv_userfulview);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			// The title view starts hidden in every holder.
			title.setVisibility(View.GONE);
		}
	}

}
