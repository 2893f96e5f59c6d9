/*
 * Styles the shared header and status bar for ordinary screens and adds the common input handling.
 * A touch starting outside the focused text field hides the soft keyboard before the event is
 * dispatched as usual. A key press first closes a cancelable progress dialog and only otherwise
 * reaches the default key handling. Unlike the map and tab variants, onCreate also sets the pixel
 * text sizes of the right-hand label and the title. The header views come from the base class and
 * must exist after super.onCreate.
 */
package com.selvevia.android.callmec.ui.base;

import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.ResourceUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.selvevia.android.callmec.R;

/**
 * 此类主要是集中使用主题资源基类，使用公共样式
 */
public abstract class AppThemeActivity extends BaseActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checking only the down action hides the keyboard once at the start of a gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DeviceUtils.isTouchOutsideEditText(v, event)) {
                IBinder token = v.getWindowToken();
                // Without a window token the keyboard cannot be targeted, so the step is skipped.
                if (token != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // Dispatch continues regardless, so the touched view still receives the tap.
        return super.dispatchTouchEvent(event);
    }

    protected boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        // The flag is cleared before the dialog closes, so only one key press is consumed per
        // cancelable dialog.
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
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already converts to pixels;
        // passing another unit would scale the size a second time.
        mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.main_text_size_4));
        mRightTv.setTextColor(ResourceUtils.getColor(R.color.main_text_A));
        mTvTitle.setTextColor(ResourceUtils.getColor(2131099693));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.main_text_size_5));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A consumed key returns true at once and never reaches the base class.
        if (onActivityKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setStatusBarStyle() {
        // ImmersionBar settings accumulate on the builder and are applied only by init().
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
