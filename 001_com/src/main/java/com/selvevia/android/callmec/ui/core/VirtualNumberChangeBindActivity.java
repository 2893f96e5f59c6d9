/*
 * Collects a phone number, then asks the server for a virtual number for the order and dials it.
 * launch starts the screen for a result and passes the OrderInfoBean as a serializable extra.
 * onContentAdded draws the fixed description. onViewClicked checks the entered number and saves it
 * in SpHelper before calling MiscApi.dialDriverVirtual. On a successful reply it starts the dial,
 * sets RESULT_OK and finishes, so the caller receives request code 0x1111 with RESULT_OK.
 */
package com.selvevia.android.callmec.ui.core;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.bumptech.glide.Glide;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DialUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.SpHelper;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.PhoneNumberBean;
import com.selvevia.android.callmec.data.remote.MiscApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.SimCardCounter;

public class VirtualNumberChangeBindActivity extends AppThemeActivity {
    @BindView(R.id.phone_bind_et)
    EditText mPhoneBindEt;
    @BindView(R.id.call_tv)
    TextView mCallTv;
    @BindView(R.id.des_iv)
    ImageView mDesIv;
    @BindView(R.id.content_tv)
    TextView mContentTv;
    /**
     * The bean is read back with getSerializableExtra under the same "key_order_info" key, and the
     * caller matches its result on request code 0x1111.
     */
    public static void launch(Activity context, OrderInfoBean bean) {
        Intent intent = new Intent(context, VirtualNumberChangeBindActivity.class);
        intent.putExtra("key_order_info", bean);
        context.startActivityForResult(intent, 0x1111);
    }
    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_virtual_number_change_bind);
    }

    @Override
    protected void onContentAdded() {
        setContentBackground(ResourceUtils.getColor(R.color.white));
        setTitle(R.string.Privacy_protection);
        // Glide loads the local description drawable into mDesIv.
        Glide.with(this).load(R.drawable.virtual_number_description).into(mDesIv);
        String contentHint = ResourceUtils.getString(R.string.virtual_number_change_content_hint);
        // The regex "\\n" matches newline characters in the string resource and turns them into
        // <br/>, because Html.fromHtml would otherwise collapse them into spaces.
        mContentTv.setText(Html.fromHtml(contentHint.replaceAll("\\n", "<br/>")));
    }
    @OnClick(R.id.call_tv)
    public void onViewClicked() {
        String phoneDest = mPhoneBindEt.getText().toString();
        // Three outcomes: empty input shows the field's hint as a toast, a number that
        // CommonUtils.isPhoneNumber accepts starts the request, and anything else shows the
        // driver_lack_of_reservation message.
        if (TextUtils.isEmpty(phoneDest)) {
            ToastUtil.show(this, mPhoneBindEt.getHint().toString());
        } else if(CommonUtils.isPhoneNumber(phoneDest)) {
            OrderInfoBean orderInfoBean = (OrderInfoBean) getIntent().getSerializableExtra("key_order_info");
            SpHelper spHelper = SpHelper.getInstance(this);
            // The number and the dialog flag are saved before the request, so they stay stored
            // even if the request then fails.
            spHelper.putString("virtual_phone_bind_PHONE_NO", phoneDest);
            spHelper.putBoolean("virtual_phone_bind_dialog", true);

            // The order bean from the launch extra, the number 4097 and true are passed to
            // MiscApi.dialDriverVirtual as they stand; mContext comes from the base activity.
            MiscApi.dialDriverVirtual(mContext, orderInfoBean, 4097,true, new ResponseCallback<ResultBean<PhoneNumberBean>>() {
                @Override
                public void onFailure(int code, String msg) {
                    // An empty failure message shows nothing.
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtil.show(VirtualNumberChangeBindActivity.this, msg);
                    }
                }

                @Override
                public void onSuccess(ResultBean<PhoneNumberBean> bean) {
                    if(bean != null){
                        // Dialing needs both CODE_SUCCESS and non-null data; otherwise a non-empty
                        // server message is toasted, and a null bean is ignored.
                        if(bean.code==ResultBean.CODE_SUCCESS && bean.data != null){
                            int simCount = SimCardCounter.getSimCardCount(VirtualNumberChangeBindActivity.this);
                            // simCount > 1 is passed to dialWithFlag as its flag, so the flag is
                            // true only on devices with more than one SIM.
                            DialUtils.dialWithFlag(VirtualNumberChangeBindActivity.this, bean.data.phoneNoX, simCount > 1);
                            setResult(RESULT_OK);
                            finish();
                        }else if(!TextUtils.isEmpty(bean.message)){
                            ToastUtil.show(VirtualNumberChangeBindActivity.this, bean.message);
                        }
                    }
                }
            });
        } else {
            ToastUtil.show(this, ResourceUtils.getString(R.string.driver_lack_of_reservation));
        }
    }
}
