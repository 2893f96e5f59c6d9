/*
 * Shows the user's saved common riders and lets one be chosen as the rider for an order. The
 * starting choice comes from the "key_other_name" and "key_other_phone" extras, and falls back to
 * the user's own name string and phone. The list loads through MiscApi.queryCommonRiders, and
 * tapping a row moves the choice, which CommonRiderAdapter receives as a phone number. The add
 * link opens AddContactsActivity, and its result is appended to the list. Confirm returns the
 * chosen name and phone with RESULT_OK, or closes without setting a result when no phone is
 * chosen.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CommonRiderBean;
import com.selvevia.android.callmec.data.remote.MiscApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

import java.util.List;

public class CommonRiderActivity extends AppThemeActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.contacts_lv)
    ListView mContactsLv;
    @BindView(R.id.confirm_loc_btn)
    TextView mConfirmLocBtn;

    private CommonRiderAdapter adapter;

    /**
     * The current choice lives in these two fields. onItemClick updates them, and confirm returns
     * them.
     */
    private String selectedName;
    private String selectedPhone;

    @Override
    protected View getContentView() {
        return inflate(R.layout.act_common_rider);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled AddContactsActivity adds nothing. The request code is not checked, because
        // the only request started here uses 0.
        if (resultCode != RESULT_OK) {
            return;
        }
        CommonRiderBean bean = new CommonRiderBean();
        bean.membershipName = data.getStringExtra("key_other_name");
        bean.commonPhone = data.getStringExtra("key_other_phone");
        // AddContactsActivity has already saved this rider on the server before returning, so it
        // is shown locally at once without reloading the list.
        adapter.addRider(bean);
        adapter.notifyDataSetChanged();

    }

    @OnClick({R.id.get_contact_tv, R.id.confirm_loc_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_contact_tv:
                Intent it = new Intent(mContext, AddContactsActivity.class);
                startActivityForResult(it, 0);
                break;
            case R.id.confirm_loc_btn:
                // With no phone chosen, no result is set, so the caller gets the default
                // RESULT_CANCELED.
                if (!TextUtils.isEmpty(selectedPhone)) {
                    Intent data = new Intent();
                    data.putExtra("key_other_name", selectedName);
                    data.putExtra("key_other_phone", selectedPhone);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.label_common_rider);
        selectedName = getIntent().getStringExtra("key_other_name");
        selectedPhone = getIntent().getStringExtra("key_other_phone");
        // With no rider passed in, default to the current user
        if (TextUtils.isEmpty(selectedPhone)) {
            selectedName = ResourceUtils.getString(R.string.callme_me);
            selectedPhone = UserSession.getPhoneNo();
        }
        // The adapter starts with no riders and is filled when the query below returns. The
        // starting phone is passed so the adapter can mark the matching row.
        adapter = new CommonRiderAdapter(mContext, null);
        adapter.setSelectedPhone(selectedPhone);
        mContactsLv.setAdapter(adapter);
        mContactsLv.setOnItemClickListener(this);

        //请求联系人接口
        MiscApi.queryCommonRiders(this, new ResponseCallback<ResultBean<List<CommonRiderBean>>>() {
            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(ResultBean<List<CommonRiderBean>> bean) {
                // Fills the list once the server responds. The choice made in onContentAdded is
                // kept.
                adapter.setRiders(bean.data);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's rider becomes the choice, and the adapter is told the new phone so the
        // marked row moves.
        CommonRiderBean item = adapter.getItem(position);
        selectedName = item.membershipName;
        selectedPhone = item.commonPhone;
        adapter.setSelectedPhone(selectedPhone);
        adapter.notifyDataSetChanged();
    }
}
