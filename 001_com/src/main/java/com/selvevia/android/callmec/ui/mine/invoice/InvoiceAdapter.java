/*
 * Lists trips that can still be invoiced, or the orders inside one invoice when an invoice id is
 * set. With no id, each row shows a check icon drawn from the bean's check flag, and pages come
 * from queryInvoiceList. With an id, the icons are hidden and every order of that invoice is asked
 * for in one request. setInvoiceId and setFullLoad only take effect when the next page request is
 * built; fullLoad is cleared at that point, and currentLimit records the page size that was used.
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.InvoiceBean;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.data.remote.InvoiceApi;
import com.selvevia.android.callmec.data.remote.service.InvoiceService;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.List;

import retrofit2.Call;

/**
 * 待开发票列表
 */

public class InvoiceAdapter extends PullToRefreshAdapter<InvoiceBean, InvoiceAdapter.InvoiceViewHolder> {
    /**
     * A null or empty id selects the selectable trip list. Any other value selects the read-only
     * view of that invoice.
     */
    private String invoiceId;
    /**
     * One-shot request for the whole list. It is consumed and reset by the next createPageRequest.
     */
    private boolean fullLoad;
    /**
     * Page size of the latest list-mode request, either 10 or Integer.MAX_VALUE. The owning screen
     * reads it after a load to tell a full load from a paged one. Invoice-mode requests leave it
     * unchanged.
     */
    protected int currentLimit;

    public InvoiceAdapter(Context context, PullToRefreshSwipeListView listView) {
        super(context, listView);
    }

    @Override
    protected InvoiceViewHolder createHolder(View itemView) {
        InvoiceViewHolder holder = new InvoiceViewHolder();
        holder.typeText = itemView.findViewById(R.id.type_text);
        holder.dateText = itemView.findViewById(R.id.date_text);
        holder.remarkText = itemView.findViewById(R.id.remark_text);
        holder.checkIcon = itemView.findViewById(R.id.check_icon);
        holder.startText = itemView.findViewById(R.id.start_text);
        holder.endText = itemView.findViewById(R.id.end_text);
        holder.feeText = itemView.findViewById(R.id.money_text);
        return holder;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setFullLoad(boolean fullLoad) {
        this.fullLoad = fullLoad;
    }

    @Override
    protected void bindItem(InvoiceViewHolder holder, InvoiceBean item, int position) {
        if (!TextUtils.isEmpty(invoiceId)) {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
            // A check value of 0 draws the off icon, and any other value draws the on icon.
            holder.checkIcon.setImageResource(item.check == 0 ? R.drawable.ic_check_off : R.drawable.ic_check_on);
        }

        holder.typeText.setText(item.businessTypeName);
        String date = item.createDate;
        if (TextUtils.isEmpty(date)) {
            holder.dateText.setText("");
        } else {
            // Only one trailing dot is removed, so "x." shows as "x" and "x.." shows as "x.".
            if (item.createDate.endsWith(".")) {
                holder.dateText.setText(date.substring(0, date.length() - 1));
            } else {
                holder.dateText.setText(date);
            }
        }
        // Every row's remark is set to empty, so no bean field ever appears there.
        holder.remarkText.setText("");
        holder.startText.setText(item.sLocation);
        holder.endText.setText(item.eLocation);

        // actFeeF is shown through CommonUtils.formatPrice, the same formatter the screen uses for
        // the summed total.
        String fee = CommonUtils.formatPrice(item.actFeeF);
        holder.feeText.setText(fee);
    }


    @Override
    protected View createItemView(int position) {
        return inflater.inflate(R.layout.open_invoice_item, null, false);
    }


    @Override
    protected Call<ResultBean<List<InvoiceBean>>> createPageRequest() {
        boolean emptyInvoice = TextUtils.isEmpty(invoiceId);
        if (emptyInvoice) {
            // With fullLoad true, one request asks for Integer.MAX_VALUE rows, which is every row;
            // otherwise it asks for 10. The chosen size is saved before the flag is cleared.
            int pageSize = fullLoad ? Integer.MAX_VALUE : 10;
            currentLimit = pageSize;
            // Resetting here means the next refresh or load-more returns to pages of 10 unless
            // select-all sets the flag again.
            setFullLoad(false);
            return InvoiceApi.queryInvoiceList(page, pageSize, UserSession.getUserId());
        }
        // Invoice mode builds InvoiceService directly and always asks for Integer.MAX_VALUE rows,
        // so one page holds the whole invoice.
        return RetrofitFactory.createRetrofit().create(InvoiceService.class)
                .getInvoiceOrderInfo(invoiceId, page, Integer.MAX_VALUE);
    }

    class InvoiceViewHolder {
        TextView typeText, remarkText, dateText, startText, endText, feeText;
        ImageView checkIcon;
    }
}
