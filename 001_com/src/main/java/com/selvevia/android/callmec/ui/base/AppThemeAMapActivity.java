/*
 * Applies the app's shared header and status-bar styling on top of a map-hosting base activity,
 * and adds two input behaviours shared by the themed screens. A touch that starts outside the
 * focused text field hides the soft keyboard before the event is passed on. A key press first lets
 * a cancelable progress dialog close, and reaches the normal key handling only when there is none.
 * The header views styled in onCreate come from the base class, so they must exist once
 * super.onCreate returns.
 */
package com.selvevia.android.callmec.ui.base;

import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.ResourceUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.selvevia.android.callmec.R;
import com.selvevia.android.coremap.base.BaseAMapActivity;

/**
 * 此类主要是集中使用主题资源基类，使用公共样式
 */
public abstract class AppThemeAMapActivity extends BaseAMapActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden once per gesture rather than on
        // every move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DeviceUtils.isTouchOutsideEditText(v, event)) {
                IBinder token = v.getWindowToken();
                // A view that is not attached to a window has no token, and then nothing is
                // hidden.
                if (token != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap itself.
        return super.dispatchTouchEvent(event);
    }

    protected boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        // Clearing the flag before closing means the first key press only dismisses the dialog,
        // and a second press falls through to the default handling.
        if (mIsCancelable) {
            mIsCancelable = false;
            closeProgressDialog();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeadLayout.setBackgroundResource(R.color.head_title_under_color);
        mLeftIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLeftIv.setImageResource(R.drawable.ic_action_back);
        mRightTv.setTextColor(ResourceUtils.getColor(R.color.color_head_title));
        mTvTitle.setTextColor(ResourceUtils.getColor(R.color.color_head_title));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hook runs before the default handling; returning true here stops the key from also
        // going back or closing the screen.
        if (onActivityKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setStatusBarStyle() {
        // The bar is rebuilt from scratch each call and only takes effect at init().
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar = mImmersionBar.statusBarView(R.id.v_status_bar).barColorInt(getStatusBarColor())
                .navigationBarColor(R.color.black)
                .statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();
    }

    @Override
    protected int getStatusBarColorResId() {
        return R.color.head_title_under_color;
    }
}
