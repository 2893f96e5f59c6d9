/*
 * Shrinks an activity's content root while the soft keyboard covers part of the window, and
 * restores it afterwards. assistKeyboard constructs a helper that registers a global-layout
 * listener on the first child of android.R.id.content. The listener records the first measured
 * height, then on each layout compares the visible window frame with the root view height. The
 * observer holds the listener, and the listener references the helper, so the caller need not keep
 * a reference.
 */
package com.selvevia.android.callmec.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.evriza.platform.util.DeviceUtils;

/**
 * 解决软键盘挡住输入框问题的工具类
 */
public class KeyboardResizeHelper {
    private View contentView;
    // 记录上一次view树变化时视图可视部分高度
    private int lastVisibleHeight;
    // 记录一开始进入时布局全部可见的高度
    private int fullHeight;
    // 是否第一次layout的flag
    private boolean firstLayout = true;
    // 状态栏高度
    private int statusBarHeight;

    private KeyboardResizeHelper(Activity activity) {
        statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // 为Activity根布局设置监听器
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    // 第一次layout时记录全部高度
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                // 发生改变时重新layout
                resizeContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 使Activity的上升根据软键盘弹起而改变
     */
    public static void assistKeyboard(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    // LayoutParams参数对象
    private FrameLayout.LayoutParams contentLayoutParams;

    // 计算添加该软键盘助手的Activity的可视视图高度
    private int computeVisibleHeight() {
        Rect r = new Rect();
        // 可视区域的坐标
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the part of the window not covered by system UI such as the keyboard.
        return r.bottom - r.top;
    }

    // 重新制定Activity根布局的高度
    private void resizeContent() {
        int visibleHeight = computeVisibleHeight();
        // Acts only when the visible height changed, so the requestLayout below does not trigger
        // an endless resize loop.
        if (visibleHeight != lastVisibleHeight) {
            // 获取根视图高度
            int rootHeight = contentView.getRootView().getHeight();
            // 判断是否显示键盘
            int heightDifference = rootHeight - visibleHeight;
            // The keyboard counts as shown when more than a quarter of the root height is hidden.
            // Example: root 1920, visible 1000, so the difference is 920, which exceeds 480. The
            // height becomes 1000, plus the status bar height on API 19 and above.
            boolean isKeyboardShown = heightDifference > rootHeight / 4;
            if (isKeyboardShown) {
                //API 19及以上需加上状态栏高度
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = rootHeight - heightDifference+statusBarHeight;
                }else{
                    contentLayoutParams.height = rootHeight - heightDifference;
                }
            } else {
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
