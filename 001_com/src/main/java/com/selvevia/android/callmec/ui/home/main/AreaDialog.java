/*
 * Builds and shows a modal dialog with a message, an OK button and a cancel button. When the
 * dialog was opened from MainActivity, OK starts BusinessAreaActivity for a result, passing the
 * activity's title text and the current map camera target read through its HomeMapPresenter. Both
 * buttons then dismiss the dialog.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

public class AreaDialog {

    public static void showAreaDialog(final Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.CoreDialog);
        dialog.setContentView(R.layout.layout_dialog_area);
        // Touching outside does not close it, so the buttons or a back press end it. The cancel
        // listener below takes no extra action.
        dialog.setCanceledOnTouchOutside(false);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView btnOk = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_negative);

        // A null or empty message leaves the text that the layout defines.
        if (!TextUtils.isEmpty(msg)) {
            tvMessage.setText(msg);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other context the click only dismisses the dialog.
                if (context instanceof MainActivity) {
                    MainActivity activity = (MainActivity) context;
                    Intent intent = new Intent(context, BusinessAreaActivity.class);
                    intent.putExtra("area", activity.getTitleText());
                    intent.putExtra("startPoint", activity.getMapPresenter().getAMap().getCameraPosition().target);
                    // The result comes back to MainActivity's onActivityResult under request code
                    // 8201.
                    activity.startActivityForResult(intent, 8201);
                }
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
