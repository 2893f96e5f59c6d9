/*
 * Shows a dialog with a title, a message and two buttons, and routes button presses and its
 * dismissal to one BaseDialogListener. The setters only store values: title and message are read
 * when createContentView inflates the layout, so they must be set before the dialog is shown. The
 * ok button calls onConfirm, the other button calls onCancel, and every dismissal ends in
 * onDismissed.
 */
package com.evriza.platform.util.permission;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evriza.platform.R;
import com.evriza.platform.base.BaseDialogFragment;

/**
 * Explains a permission the user has refused, with a button to the settings and one to cancel.
 * The listener hears which button was pressed, and onDismissed when the dialog goes away.
 */
public class PermissionDialog extends BaseDialogFragment {

    private String title;
    private String message;
    private BaseDialogListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog in the activity; nothing happens without a live activity.
     */
    public void showInActivity(FragmentActivity activity, String tag) {
        // A null or finishing activity, or an instance that is already added, returns without
        // showing, so one instance is never shown twice.
        if (activity == null || activity.isFinishing() || isAdded()) {
            return;
        }
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(context, R.layout.base_dialog_permission, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_msg)).setText(message);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_ok).setOnClickListener(this);
        return view;
    }

    @Override
    protected int getDialogWidth() {
        // Four fifths of the screen width, truncated to an int: a screen 1080 pixels wide gives
        // 864.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void onDialogShow(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        // Without a listener, either button only dismisses. With a listener, the press is reported
        // and the dialog is not dismissed here.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.dialog_ok) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including the one made by dismiss in onClick.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
