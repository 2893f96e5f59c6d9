/*
 * Lets the user pick trips and start an invoice, or shows one invoice's orders read-only when the
 * screen is opened with an "invoiceId" extra. In selection mode, tapping a row toggles its check
 * flag. Select-all either checks every loaded row or asks the adapter to reload the full list.
 * Every change ends in updateBottomBar, which refreshes the count, the summed fee, the select-all
 * state and the next-step button. Next step passes the displayed total and the checked order ids
 * to DrawBillActivity under request code 5. A returned result with data reloads the list.
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.TipsDialog;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshBase;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.InvoiceBean;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.ArrayList;

/**
 * 开发票
 */
public class OpenInvoiceActivity extends AppThemeActivity {
    @BindView(R.id.tv_record_list)
    TextView tvRecordList;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.divide_line)
    View divideLine;
    @BindView(R.id.select_all_tv)
    TextView mSelectAllTv;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.ll_select)
    LinearLayout llSelect;
    @BindView(R.id.tv_next_step)
    TextView tvNextStep;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.list_view)
    PullToRefreshSwipeListView mListView;

    private InvoiceAdapter listAdapter;
    /**
     * Copied from the launching intent. When non-empty, it puts both this screen and the adapter
     * into read-only mode.
     */
    private String invoiceId;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_open_invoice);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 5 matches the request code used for DrawBillActivity. A result without an Intent
            // leaves the list and its checks as they are.
            if (requestCode == 5) {
                listAdapter.retry();
            }
        }
    }

    @Override
    protected void onContentAdded() {
        invoiceId = getIntent().getStringExtra("invoiceId");
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle(getIntent().getStringExtra("title"));
        } else {
            setTitle("开发票");
        }
        // The anonymous subclass hooks the end of each load so the bottom bar can follow the rows
        // that were loaded.
        listAdapter = new InvoiceAdapter(this, mListView) {

            @Override
            protected void onLoadFinished() {
                // Read-only mode keeps its bars hidden, so nothing below applies to it.
                if (!TextUtils.isEmpty(OpenInvoiceActivity.this.invoiceId)) {
                    return;
                }
                if (OpenInvoiceActivity.this.isDestroyed()) {
                    return;
                }
                // The bottom bar is hidden when no rows were loaded. onViewClicked uses its
                // visibility to ignore select-all and next-step clicks.
                rlBottom.setVisibility(listAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                // Integer.MAX_VALUE means this load came from select-all asking for every row. The
                // list then allows only pull-to-refresh, and all rows are checked. A paged load
                // resets the bar to 0 and 0 and re-enables load-more.
                if (listAdapter.currentLimit == Integer.MAX_VALUE) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    OpenInvoiceActivity.this.checkAllItems();
                } else {
                    updateBottomBar(0, 0);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        };

        mListView.setAdapter(listAdapter);
        // The select-all control starts in the off state before any rows arrive.
        setSelectAllState(false);
        listAdapter.setInvoiceId(invoiceId);
        // Read-only mode returns early. The notice dialog is not shown and no row-click listener
        // is set.
        if (!TextUtils.isEmpty(invoiceId)) {
            findViewById(R.id.rl_top).setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            listAdapter.setEmptyTip(R.string.no_data);
            return;
        } else {
            listAdapter.setEmptyIcon(R.drawable.ic_no_trip);
            listAdapter.setEmptyTip(R.string.empty_content);
        }

        showTipsDialog();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleItemCheck(listAdapter.getItem(position));
            }
        });
    }

    @OnClick({R.id.tv_record_list, R.id.select_all_tv, R.id.tv_next_step})
    public void onViewClicked(View view) {
        if (!TextUtils.isEmpty(invoiceId)) {
            return;
        }
        // Select-all and next step do nothing while the bottom bar is hidden, that is, when there
        // are no rows. The record list opens regardless.
        if (view.getId() != R.id.tv_record_list) {//有数据或者点击的是记录直接执行下面的代码
            if (rlBottom.getVisibility() != View.VISIBLE) {
                return;
            }
        }
        switch (view.getId()) {
            case R.id.tv_record_list:
                startActivity(new Intent(this, InvoiceRecordActivity.class));
                break;
            case R.id.select_all_tv:
                if (mSelectAllTv.isSelected()) {//全不选
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        listAdapter.getItem(i).check = 0;
                    }
                    listAdapter.notifyDataSetChanged();
                    mSelectAllTv.setSelected(false);
                    updateBottomBar(0, 0);
                } else {
                    // If every row is already loaded, the rows are checked in place. Otherwise
                    // fullLoad plus retry fetches everything, and onLoadFinished checks all rows
                    // when the load ends.
                    if (listAdapter.currentLimit == Integer.MAX_VALUE) {
                        checkAllItems();
                        listAdapter.notifyDataSetChanged();
                    } else {
                        listAdapter.setFullLoad(true);
                        listAdapter.retry();
                    }
                }
                break;
            case R.id.tv_next_step:
                // The amount is parsed back from the displayed price text, so the limit check sees
                // the formatted figure.
                double price = CommonUtils.toDouble(tvPrice.getText().toString());
                if (!validateAmount(price, true)) {
                    return;
                }
                if (price > 0) {
                    ArrayList<Long> id = new ArrayList<>();
                    int count = listAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        if (listAdapter.getItem(i).check == 1) {
                            // orderId is parsed as a long here, so each checked order's id must be
                            // numeric.
                            id.add(Long.parseLong(listAdapter.getItem(i).orderId));
                        }
                    }
                    Intent intent = new Intent(this, DrawBillActivity.class);
                    // The price is passed on as the displayed string, not as the parsed number.
                    intent.putExtra("price", tvPrice.getText().toString());
                    intent.putExtra("id", id);
                    startActivityForResult(intent, 5);
                } else {
                    showToast("请先选择行程");
                }
                break;
        }
    }

    /**
     * Amounts above 999 are refused: 999 passes and 999.01 fails. A refusal also deselects the
     * next-step button and can show a toast naming the limit.
     */
    private boolean validateAmount(double price, boolean showToast) {
        if (price > 999) {
            tvNextStep.setSelected(false);
            if (showToast) {
                ToastUtil.show(this, getString(R.string.invoice_amount_limit, String.valueOf(999.0)));
            }
            return false;
        }
        return true;
    }

    /**
     * Sums actFeeF over rows whose check is exactly 1 and counts them, then hands both to
     * updateBottomBar.
     */
    private void recalculateSelection() {
        int totalChecked = 0;
        int count = listAdapter.getCount();
        int actTotal = 0;
        for (int i = 0; i < count; i++) {
            InvoiceBean item = listAdapter.getItem(i);
            if (item.check == 1) {
                actTotal += item.actFeeF;
                totalChecked++;
            }
        }
        updateBottomBar(totalChecked, actTotal);
    }

    private void toggleItemCheck(InvoiceBean bean) {
        // A check of 0 becomes 1, and any other value becomes 0. The bar is recalculated before
        // the rows are redrawn.
        bean.check = bean.check == 0 ? 1 : 0;
        recalculateSelection();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Marks every loaded row with check 1 and sums all their fees. Redrawing the rows is left to
     * the caller.
     */
    private void checkAllItems() {
        int count = listAdapter.getCount();
        int fee = 0;
        for (int i = 0; i < count; i++) {
            listAdapter.getItem(i).check = 1;
            fee += listAdapter.getItem(i).actFeeF;
        }
        updateBottomBar(count, fee);
    }

    private void setSelectAllState(boolean selected) {
        mSelectAllTv.setSelected(selected);
        mSelectAllTv.setCompoundDrawablesWithIntrinsicBounds(selected ? R.drawable.ic_check_on : R.drawable.ic_check_off, 0, 0, 0);
    }


    private void showTipsDialog() {
        InvoiceTipsDialog tipsDialog = new InvoiceTipsDialog();
        tipsDialog.setTitleText(getString(R.string.notice));
        tipsDialog.setMessage(getString(R.string.invoice_title_tips));
        tipsDialog.showDialog(getSupportFragmentManager(), "openInvoice");
    }

    private void updateBottomBar(int totalChecked, int actTotal) {
        // Select-all shows as on only when at least one row exists and every row is checked. For
        // example, 3 rows with 3 checked gives on, while 0 rows gives off.
        setSelectAllState(totalChecked > 0 && listAdapter.getCount() == totalChecked);
        tvNextStep.setSelected(totalChecked > 0);
        tvNumber.setText(String.valueOf(totalChecked));
        tvPrice.setText(CommonUtils.formatPrice(actTotal));
        // The summed fee is divided by 100 before the limit check. For example, a total of 120000
        // becomes 1200.0, which is over 999, so the button is deselected and a toast is shown.
        validateAmount(actTotal / 100.f, true);
    }

    /**
     * Identical to TipsDialog except that the confirm button gets the accent background, when that
     * view exists.
     */
    public static class InvoiceTipsDialog extends TipsDialog {
        @Override
        protected void onTitleAndConfirmReady(TextView tvTitle, TextView tvConfirm) {
            if (tvConfirm != null) {
                tvConfirm.setBackgroundResource(R.drawable.btn_dialog_confirm_accent);
            }
        }
    }
}
