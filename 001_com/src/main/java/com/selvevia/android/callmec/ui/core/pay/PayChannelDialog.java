/*
 * Shows a full-width dialog anchored to the bottom of the screen where the user picks one of two
 * payment channels and confirms. The chosen channel is kept only as the selected flag on the two
 * label TextViews. Tapping a row selects its label and clears the other. Confirm turns that flag
 * into a type code for the abstract onPayTypeSelected, then stays unclickable until
 * enableConfirmButton is called. Views are bound in onCreate, so the dialog must be shown before
 * any click or enable call can reach them.
 */
package com.selvevia.android.callmec.ui.core.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;

/**
 * 支付宝微信支付弹窗
 */
public abstract class PayChannelDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;
    private TextView confirmButton;
    private TextView wechatText;
    private TextView alipayText;

    /**
     * The price and balance arguments are not read or stored; only the fullscreen dialog style is
     * applied.
     */
    public PayChannelDialog(Context context, String price, double balance) {
        super(context, R.style.Dialog_Fullscreen);
    }

    /**
     * Runs from onCreate after setContentView, because findViewById finds nothing before the
     * layout is set. The WeChat label starts selected, so confirm works without a tap on a row.
     */
    private void initViews() {
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_ali_pay);
        alipayLayout.setOnClickListener(this);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wx_pay);
        wechatLayout.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.confirm_pay_btn);
        findViewById(R.id.close_iv).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        wechatText = (TextView) findViewById(R.id.tv_wx_pay);
        alipayText = (TextView) findViewById(R.id.tv_ali_pay);
        wechatText.setSelected(true);
    }

    /**
     * Called by the controller when a payment request finishes. The attached check skips the call
     * when the views were never bound or the dialog has left the window.
     */
    public void enableConfirmButton() {
        if (confirmButton != null && confirmButton.isAttachedToWindow()) {
            confirmButton.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row handler selects its own label and clears the other, so tapping rows never
        // leaves both labels selected.
        switch (v.getId()) {
            case R.id.rl_ali_pay:
                if (!alipayText.isSelected()) {
                    alipayText.setSelected(true);
                }
                wechatText.setSelected(false);
                break;
            case R.id.rl_wx_pay:
                if (!wechatText.isSelected()) {
                    wechatText.setSelected(true);
                }
                alipayText.setSelected(false);
                break;
            case R.id.confirm_pay_btn:
                // If no channel is selected, a prompt is shown and the button stays clickable.
                if (!wechatText.isSelected() && !alipayText.isSelected()) {
                    ToastUtil.show(getContext(), R.string.please_select_pay_type);
                    return;
                }
                // WeChat is checked first, so it would win (type 2) if both labels were ever
                // selected.
                if (wechatText.isSelected()) {
                    onPayTypeSelected(2);
                } else if (alipayText.isSelected()) {
                    onPayTypeSelected(1);
                }
                // Stays unclickable until enableConfirmButton runs from the payment request's
                // onLoadComplete.
                confirmButton.setClickable(false);//防止快速点击
                break;
            case R.id.close_iv:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_channel_select);
        Window dialogWindow = getWindow();
        // The screen-width width and bottom gravity make the dialog span the screen along its
        // bottom edge.
        dialogWindow.getAttributes().width = DeviceUtils.getScreenWidth(getContext());
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.animate_dialog);
        initViews();
    }

    /**
     * @param type 1为支付宝 2为微信支付
     */
    public abstract void onPayTypeSelected(int type);
}
