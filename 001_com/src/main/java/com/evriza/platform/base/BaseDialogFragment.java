package com.evriza.platform.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evriza.platform.R;
import com.evriza.platform.util.MathUtil;

/**
 * BaseDialogFragment
 *
 */
public abstract class BaseDialogFragment extends DialogFragment implements
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
    protected Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // context is assigned in onAttach, which runs before onCreateDialog, so it is set here.
        Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        View contentView = createContentView();

        Window window = dialog.getWindow();
        window.setContentView(contentView);

        // Without FLAG_DIM_BEHIND the dimAmount set below has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp;
        // The size is set before reading the attributes, so lp already carries the width and
        // height and configureWindow can still override them.
        window.setLayout(getDialogWidth(), getDialogHeight());
        lp = window.getAttributes();
        // Out-of-range values are clamped. For example, 1.4 becomes 1.0 and -0.2 becomes 0.0.
        lp.dimAmount = MathUtil.clamp(getDimAmount(), 0.0F, 1.0F);
        // Subclass changes to lp only take effect through the setAttributes call that follows.
        configureWindow(lp);

        window.setAttributes(lp);

        // Runs after the window is fully configured but before the dialog is shown.
        onContentViewCreated(contentView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShow(dialog);
            }
        });

        // Routes the dialog's cancel and dismiss events to this fragment's onCancel and onDismiss.
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        return dialog;
    }

 
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content
     * .DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
      
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
       
    }

    ////////////////////Protected///////////////////////////

    /**
     * configures the dialog's layoutParams
     */
    protected void configureWindow(WindowManager.LayoutParams outParams) {

    }

    /**
     * sets whether or not the dialog has a dim effect and how much it dims the background.
     *
     * @return valid range: [0 1]
     */
    protected float getDimAmount() {
        // By default the background is dimmed halfway.
        return 0.5f;
    }

    protected int getDialogHeight() {
        // By default the dialog fills the window in both directions.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * creates content view for this dialog
     */
    protected abstract View createContentView();

    /**
     * notify when the dialog is shown
     */
    protected abstract void onDialogShow(DialogInterface dialog);

    /**
     * called after content view is created
     */
    protected void onContentViewCreated(final View contentView) {

    }

    /**
     * should return true if this dialog can be canceled when touches outside of it's bounds
     */
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

}
