/*
 * A DialogFragment that holds a title, a message and a BaseDialogListener, and turns them into a
 * PermissionDialogBuilder dialog inside onCreateDialog. The setters must therefore run before the
 * fragment is shown, because the fields are read only when the dialog is created. showInActivity
 * reaches the support FragmentManager and adds the fragment with a state-loss-tolerant commit. On
 * dismissal the listener's onDismissed runs, in addition to the confirm or cancel calls that the
 * builder dispatches.
 */
package com.evriza.platform.util.permission;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 权限对话框
 */
public class SimpleDialog extends DialogFragment {

    protected String title;

    protected String message;
    protected BaseDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an activity, createDialog returns null and the default DialogFragment dialog is
        // used instead.
        Dialog dialog = createDialog(getActivity());
        if (dialog != null) {
            return dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss avoids the IllegalStateException a normal commit throws
            // after the activity's state has been saved. A null manager shows nothing.
            ft.commitAllowingStateLoss();
        }
    }

    public Dialog createDialog(FragmentActivity context) {
        if (context == null) {
            return null;
        }
        PermissionDialogBuilder builder = new PermissionDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The builder reads this listener at click time, so the buttons reach onConfirm or
        // onCancel.
        builder.setListener(listener);
        Dialog dialog = builder.create();
        // Touching outside does not close the dialog, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInActivity(FragmentActivity context, String tag) {
        if (context != null) {
            FragmentManager supportaManager = context.getSupportFragmentManager();
            if (supportaManager != null) {
                show(supportaManager, tag);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including after a button press, so it may follow onConfirm or
        // onCancel.
        if (listener != null) {
            listener.onDismissed();
        }
    }

}
