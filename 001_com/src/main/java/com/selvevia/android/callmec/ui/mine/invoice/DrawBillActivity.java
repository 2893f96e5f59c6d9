package com.selvevia.android.callmec.ui.mine.invoice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.RecentInvoiceBean;
import com.selvevia.android.callmec.data.remote.InvoiceApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.setting.MoreActivity;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开具电子发票: the invoice form for the trips chosen in OpenInvoiceActivity. The caller passes the
 * total as "price" (yuan, as shown there) and the order ids as "id". The header, tax number and
 * mailbox are typed here; remarks, bank account and contact come back from MoreActivity. The form
 * starts from the member's last invoice. A successful submit returns RESULT_OK with an intent, so
 * the caller reloads its list.
 */
public class DrawBillActivity extends AppThemeActivity {
    /**
     * Request code of MoreActivity.
     */
    private static final int REQUEST_MORE = 1;
    /**
     * Invoice category sent with the form: 2 is an electronic invoice.
     */
    private static final String CATEGORY_ELECTRONIC = "2";
    /**
     * Invoice type sent with the form: 1 is a company header.
     */
    private static final String TYPE_COMPANY = "1";

    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.tv_invoice_header)
    TextView tv_invoice_header;
    @BindView(R.id.tv_taxpayer)
    TextView tv_taxpayer;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.et_taxpayer)
    EditText et_taxpayer;
    @BindView(R.id.et_mailbox)
    EditText et_mailbox;
    @BindView(R.id.et_company)
    EditText et_company;
    @BindView(R.id.rl_more)
    View rl_more;
    @BindView(R.id.rl_version_introduc)
    View rl_version_introduc;
    @BindView(R.id.ll_taxpayer)
    View ll_taxpayer;
    @BindView(R.id.ll_company)
    View ll_company;
    @BindView(R.id.textTypeContent)
    TextView textTypeContent;

    private String price;
    private List<Long> orderIds;
    /**
     * Filled by MoreActivity (or the last invoice): remarks, "bank,card" and "address,phone".
     */
    private String remarks = "";
    private String bankAccount = "";
    private String contactInformation = "";

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_draw_bill);
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.call_me_invoice_title);
        price = getIntent().getStringExtra("price");
        orderIds = (List<Long>) getIntent().getSerializableExtra("id");
        if (orderIds == null) {
            orderIds = new ArrayList<>();
        }
        tv_amount.setText(ResourceUtils.getFormattedString(R.string.price, price));
        textTypeContent.setText(R.string.invoice_content_passenger);
        loadRecentInvoice();
    }

    /**
     * Prefills the form from the member's last invoice; fields the user has typed are kept.
     */
    private void loadRecentInvoice() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        InvoiceApi.queryRecentInvoice(this, UserSession.getUserInfo().id, 2,
                new ResponseCallback<ResultBean<RecentInvoiceBean>>() {
                    @Override
                    public void onSuccess(ResultBean<RecentInvoiceBean> result) {
                        if (isDestroyed() || result == null || result.data == null) {
                            return;
                        }
                        RecentInvoiceBean recent = result.data;
                        fillIfEmpty(et_company, recent.name);
                        fillIfEmpty(et_taxpayer, recent.nsrsbh);
                        fillIfEmpty(et_mailbox, recent.email);
                        remarks = orEmpty(recent.bz);
                        bankAccount = orEmpty(recent.yhzh);
                        contactInformation = orEmpty(recent.contactInformation);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // The form simply stays empty.
                    }
                });
    }

    private static void fillIfEmpty(EditText editText, String value) {
        if (TextUtils.isEmpty(editText.getText()) && !TextUtils.isEmpty(value)) {
            editText.setText(value);
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Checks in order: at least one trip and a positive amount, the header, the tax number (15 to
     * 20 letters or digits), the mailbox. Shows the first failure and returns false.
     */
    private boolean validateInput(String header, String taxNumber, String mailbox) {
        if (orderIds.isEmpty() || CommonUtils.toDouble(price) <= 0) {
            showToast(R.string.invoice_no_trip);
            return false;
        }
        if (TextUtils.isEmpty(header)) {
            showToast(R.string.invoice_header_empty);
            return false;
        }
        if (!taxNumber.matches("[0-9A-Za-z]{15,20}")) {
            showToast(R.string.invoice_taxpayer_invalid);
            return false;
        }
        if (!mailbox.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            showToast(R.string.invoice_mailbox_invalid);
            return false;
        }
        return true;
    }

    private void submit() {
        String header = et_company.getText().toString().trim();
        String taxNumber = et_taxpayer.getText().toString().trim();
        String mailbox = et_mailbox.getText().toString().trim();
        if (!validateInput(header, taxNumber, mailbox)) {
            return;
        }
        InvoiceApi.submitInvoice(this, header, taxNumber, remarks, contactInformation, bankAccount,
                CATEGORY_ELECTRONIC, mailbox, TYPE_COMPANY, orderIds, UserSession.getUserInfo().id,
                UserSession.getPhoneNo(), price, textTypeContent.getText().toString(),
                new ResponseCallback<ResultBean>() {
                    @Override
                    public void onPreStart() {
                        showProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(ResultBean result) {
                        showToast(R.string.invoice_submit_success);
                        // A non-null intent tells OpenInvoiceActivity to reload.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        showToast(TextUtils.isEmpty(message) ? ResourceUtils.getString(R.string.tip_ex_op) : message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MORE && resultCode == RESULT_OK && data != null) {
            remarks = orEmpty(data.getStringExtra("remarks"));
            bankAccount = orEmpty(data.getStringExtra("yhzh"));
            contactInformation = orEmpty(data.getStringExtra("contactInformation"));
        }
    }

    @OnClick({R.id.tv_submit, R.id.rl_more, R.id.rl_version_introduc})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            case R.id.rl_more:
                // MoreActivity reads remarks as "bz" and hands them back as "remarks".
                Intent intent = new Intent(this, MoreActivity.class);
                intent.putExtra("bz", remarks);
                intent.putExtra("yhzh", bankAccount);
                intent.putExtra("contactInformation", contactInformation);
                startActivityForResult(intent, REQUEST_MORE);
                break;
            case R.id.rl_version_introduc:
                OpenInvoiceActivity.InvoiceTipsDialog tipsDialog = new OpenInvoiceActivity.InvoiceTipsDialog();
                tipsDialog.setTitleText(getString(R.string.notice));
                tipsDialog.setMessage(getString(R.string.invoice_title_tips));
                tipsDialog.showDialog(getSupportFragmentManager(), "drawBill");
                break;
            default:
                break;
        }
    }
}
