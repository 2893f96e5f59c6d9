/*
 * Holds two pre-inflated map marker views, a normal one and an expanded one. locationMode, tested
 * with CommonUtils.isValidStatusCode, decides which view getActiveView returns and which views the
 * update methods change. setTitleText and setTime post their view changes to the UI thread.
 * startLocation changes views directly, so it must run on the UI thread. setTime also reports its
 * value to the AddressListener before updating.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.util.CommonUtils;

public class LocationInfoWindow {
    private TextView normalTitleText;
    TextView expandedTimeText;
    TextView expandedStatusText;
    TextView expandedEmptyText;
    View expandedDivider;
    private View normalFooterView;
    private Activity activity;
    /**
     * Starts at 0. setLocationMode only stores the value, so views change on the next
     * startLocation, setTime or setTitleText call.
     */
    private int locationMode;
    private View normalContentView;
    View expandedContentView;
    private View normalRootView;
    private View expandedRootView;
    private AddressListener callback;
    
    public LocationInfoWindow(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        // Both roots are inflated with no parent and stay detached until the caller attaches the
        // view from getActiveView.
        normalRootView = LayoutInflater.from(activity).inflate(R.layout.home_map_address, null);
        normalContentView = normalRootView.findViewById(R.id.iv_house);
        normalTitleText = (TextView) normalRootView.findViewById(R.id.tv_address);
        normalFooterView = normalRootView.findViewById(R.id.iv_address_location);

        expandedRootView = View.inflate(activity, R.layout.home_map_address_popwindow, null);
        expandedStatusText = (TextView) expandedRootView.findViewById(R.id.tv_address);
        expandedEmptyText = (TextView) expandedRootView.findViewById(R.id.tv_location_no_data_tip);
        expandedTimeText = (TextView) expandedRootView.findViewById(R.id.tv_wait_for_comment);
        expandedTimeText.setTextColor(ResourceUtils.getColor(R.color.orange_H3));
        expandedDivider = expandedRootView.findViewById(R.id.parting_line);
        expandedContentView = expandedRootView.findViewById(R.id.iv_house);
    }

    public void setTitleText(final String title) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches act the same: in either mode only the normal title changes, and an
                // empty or null title shows the loading text.
                if (CommonUtils.isValidStatusCode(locationMode)) {
                    if (TextUtils.isEmpty(title)) {
                        normalTitleText.setText(R.string.title_loading_location);
                    } else {
                        normalTitleText.setText(title);
                    }
                } else {
                    if (TextUtils.isEmpty(title)) {
                        normalTitleText.setText(R.string.title_loading_location);
                    } else {
                        normalTitleText.setText(title);
                    }
                }
            }
        });
    }

    public View getActiveView() {
        if (CommonUtils.isValidStatusCode(locationMode))
            return expandedRootView;
        return normalRootView;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public void setCallback(AddressListener callback) {
        this.callback = callback;
    }
    //设置时间
    public void setTime(final String time) {
        // The callback runs on the calling thread, before the UI update is posted.
        if (callback != null) {
            callback.onAddressChanged(time);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("setTime",time+"--");
                // Only the expanded view changes; in normal mode the time reaches only the
                // callback. An empty time shows the no-data tip. Otherwise the status and time are
                // shown. The content view and divider are hidden in both cases.
                if (CommonUtils.isValidStatusCode(locationMode)) {
                    expandedContentView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(time)) {
                        expandedDivider.setVisibility(View.GONE);
                        expandedTimeText.setVisibility(View.GONE);
                        expandedEmptyText.setVisibility(View.VISIBLE);
                        expandedStatusText.setVisibility(View.GONE);
                        LogUtils.log("infowin","end empty");
                    } else {
                        expandedEmptyText.setVisibility(View.GONE);
                        expandedStatusText.setVisibility(View.VISIBLE);
                        expandedTimeText.setVisibility(View.VISIBLE);
                        expandedDivider.setVisibility(View.GONE);
                        expandedTimeText.setText(time);
                        LogUtils.log("infowin","end no empty");
                    }
                }
            }
        });
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Expanded mode returns to the locating state, with the status and content visible and the
        // time, tip and divider hidden. Normal mode sets the title from a numeric string resource
        // id and hides the content and footer.
        if (CommonUtils.isValidStatusCode(locationMode)) {
            expandedDivider.setVisibility(View.GONE);
            expandedTimeText.setVisibility(View.GONE);
            expandedEmptyText.setVisibility(View.GONE);
            expandedStatusText.setVisibility(View.VISIBLE);
            expandedContentView.setVisibility(View.VISIBLE);
            LogUtils.log("infowin","startLocation");
        } else {
            normalTitleText.setText(2131689912);
            normalContentView.setVisibility(View.GONE);
            normalFooterView.setVisibility(View.GONE);
        }
    }
}
