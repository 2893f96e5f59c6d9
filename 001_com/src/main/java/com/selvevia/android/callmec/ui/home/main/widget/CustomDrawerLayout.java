package com.selvevia.android.callmec.ui.home.main.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawer of the home page. The menu set here is the side drawer; while it is closed and locked,
 * the layout takes no touches, so every gesture reaches the map and tabs beneath.
 */
public class CustomDrawerLayout extends DrawerLayout {

    private View menu;

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenu(View menu) {
        this.menu = menu;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menu != null && !isDrawerOpen(menu) && getDrawerLockMode(menu) == LOCK_MODE_LOCKED_CLOSED) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
