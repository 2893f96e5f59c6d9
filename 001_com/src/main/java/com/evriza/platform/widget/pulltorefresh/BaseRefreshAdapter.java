package com.evriza.platform.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evriza.platform.api.callback.ResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over rows of type B that keeps a holder H in each row view's tag. Subclasses
 * create the row views and holders and bind an item into a holder.
 */
public abstract class BaseRefreshAdapter<B, H> extends BaseAdapter {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    private final List<B> items = new ArrayList<B>();

    public BaseRefreshAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with data when clear is true, else appends data. A null list adds nothing.
     */
    public void setData(List<B> data, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Hands a loaded response on: its data replace the rows, then onLoadResult sees the response.
     */
    @SuppressWarnings("unchecked")
    public void setResult(ResultBean bean) {
        if (bean != null && bean.data instanceof List) {
            setData((List<B>) bean.data, true);
        }
        onLoadResult(bean);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public B getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = createItemView(position);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bindView(holder, getItem(position), position);
        return convertView;
    }

    protected abstract View createItemView(int position);

    protected abstract H createViewHolder(View contentView);

    protected abstract void bindView(H holder, B item, int position);

    protected abstract void onLoadResult(ResultBean bean);
}
