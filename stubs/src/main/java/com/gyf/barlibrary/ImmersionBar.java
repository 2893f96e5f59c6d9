// Stand-in for ImmersionBar 2.x (not served by any registry; the served 3.x is AndroidX under another package): sets the activity's system bar colours, font and flags through its Window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Collects the bar settings of one activity; init() applies them to its window. With a status
 * bar view the content is laid out under the status bar, and that view takes the status bar's
 * height and colour; without one the status bar itself is coloured.
 */
public class ImmersionBar {

    private final Activity activity;
    private final Window window;
    private View statusBarView;
    private int statusBarColor = Color.TRANSPARENT;
    private int navigationBarColor = Color.BLACK;
    private boolean darkFont;
    private float darkFontAlpha;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * The view with this id stands in for the status bar's area.
     */
    public ImmersionBar statusBarView(int viewId) {
        statusBarView = activity.findViewById(viewId);
        return this;
    }

    /**
     * Colour of both bars.
     */
    public ImmersionBar barColorInt(int color) {
        statusBarColor = color;
        navigationBarColor = color;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = activity.getResources().getColor(colorRes);
        return this;
    }

    /**
     * Dark status bar icons. Where the system cannot draw them (before Android 6.0) the status
     * bar colour is darkened towards black by alpha instead, so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkFont = isDarkFont;
        darkFontAlpha = alpha;
        return this;
    }

    /**
     * Shows or hides the system bars at once; init() keeps the choice.
     */
    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        applySystemUiFlags();
        return this;
    }

    public void init() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = effectiveStatusBarColor();
        if (statusBarView != null) {
            window.setStatusBarColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            params.height = statusBarHeight();
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(color);
        } else {
            window.setStatusBarColor(color);
        }
        window.setNavigationBarColor(navigationBarColor);
        applySystemUiFlags();
    }

    private int effectiveStatusBarColor() {
        if (!darkFont || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return statusBarColor;
        }
        float keep = 1f - darkFontAlpha;
        return Color.argb(Color.alpha(statusBarColor),
                (int) (Color.red(statusBarColor) * keep),
                (int) (Color.green(statusBarColor) * keep),
                (int) (Color.blue(statusBarColor) * keep));
    }

    private void applySystemUiFlags() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (statusBarView != null) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
