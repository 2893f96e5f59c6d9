/*
 * Dialog with cancel and confirm buttons, inflated in onCreate. Confirm calls the supplied
 * ConfirmListener, if one was given, and both buttons dismiss the dialog.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selvevia.android.callmec.R;

/**
 *  确认对话框
 */
public class ConfirmDialog extends Dialog {

    /**
     * May be null; confirm then only dismisses.
     */
    private ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context, R.style.CoreDialog);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_confirm);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick(v));
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        // The listener runs before dismiss, so it executes while the dialog is still showing.
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }


    public interface ConfirmListener {
        void onConfirm();
    }
}
