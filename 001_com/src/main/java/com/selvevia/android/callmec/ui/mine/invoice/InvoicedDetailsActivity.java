/*
 * Loads one issued invoice by the id passed in the launching intent and fills a detail screen with
 * it, hiding optional rows that have no data. onContentAdded reads the id, and loadDetails asks
 * InvoiceApi for the details only while a user session is logged in. The success callback writes
 * name, tax number, content, amount and email. It splits comma-joined strings into address/phone
 * and bank/account fields. The stored invoiceId is reused when textMore is tapped to open
 * OpenInvoiceActivity for the trips on this invoice.
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.DetailsInfoBean;
import com.selvevia.android.callmec.data.remote.InvoiceApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

/**
 * @Decription invoice details
 */
public class InvoicedDetailsActivity extends AppThemeActivity {
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.tv_taxpayer)
    TextView tv_taxpayer;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_remarks)
    TextView tv_remarks;
    @BindView(R.id.tv_opening_bank)
    TextView tv_opening_bank;
    @BindView(R.id.tv_card_number)
    TextView tv_card_number;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_mailbox)
    TextView tv_mailbox;

    @BindView(R.id.ll_remarks)
    View ll_remarks;
    @BindView(R.id.ll_opening_bank)
    View ll_opening_bank;
    @BindView(R.id.ll_card_number)
    View ll_card_number;
    @BindView(R.id.ll_area)
    View ll_area;
    @BindView(R.id.llPhone)
    View llPhone;
    @BindView(R.id.textMore)
    TextView textMore;

    @BindView(R.id.viewLine0)
    View viewLine0;
    @BindView(R.id.viewLine1)
    View viewLine1;
    @BindView(R.id.viewLine2)
    View viewLine2;
    @BindView(R.id.viewLine3)
    View viewLine3;
    @BindView(R.id.viewLine4)
    View viewLine4;
    @BindView(R.id.viewLine5)
    View viewLine5;
    @BindView(R.id.viewLine6)
    View viewLine6;
    @BindView(R.id.viewLineArea)
    View viewLineArea;
    @BindView(R.id.viewLinePhone)
    View viewLinePhone;

    /**
     * Set once from the intent; may be null if the activity was started without an "id" extra, in
     * which case tapping textMore shows a toast.
     */
    private String invoiceId;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_invoiced_details);
    }

    @Override
    protected void onContentAdded() {
        setTitle("详情");
        loadFromIntent();
    }

    private void loadFromIntent() {
        // Key "id" is the one InvoiceRecordActivity puts when an entry is tapped.
        invoiceId = getIntent().getStringExtra("id");
        loadDetails(invoiceId);
    }

    private void loadDetails(String id) {
        // With no logged-in session no request is made, and every field keeps its layout default.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        InvoiceApi.queryInvoiceDetail(mContext, id, new ResponseCallback<ResultBean<DetailsInfoBean>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean<DetailsInfoBean> resultBean) {
                // A missing body or data shows a generic error toast and leaves all views as they
                // were.
                if (resultBean == null || resultBean.data == null) {
                    showToast(R.string.tip_ex_op);
                    return;
                }
                DetailsInfoBean bean = resultBean.data;
                tv_company.setText(bean.invoiceName);
                tv_taxpayer.setText(bean.invoiceNsrsbh);
                tv_content.setText(bean.invoiceContent);
                // The unit is appended as text; for example, an invoiceMoney of 12.5 shows as
                // "12.5元".
                tv_amount.setText(bean.invoiceMoney + "元");
                if (!TextUtils.isEmpty(bean.invoiceContactInformation)) {
                    // Address and phone come from one comma-joined string. "Road 1,138" gives
                    // address "Road 1" and phone "138". With only one part the phone row stays
                    // visible with its default text, and parts after the second are ignored.
                    String[] array = bean.invoiceContactInformation.split(",");
                    if (array != null && array.length > 0) {
                        tv_address.setText(array[0]);
                        if (array.length > 1) {
                            tv_phone.setText(array[1]);
                        }
                    } else {
                        // Reached when the string is only commas: ",".split(",") drops trailing
                        // empty strings and returns a zero-length array, so both rows and their
                        // dividers are hidden.
                        ll_area.setVisibility(View.GONE);
                        llPhone.setVisibility(View.GONE);
                        viewLineArea.setVisibility(View.GONE);
                        viewLinePhone.setVisibility(View.GONE);
                    }
                } else {
                    ll_area.setVisibility(View.GONE);
                    llPhone.setVisibility(View.GONE);
                    viewLineArea.setVisibility(View.GONE);
                    viewLinePhone.setVisibility(View.GONE);
                }
                // The remarks row and its divider viewLine6 are shown only when invoiceBz has
                // text, and they are set explicitly both ways.
                if (!TextUtils.isEmpty(bean.invoiceBz)) {
                    tv_remarks.setText(bean.invoiceBz);
                    ll_remarks.setVisibility(View.VISIBLE);
                    viewLine6.setVisibility(View.VISIBLE);
                } else {
                    ll_remarks.setVisibility(View.GONE);
                    viewLine6.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.invoiceYhzh)) {
                    // Bank name and account use the same comma format. "Bank,6222" fills both
                    // rows. A single part leaves the card number at its default. A string of only
                    // commas splits to length 0 and hides both rows and dividers viewLine4 and
                    // viewLine5.
                    String[] str = bean.invoiceYhzh.split(",");
                    if (str == null || str.length == 0) {
                        viewLine4.setVisibility(View.GONE);
                        viewLine5.setVisibility(View.GONE);
                        ll_opening_bank.setVisibility(View.GONE);
                        ll_card_number.setVisibility(View.GONE);
                    } else {
                        if (str.length > 0) {
                            tv_opening_bank.setText(str[0]);
                        }
                        if (str.length > 1) {
                            tv_card_number.setText(str[1]);
                        }
                        viewLine4.setVisibility(View.VISIBLE);
                        viewLine5.setVisibility(View.VISIBLE);
                        ll_opening_bank.setVisibility(View.VISIBLE);
                        ll_card_number.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewLine4.setVisibility(View.GONE);
                    viewLine5.setVisibility(View.GONE);
                    ll_opening_bank.setVisibility(View.GONE);
                    ll_card_number.setVisibility(View.GONE);
                }
                tv_mailbox.setText(bean.invoiceEmail);
                // A trip count of zero hides the link. Otherwise Html.fromHtml renders the count
                // in colour; an orderCount of 3 reads "一张发票，共3个行程" with the 3 in #4e92f7.
                if (resultBean == null || resultBean.data == null || resultBean.data.orderCount == 0) {
                    textMore.setVisibility(View.GONE);
                } else {
                    textMore.setText(Html.fromHtml("一张发票，共<font color= '#4e92f7'>" + resultBean.data.orderCount + "</font>个行程"));
                    textMore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Error code 1 is silent; any other code shows the message from the server as a
                // short toast.
                if (errCode != 1) {
                    Toast.makeText(getBaseContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bound by the generated binding, which wraps it in a debouncing listener.
     */
    @OnClick(R.id.textMore)
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.textMore:
                // invoiceId comes only from the intent, so an empty value means there is no id to
                // query trips with.
                if (TextUtils.isEmpty(invoiceId)) {
                    Toast.makeText(this, "未获得发票编号，请重新获取数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(this, OpenInvoiceActivity.class);
                // The invoice id and the screen title are passed under the keys "invoiceId" and
                // "title".
                intent.putExtra("invoiceId", invoiceId);
                intent.putExtra("title", "所含行程");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
