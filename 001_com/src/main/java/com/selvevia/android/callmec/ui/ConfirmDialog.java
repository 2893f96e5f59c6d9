/*
 * Shows a themed dialog with a message and two buttons: confirm runs the optional ConfirmListener
 * and then dismisses, while cancel only dismisses.
 */
package com.selvevia.android.callmec.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

/**
 * 确认对话框
 */

public class ConfirmDialog extends Dialog {

    /**
     * May be null; confirm then just closes the dialog.
     */
    private ConfirmListener listener;
    private String message;

    public ConfirmDialog(Context context, String message, ConfirmListener listener) {
        super(context, R.style.AppTheme_Dialog);
        this.listener = listener;
        this.message = message;
    }

    public interface ConfirmListener {

        void onConfirm();

    }

    private void onCancelClick(View view) {
        this.dismiss();
    }

    private void onConfirmClick(View view) {
        // The listener runs before dismiss, so it executes while this dialog is still showing.
        if (listener != null) {
            listener.onConfirm();
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_myconfig_exit);
        final View buttonFalse = findViewById(R.id.bt_myconfig_exit_false);
        final View buttonTrue = findViewById(R.id.bt_myconfig_exit_true);
        final TextView textreminds = (TextView) findViewById(R.id.bt_myconfig_exit_remind);
        buttonFalse.setOnClickListener(view -> onCancelClick(view));
        buttonTrue.setOnClickListener(view -> onConfirmClick(view));
        // The message is applied only once the layout exists, which is why the constructor just
        // stores it.
        textreminds.setText(message);
    }
}
