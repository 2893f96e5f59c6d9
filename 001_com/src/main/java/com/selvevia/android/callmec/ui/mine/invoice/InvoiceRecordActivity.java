/*
 * Shows the user's past invoices in a pull-to-refresh list backed by HistoryInvoiceAdapter, with
 * its own empty-list message. Tapping an entry opens InvoicedDetailsActivity and passes the
 * entry's id under the extra key "id".
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.HistoryInfoBean;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

/**
 * @Decription 历史发票管理界面
 */
public class InvoiceRecordActivity extends AppThemeActivity {
    @BindView(R.id.list_view)
    PullToRefreshSwipeListView mListView;
    private HistoryInvoiceAdapter adapter;

    @Override
    protected View getContentView() {
        // Reuses the balance-details layout, so that layout must contain the list_view id that the
        // binding looks up.
        return inflate(R.layout.activity_balance_details);
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.till_now_to_the_invoice);
        // The adapter is given the list view as well as the activity.
        adapter = new HistoryInvoiceAdapter(this, mListView);
        adapter.setEmptyTip(R.string.tip_no_history_invoice);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter, so the position is resolved
                // against whatever adapter the list actually holds and not the local field.
                HistoryInfoBean bean = (HistoryInfoBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(InvoiceRecordActivity.this, InvoicedDetailsActivity.class);
                // The key "id" must match the getStringExtra("id") call in
                // InvoicedDetailsActivity.
                intent.putExtra("id", bean.id);
                startActivity(intent);
            }
        });
    }
}
