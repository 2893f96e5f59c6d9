/*
 * Shows a full-screen activity with no title bar whose only content is a tips dialog holding the
 * not-supported message. Because finishOnDismiss is set, dismissing the dialog also finishes the
 * activity. When PlatformUtils reports a locked orientation, the lock flags are applied before
 * super.onCreate, and later orientation requests are dropped.
 */
package com.selvevia.android.callmec.ui.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.evriza.platform.util.PlatformUtils;
import com.evriza.platform.widget.TipsDialog;
import com.selvevia.android.callmec.R;

//送礼红包
public class GiftPacksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PlatformUtils.isLockedOrientation(this)) {
            PlatformUtils.applyLockedFlags(this);
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, which holds here because this
        // activity never sets a content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TipsDialog dialog = new TipsDialog();
        dialog.setFinishOnDismiss(true);
        dialog.setMessage(getString(R.string.not_support_tips));
        dialog.show(getSupportFragmentManager(), "gift_packs_tip");
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (PlatformUtils.isLockedOrientation(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
