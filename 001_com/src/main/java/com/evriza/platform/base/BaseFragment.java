/*
 * Builds every fragment's screen inside a shared shell. onCreateView inflates base_fragment, finds
 * its container, failure view and empty view, asks the subclass for content through
 * createContentView, optionally binds that content with ButterKnife, puts it in the container and
 * then calls initViews. Progress-dialog calls are passed on to the host activity only when it is a
 * BaseActivity. EventBus registration is opt-in through isEventBusEnabled and is paired between
 * onCreate and onDestroy, while the ButterKnife unbinder is released in onDestroyView.
 */
package com.evriza.platform.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evriza.platform.R;

import org.greenrobot.eventbus.EventBus;

/**
 * BaseFragment
 */
public abstract class BaseFragment extends Fragment {


    /**
     * Holds the subclass content view; setContainerView swaps whatever it holds, and it stays null
     * until onCreateView has run.
     */
    protected LinearLayout container;

    /**
     * 失败界面
     */
    private View failedView;

    private View emptyView;
    /**
     * 上下文
     */
    protected Context context;

    protected Unbinder unbinder;


    /**
     * 设置填满父布局的布局参数
     */
    private void setFullScreenLayoutParams() {
        // Must run only after onCreateView has looked up failedView and container, otherwise both
        // are null here; the same params object is given to both views.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        failedView.setLayoutParams(params);
        container.setLayoutParams(params);
    }

    public final void setContainerView(View view) {
        // A null view is ignored, so the previous content stays in place.
        if (view != null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Clearing first keeps the container at a single child, the newest content view.
            container.removeAllViews();
            container.addView(view);
        }
    }

    /**
     * When the fragment is detached, getActivity returns null and the instanceof check fails, so
     * nothing happens; the same is true for hosts that are not a BaseActivity.
     */
    public final void closeProgressDialog() {
        Activity activity = this.getActivity();
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).closeProgressDialog();
    }

    /**
     * Makes the failure view visible and sets the retry click handler; passing null leaves the
     * view with no click handler.
     */
    public final void showFailedView(View.OnClickListener onClickListener) {
        failedView.setVisibility(View.VISIBLE);
        failedView.setOnClickListener(onClickListener);
    }

    /**
     * 显示进度条
     */
    public final void showProgressDialog(boolean cancelable) {
        Activity activity = this.getActivity();
        // The flag is passed through unchanged. The same guard as closeProgressDialog applies.
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).showProgressDialog(cancelable);
    }

    /**
     * if override this method to return true, the background's color will
     * change to grey
     */
    protected boolean shouldUseGreyBackground() {
        return false;
    }

    /**
     * Returning true skips ButterKnife binding, so unbinder stays null and onDestroyView has
     * nothing to release.
     */
    protected boolean shouldSkipBind() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册事件分发
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.base_fragment, null);
        this.container = (LinearLayout) rootView
                .findViewById(R.id.base_fragment_container);
        this.failedView = rootView.findViewById(R.id.base_fragment_failed);
        this.emptyView = rootView.findViewById(R.id.base_fragment_empty);
        if (shouldUseGreyBackground()) {
            rootView.setBackgroundResource(R.color.common_grey_bg_color);
        }

        setFullScreenLayoutParams();

        View contentView = createContentView();

        // Binding targets the content view, not rootView, so annotated ids must live in the
        // subclass layout.
        if (!shouldSkipBind())
            unbinder = ButterKnife.bind(this, contentView);

        setContainerView(contentView);

        // initViews runs after the content is in the container, so subclasses can rely on their
        // bound views being ready.
        initViews();
        return rootView;
    }

    /**
     * init views
     */
    public abstract void initViews();

    public abstract View createContentView();


    /**
     * The isRegistered check limits unregistering to instances that onCreate actually registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑事件分发
        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when shouldSkipBind returned true.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 是否启用EventBus框架
     */
    protected boolean isEventBusEnabled() {
        return false;
    }


}
