/*
 * Builds the permission dialog as an AlertDialog. Every positive or negative button it installs is
 * wrapped, so a click first runs the caller's own click listener and then forwards to the stored
 * BaseDialogListener as onConfirm or onCancel. The constructor sets a default settings button and
 * cancel button through those same overrides. The listener field is read only when a button is
 * clicked, so setListener may be called after construction and still takes effect.
 */
package com.evriza.platform.util.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evriza.platform.R;

public class PermissionDialogBuilder extends AlertDialog.Builder {


    /**
     * Read at click time by dispatchCancel and dispatchConfirm. While it is null, clicks only run
     * the per-button listener.
     */
    private BaseDialogListener listener;

    public PermissionDialogBuilder(Context context) {
        super(context);
        // These calls reach the overridden setPositiveButton and setNegativeButton below, so even
        // the default buttons dispatch to the listener.
        setSettingButton(R.string.setting);
        setCancelButton(R.string.cancel);
    }

    private void dispatchCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void dispatchConfirm() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int negativeButtonTextId,
                                             final DialogInterface.OnClickListener clickListener) {
        // The wrapper runs the caller's listener first, then onCancel. A null listener means a
        // plain cancel button that still reports onCancel.
        super.setNegativeButton(negativeButtonTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
                dispatchCancel();
            }
        });
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence negativeButtonText,
                                            final DialogInterface.OnClickListener clickListener) {
        super.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
                dispatchCancel();
            }
        });
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int positiveButtonTextId,
                                             final DialogInterface.OnClickListener clickListener) {
        // Same wrapping as the negative button, but this one ends with onConfirm.
        super.setPositiveButton(positiveButtonTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
                dispatchConfirm();
            }
        });
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence positiveButtonText,
                                            final DialogInterface.OnClickListener clickListener) {
        super.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
                dispatchConfirm();
            }
        });
        return this;
    }

    public void setListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    public void setCancelButton(int cancelStrId) {
        // Passing null still installs the wrapper, so the button only dispatches onCancel.
        setNegativeButton(cancelStrId, null);
    }

    public void setSettingButton(int settingStrId) {
        setPositiveButton(settingStrId, null);
    }


}
