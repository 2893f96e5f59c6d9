/*
 * Renders AuthInfoBean rows for the third-account list on top of BaseRefreshAdapter, which
 * supplies mInflater and mContext. createItemView inflates one row layout, and createViewHolder
 * caches that row's name and icon views. bindView then fills the cached views from one item: it
 * picks a bundled logo or a remote icon, then sets the account name.
 */
package com.selvevia.android.callmec.ui.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.util.ImageLoadUtil;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.pulltorefresh.BaseRefreshAdapter;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.AuthInfoBean;

public class ThirdAccountAdapter extends BaseRefreshAdapter<AuthInfoBean, ThirdAccountAdapter.ViewHolder> {

    public ThirdAccountAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder createViewHolder(View contentView) {
        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView) contentView.findViewById(R.id.tv_platform_name);
        holder.iconView = (ImageView) contentView.findViewById(R.id.iv_platform_icon);
        return holder;
    }

    @Override
    protected View createItemView(int position) {
        // The row is inflated with no parent.
        return mInflater.inflate(R.layout.layout_third_account, null);
    }

    @Override
    protected void onLoadResult(ResultBean bean) {
    }

    @Override
    protected void bindView(ViewHolder holder, AuthInfoBean authInfo, int position) {
        // platform types 1 and 2 use bundled logos, others load the remote icon
        if (authInfo.platformType == 1) {
            holder.iconView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.logo_wx));
        } else if (authInfo.platformType == 2) {
            holder.iconView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.logo_ali));
        } else {
            // The icon URL is loaded asynchronously into a view that may be recycled.
            ImageLoadUtil.loadImage(mContext, authInfo.icon, holder.iconView);
        }

        holder.nameView.setText(authInfo.authName);
    }

    /**
     * Caches the two child views so bindView does not repeat the findViewById lookups.
     */
    class ViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
