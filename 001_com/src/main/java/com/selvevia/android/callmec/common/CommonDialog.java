/*
 * A centred message dialog built from dlg_common. Its width is set to nine tenths of the display
 * width, and a touch outside it does not close it. The setters return this, so calls can be
 * chained, and setting a message also hides the divider. onClick dismisses the dialog for message
 * or confirm clicks, then passes every click, cancel included, to the single button listener.
 */
package com.selvevia.android.callmec.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView messageView, confirmView;
    private TextView titleView, cancelView;
    private View divider;
    /**
     * Nothing in the class changes these two flags after they are set, so message and confirm
     * clicks always dismiss the dialog.
     */
    private boolean dismissOnTextClick = true;
    private boolean dismissOnConfirmClick = true;
    /**
     * Called for each click on the message, confirm or cancel view, after any dismissal.
     */
    private View.OnClickListener buttonListener;

    public CommonDialog(Context context) {
        super(context, R.style.BaseDialog);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.dlg_common, null);
        messageView = (TextView) contentView.findViewById(R.id.tv_dialog_message);
        confirmView = (TextView) contentView.findViewById(R.id.tv_yes);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        cancelView = (TextView) contentView.findViewById(R.id.cancel_rule_tv);
        divider = contentView.findViewById(R.id.divider);

        // The title and the divider get no listener, so clicks on them never reach onClick.
        cancelView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        super.setContentView(contentView);
        Point size = new Point();
        Window window = getWindow();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        // Multiplying before dividing keeps integer precision. A display 1080 px wide gives
        // 1080*9/10 = 972, whereas 9/10 alone would be 0.
        window.getAttributes().width = size.x * 9 / 10;
        window.setGravity(Gravity.CENTER);
        // This stops only taps outside the dialog from closing it; the back key still goes through
        // the dialog's normal cancel handling.
        setCanceledOnTouchOutside(false);
    }

    public CommonDialog setMessageRes(@StringRes int resId) {
        setMessageText(getContext().getString(resId));
        return this;
    }

    public CommonDialog setMessageText(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        // Runs whenever a message is set, so a dialog with a message never shows the divider.
        divider.setVisibility(View.GONE);
        return this;
    }

    public CommonDialog setConfirmRes(@StringRes int resId) {
        setConfirmText(getContext().getString(resId));
        return this;
    }

    public CommonDialog setConfirmText(String btnText) {
        if (confirmView != null) {
            confirmView.setText(btnText);
        }
        return this;
    }

    public CommonDialog setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public CommonDialog setCancelRes(@StringRes int resId) {
        setCancelText(getContext().getString(resId));
        return this;
    }

    public CommonDialog setCancelText(String btnText) {
        if (cancelView != null) {
            cancelView.setText(btnText);
        }
        return this;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The cancel view has no case here, so a cancel click does not dismiss the dialog by
        // itself; it only reaches buttonListener.
        switch (v.getId()) {
            case R.id.tv_dialog_message:
                if (dismissOnTextClick) {
                    dismiss();
                }
                break;
            case R.id.tv_yes:
                if (dismissOnConfirmClick) {
                    dismiss();
                }
                break;
        }
        // Runs after dismiss, so the listener sees the dialog already closing.
        if (buttonListener != null) {
            buttonListener.onClick(v);
        }
    }
}
