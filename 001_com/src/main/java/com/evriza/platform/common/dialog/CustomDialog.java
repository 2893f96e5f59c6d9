package com.evriza.platform.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evriza.platform.R;

/**
 * CustomDialog: the app's common dialog. A title with a close control, a message (or a custom
 * view) and up to two buttons: left (negative, cancel) and right (positive, confirm). A button
 * shows once it is set. Buttons do not close the dialog by themselves; their listeners do.
 */
public class CustomDialog extends Dialog {

    /**
     * Click on a dialog button. Override either method: onClick hands over to onButtonClick
     * unless it is overridden itself.
     */
    public abstract static class DialogClickListener {

        public void onClick() {
            onButtonClick();
        }

        public void onButtonClick() {
        }
    }

    private TextView titleView;
    private View closeView;
    private TextView messageView;
    private FrameLayout contentLayout;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * A dialog showing the given view as its content.
     */
    public CustomDialog(Context context, View contentView) {
        super(context, R.style.CommonDialog);
        init();
        contentLayout.removeAllViews();
        contentLayout.addView(contentView);
    }

    /**
     * A dialog showing a message.
     *
     * @param title the title, or null for the default one
     */
    public CustomDialog(Context context, CharSequence message, CharSequence title) {
        super(context, R.style.CommonDialog);
        init();
        messageView.setText(message);
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * @param titleResId the title, or 0 for the default one
     */
    public CustomDialog(Context context, String message, int titleResId) {
        this(context, message, titleResId == 0 ? null : context.getText(titleResId));
    }

    /**
     * @param titleResId the title, or 0 for the default one
     */
    public CustomDialog(Context context, int messageResId, int titleResId) {
        this(context, context.getText(messageResId), titleResId == 0 ? null : context.getText(titleResId));
    }

    private void init() {
        setContentView(R.layout.common_custom_dialog);
        titleView = (TextView) super.findViewById(R.id.dialog_title);
        closeView = super.findViewById(R.id.close_dialog);
        messageView = (TextView) super.findViewById(R.id.dialog_msg);
        contentLayout = (FrameLayout) super.findViewById(R.id.content_dialog);
        leftButton = (TextView) super.findViewById(R.id.dialog_cancel);
        rightButton = (TextView) super.findViewById(R.id.dialog_ok);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces what the close control does (by default it closes the dialog).
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * Whether the back key closes the dialog.
     */
    public void setCancelableOnBack(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * Whether the back key or a touch outside closes the dialog.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    public void setLeftButton(int textResId, DialogClickListener listener) {
        setButton(leftButton, textResId, listener);
    }

    public void setRightButton(int textResId, DialogClickListener listener) {
        setButton(rightButton, textResId, listener);
    }

    public void setNegativeButton(int textResId, DialogClickListener listener) {
        setLeftButton(textResId, listener);
    }

    public void setPositiveButton(int textResId, DialogClickListener listener) {
        setRightButton(textResId, listener);
    }

    public void setCancelButton(int textResId, DialogClickListener listener) {
        setLeftButton(textResId, listener);
    }

    public void setConfirmButton(int textResId, DialogClickListener listener) {
        setRightButton(textResId, listener);
    }

    private void setButton(TextView button, int textResId, final DialogClickListener listener) {
        button.setText(textResId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }
}
