/*
 * Shows the user's past invoice requests as a pull-to-refresh list, one row per HistoryInfoBean.
 * The overrides give a PullToRefreshAdapter what it needs: createItemView inflates a row,
 * createHolder looks up its text views, bindItem fills them from a bean, and createPageRequest
 * builds the call for the current page. Rows are read-only here, with no selection state or
 * listeners.
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.HistoryInfoBean;
import com.selvevia.android.callmec.data.remote.InvoiceApi;

import java.util.List;

import retrofit2.Call;

/**
 * 历史记录适配器
 */

public class HistoryInvoiceAdapter extends PullToRefreshAdapter<HistoryInfoBean, HistoryInvoiceAdapter.HistoryViewHolder> {
    public HistoryInvoiceAdapter(Context context, PullToRefreshSwipeListView listView) {
        super(context, listView);
    }

    @Override
    protected HistoryViewHolder createHolder(View itemView) {
        HistoryViewHolder viewHolder = new HistoryViewHolder();
        // The create_time_text view feeds dateText, so the date column shows
        // invoiceCreatedatetime.
        viewHolder.dateText = itemView.findViewById(R.id.create_time_text);
        TextView content = itemView.findViewById(R.id.date_text);
        viewHolder.moneyText = itemView.findViewById(R.id.money_text);
        TextView numberText = itemView.findViewById(R.id.type_text);
        viewHolder.statusText = itemView.findViewById(R.id.status_text);
        return viewHolder;
    }

    @Override
    protected void bindItem(HistoryViewHolder holder, HistoryInfoBean item, int position) {
        holder.dateText.setText(item.invoiceCreatedatetime);
        holder.moneyText.setText(item.invoiceMoney);
        // invoiceStatus maps to one of three strings: 0 gives CC0550 and 1 gives processed. Every
        // other value, including negatives and values above 1, falls to CC0549.
        switch (item.invoiceStatus) {
            case 0:
                holder.statusText.setText(ResourceUtils.getString(R.string.CC0550));
                break;
            case 1:
                holder.statusText.setText(ResourceUtils.getString(R.string.processed));
                break;
            default:
                holder.statusText.setText(ResourceUtils.getString(R.string.CC0549));
                break;
        }
    }


    /**
     * Holds only the three views that bindItem fills.
     */
    class HistoryViewHolder {
        TextView dateText, statusText, moneyText;
    }

    @Override
    protected View createItemView(int position) {
        // The row is inflated with no parent and not attached. Each call returns a new view that
        // the list itself adds.
        return inflater.inflate(R.layout.invoice_record_item, null, false);
    }

    @Override
    protected Call<ResultBean<List<HistoryInfoBean>>> createPageRequest() {
        // Page size is fixed at 10, and page is the adapter's inherited counter. The call reads
        // UserSession.getUserInfo().id, so a signed-in user must be present when a page is
        // requested.
        return InvoiceApi.queryInvoicePage(UserSession.getUserInfo().id, page, 10);
    }

}
