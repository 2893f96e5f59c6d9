/*
 * Edits remarks, bank details and contact details passed in as intent extras, then returns the
 * edited values to the caller as the activity result. initView fills the fields once the layout is
 * added. onClick packs them back, joining each pair of fields with a comma.
 */
package com.selvevia.android.callmec.ui.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

/**
 * 更多信息
 **/
public class MoreActivity  extends AppThemeActivity {
    @BindView(R.id.et_remarks)
    EditText etRemarks;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_opening_bank)
    EditText etOpeningBank;
    @BindView(R.id.et_card_number)
    EditText etCardNumber;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_more_info);
    }

    @Override
    protected void onContentAdded() {
        setTitle("更多信息");
        initView();
    }

    protected void initView(){
        // Remarks arrive under the extra "bz" but are returned under "remarks", so the caller
        // reads and writes different keys.
        String remarks = getIntent().getStringExtra("bz");
        String yhzh = getIntent().getStringExtra("yhzh");
        if (!TextUtils.isEmpty(remarks)){
            etRemarks.setText(remarks);
        }
        if (!TextUtils.isEmpty(yhzh)){
            // Comma-joined pair: "X,123" fills opening bank "X" and card number "123". Parts past
            // the second are ignored, and a missing second part leaves the card number empty.
            String[] yhzhs = yhzh.split(",");
            if (yhzhs != null){
                etOpeningBank.setText(yhzhs.length>0?yhzhs[0]:"");
                etCardNumber.setText(yhzhs.length>1?yhzhs[1]:"");
            }
        }
        String contactInformation = getIntent().getStringExtra("contactInformation");
        if (!TextUtils.isEmpty(contactInformation)){
            // Same comma split as the bank pair, with address first and phone second.
            String[] strs = contactInformation.split(",");
            if (strs != null){
                etAddress.setText(strs.length>0?strs[0]:"");
                etPhone.setText(strs.length>1?strs[1]:"");
            }

        }
        tvSubmit.setSelected(true);
    }
    @OnClick({ R.id.tv_submit})
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit){
            Intent intent = new Intent();
            // Remarks are returned as typed, while the other four fields are trimmed before being
            // joined.
            String remarks = etRemarks.getText().toString();
            intent.putExtra("remarks", remarks);
            String openingBank = etOpeningBank.getText().toString().trim();
            String cardNumber = etCardNumber.getText().toString().trim();
            // When both fields are empty the result is an empty string, not a lone comma. If only
            // one side is empty the comma is kept: bank "X" with no card gives "X,", which
            // initView reads back as bank "X" and an empty card number.
            if (TextUtils.isEmpty(openingBank)&& TextUtils.isEmpty(cardNumber)){
                intent.putExtra("yhzh", "");
            }else {
                intent.putExtra("yhzh", openingBank+","+cardNumber);
            }
            String address = etAddress.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)&& TextUtils.isEmpty(address)){
                intent.putExtra("contactInformation", "");
            }else {
                intent.putExtra("contactInformation", address+","+phone);
            }
            setResult(RESULT_OK,intent);
            finish();

        }

    }
}
