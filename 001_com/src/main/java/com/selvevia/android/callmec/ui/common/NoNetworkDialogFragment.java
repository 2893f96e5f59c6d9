/*
 * A dialog fragment telling the user there is no network, with static helpers to show, show again
 * or remove it; every helper skips a finishing or destroyed activity. Its settings link only
 * dismisses the dialog.
 */
package com.selvevia.android.callmec.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.evriza.platform.base.BaseDialogFragment;
import com.selvevia.android.callmec.R;

public class NoNetworkDialogFragment extends BaseDialogFragment {

    public static DialogFragment showDialog(Activity activity) {
        // Only a FragmentActivity has the support fragment manager; any other activity gets null.
        if (activity instanceof FragmentActivity) {
            if (activity.isFinishing()) {
                return null;
            }
            if (activity.isDestroyed()) {
                return null;
            }
            // A failed show, such as one after the activity saved its state, is swallowed and
            // reported as null.
            try {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                NoNetworkDialogFragment dialogFragment = new NoNetworkDialogFragment();
                dialogFragment.show(fm, "no_network");
                return dialogFragment;
            } catch (Exception e) {
                return null;
            }

        }
        return null;
    }

    /**
     * Shows again a dialog that was hidden. Does nothing for a finishing or destroyed activity.
     */
    public static void reshowDialog(FragmentActivity activity, DialogFragment dialogFragment) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.show(dialogFragment);
        // commitAllowingStateLoss lets the change go through even after the activity saved its
        // state, at the cost of it being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public static void removeDialog(FragmentActivity activity, DialogFragment dialogFragment) {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(dialogFragment);
        // Same state-loss-tolerant commit as reshowDialog, so removal works after the activity's
        // state is saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_network, null);
        view.findViewById(R.id.link_to_setting).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onDialogShow(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_to_setting:
                // The settings link only closes the dialog here; commit state loss is tolerated as
                // in the helpers above.
                dismissAllowingStateLoss();
                break;

        }
    }
}
