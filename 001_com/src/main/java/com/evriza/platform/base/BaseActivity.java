package com.evriza.platform.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evriza.platform.R;
import com.evriza.platform.common.dialog.LoadingDialog;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.AnalyticsUtils;
import com.evriza.platform.util.ToastUtil;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

/**
 * BaseActivity: every screen of the app starts here.
 * <p>
 * onCreate builds the screen in this order: the base layout (status bar space, title bar, content
 * area with a failed view) unless {@link #useBaseContentView()} says no, the view from
 * {@link #getContentView()} inside it, ButterKnife binding (unless {@link #delayBind()}),
 * {@link #initSubView()}, the status bar style, then {@link #onContentAdded()}. EventBus and the
 * network-change receiver are registered last, when the subclass asks for them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * This activity, as a Context.
     */
    protected Context mContext;

    /**
     * The application context, for work that may outlive the screen.
     */
    protected Context mAppContext;

    /**
     * The bundle onCreate received; null on a fresh start.
     */
    protected Bundle mSavedInstanceState;

    protected ImmersionBar mImmersionBar;

    protected Unbinder mUnbinder;

    /**
     * True while a progress dialog that the user may cancel is open.
     */
    protected boolean mIsCancelable;

    // Title bar and content area of the base layout. All null when useBaseContentView is false.
    protected View mStatusBarView;
    protected RelativeLayout mHeadLayout;
    protected ImageView mLeftIv;
    protected TextView mLeftTv;
    protected TextView mTvTitle;
    protected TextView mRightTv;
    protected ImageView mRightIv;
    protected View mBaseLayout;
    protected FrameLayout mParentContent;
    protected FrameLayout mContentLayout;
    protected View mFailedView;

    private LoadingDialog mProgressDialog;
    private BroadcastReceiver mNetReceiver;
    private HeaderTipView mNetTipView;

    /**
     * The screen's own content. With the base layout it goes into the content area; without it
     * it becomes the whole content view. May return null.
     */
    protected abstract View getContentView();

    /**
     * Called once the content is in place and bound.
     */
    protected abstract void onContentAdded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAppContext = getApplicationContext();
        mSavedInstanceState = savedInstanceState;
        ActivityCollector.getInstance().addActivity(this);

        if (supportFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (useBaseContentView()) {
            setContentView(R.layout.base_layout_activity);
            initBaseViews();
            View content = getContentView();
            if (content != null) {
                mContentLayout.addView(content, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            View content = getContentView();
            if (content != null) {
                setContentView(content);
            }
        }

        // A screen that adds views of its own in onContentAdded binds there itself.
        if (!delayBind()) {
            mUnbinder = ButterKnife.bind(this);
        }
        initSubView();
        setStatusBarStyle();
        onContentAdded();

        if (needRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (needRegisterNetChange()) {
            registerNetReceiver();
        }
    }

    private void initBaseViews() {
        mBaseLayout = findViewById(R.id.base_layout);
        mStatusBarView = findViewById(R.id.v_status_bar);
        mHeadLayout = (RelativeLayout) findViewById(R.id.head);
        mLeftIv = (ImageView) findViewById(R.id.left_image);
        mLeftTv = (TextView) findViewById(R.id.left_text);
        mTvTitle = (TextView) findViewById(R.id.title);
        mRightTv = (TextView) findViewById(R.id.right_text);
        mRightIv = (ImageView) findViewById(R.id.right_image);
        mParentContent = (FrameLayout) findViewById(R.id.parent_content);
        mContentLayout = (FrameLayout) findViewById(R.id.base_content);
        mFailedView = findViewById(R.id.base_failed);

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        mLeftIv.setOnClickListener(backListener);
        mLeftTv.setOnClickListener(backListener);
        if (needSetBackground()) {
            mContentLayout.setBackgroundResource(R.color.common_grey_bg_color);
        }
    }

    /**
     * Called after binding and before onContentAdded.
     */
    protected void initSubView() {
    }

    /**
     * Whether the content goes into the base layout with its title bar.
     */
    protected boolean useBaseContentView() {
        return true;
    }

    /**
     * Whether the window hides the system status bar.
     */
    protected boolean supportFullScreen() {
        return false;
    }

    /**
     * Whether ButterKnife binding waits for the subclass (which then sets mUnbinder itself).
     */
    protected boolean delayBind() {
        return false;
    }

    /**
     * Whether the content area gets the common grey background.
     */
    protected boolean needSetBackground() {
        return true;
    }

    protected boolean needRegisterEventBus() {
        return false;
    }

    /**
     * Whether a tip shows over the content while the network is down.
     */
    protected boolean needRegisterNetChange() {
        return true;
    }

    protected void setStatusBarStyle() {
        mImmersionBar = ImmersionBar.with(this);
        if (mStatusBarView != null) {
            mImmersionBar = mImmersionBar.statusBarView(R.id.v_status_bar);
        }
        mImmersionBar = mImmersionBar.barColorInt(getStatusBarColor());
        mImmersionBar.init();
    }

    protected int getStatusBarColorResId() {
        return R.color.title_bar_bg_color;
    }

    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, getStatusBarColorResId());
    }

    public View inflate(int layoutId) {
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    // ------------------------------------------------------------------ title bar

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    /**
     * Shows or hides the title bar.
     */
    public void needHeader(boolean need) {
        if (mHeadLayout != null) {
            mHeadLayout.setVisibility(need ? View.VISIBLE : View.GONE);
        }
    }

    public void setLeftText(int resId) {
        if (mLeftTv != null) {
            mLeftTv.setText(resId);
            mLeftTv.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTxt(String text) {
        if (mRightTv != null) {
            mRightTv.setText(text);
            mRightTv.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTxt(int resId) {
        setRightTxt(getString(resId));
    }

    /**
     * Shows an icon at the right of the title bar.
     */
    public void setRightDrawable(int resId) {
        if (mRightIv != null) {
            mRightIv.setImageResource(resId);
            mRightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Background colour of the whole base layout.
     */
    public void setBaseBg(int color) {
        if (mBaseLayout != null) {
            mBaseLayout.setBackgroundColor(color);
        }
    }

    /**
     * Background colour of the content area.
     */
    public void setContentBackground(int color) {
        if (mContentLayout != null) {
            mContentLayout.setBackgroundColor(color);
        }
    }

    /**
     * Covers the content with the failed view; a tap on it hides the view and calls the
     * listener (usually to retry).
     */
    public void showFailedView(final View.OnClickListener onClickListener) {
        if (mFailedView == null) {
            return;
        }
        mFailedView.setVisibility(View.VISIBLE);
        mFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFailedView.setVisibility(View.GONE);
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    // ------------------------------------------------------------------ progress and toasts

    /**
     * Opens the progress dialog (once; a second call only updates whether it can be cancelled).
     *
     * @param cancelable whether the back key closes it
     */
    public void showProgressDialog(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mIsCancelable = false;
                }
            });
        }
        mIsCancelable = cancelable;
        mProgressDialog.setCancelable(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void closeProgressDialog() {
        mIsCancelable = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Whether a progress dialog is open, i.e. a request of this screen is running.
     */
    public boolean isBusy() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void showToast(String message) {
        if (!isFinishing()) {
            ToastUtil.show(this, message);
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    // ------------------------------------------------------------------ network tip

    private void registerNetReceiver() {
        mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onNetworkChanged(isNetworkConnected());
            }
        };
        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the network tip over the content while the network is down, and removes it when the
     * network is back. Without the base layout there is nowhere to show it.
     */
    private void onNetworkChanged(boolean connected) {
        if (mParentContent == null) {
            return;
        }
        if (connected) {
            if (mNetTipView != null) {
                mParentContent.removeView(mNetTipView.getHeaderView());
                mNetTipView = null;
            }
        } else if (mNetTipView == null) {
            mNetTipView = new HeaderTipView(this);
            mParentContent.addView(mNetTipView.getHeaderView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }

    /**
     * Called first in onDestroy, while the views still stand, to release what they hold.
     */
    public void onDestroyView() {
    }

    @Override
    protected void onDestroy() {
        onDestroyView();
        closeProgressDialog();
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        ActivityCollector.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
