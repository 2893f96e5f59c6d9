/*
 * Base fragment that wraps each subclass layout in a shared frame and runs the subclass hooks once
 * the host activity exists. onCreate builds the loading dialog, onCreateView adds the subclass
 * layout to the frame, and onActivityCreated calls initViews, initEvents and then initData. Unlike
 * BaseActivity, events are set up before data and without a login check.
 */
package com.selvevia.android.callmec.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.UserInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.util.DialogUtils;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Updated from setUserVisibleHint, so it reflects visibility only when the host, such as a
     * pager, sets that hint.
     */
    protected boolean userVisible; // 是否对用户可见(可自定义)

    // 获取布局文件的id
    protected abstract int getLayoutId();

    // 初始化布局及控件
    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    // 加载数据
    protected abstract void initData(Bundle savedInstanceState);

    // 初始化事件
    protected abstract void initEvents(Bundle savedInstanceState);

    protected Dialog loadingDialog; // 加载中窗口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载默认布局
        FrameLayout contentView = (FrameLayout) inflater.inflate(R.layout.fragment_base, container, false);
        // Inflated with the container for its layout parameters but not attached, then added to
        // the frame by hand.
        View child = inflater.inflate(getLayoutId(), container, false); // 添加子类布局
        contentView.addView(child);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        initViews(rootView, savedInstanceState);
        // Runs after the views exist because onActivityCreated follows onCreateView, and it runs
        // again whenever the view is recreated.
        initEvents(savedInstanceState);
        initData(savedInstanceState);
    }

    protected void initDialog() {
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    /** 显示加载数据窗口 */
    protected void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    /** 关闭加载数据窗口 */
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Returns false by default so that unhandled keys pass through; subclasses override it to
     * consume key events.
     */
    protected boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public UserInfo getUser() {
        return AppManager.getInstance().getUserInfo();
    }
}
