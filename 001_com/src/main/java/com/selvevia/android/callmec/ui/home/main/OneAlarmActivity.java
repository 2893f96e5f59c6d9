/*
 * Shows the user's current address on an alarm screen, refreshing it every two seconds. Either of
 * two buttons places a call and, for logged-in users, also reports the alarm to the server. A
 * static Handler with a weak reference runs the refresh loop, which starts in onContentAdded and
 * stops in onDestroy. A granted permission result dials again.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evriza.platform.util.DialUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.remote.CommonApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

import java.lang.ref.WeakReference;

/**
 * Alarm Activity
 */
@Route(path = "/home/alarm")
public class OneAlarmActivity extends AppThemeActivity {

    /**
     * Created in the field initialiser so that it exists before onContentAdded starts the loop.
     */
    private AlarmHandler alarmHandler = new AlarmHandler(this);
    @BindView(R.id.tv_location)
    TextView mLocationTv;

    public static void start(Context context) {
        Intent starter = new Intent(context, OneAlarmActivity.class);
        context.startActivity(starter);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity reachable.
     */
    private static class AlarmHandler extends Handler {

        private WeakReference<OneAlarmActivity> activityRef;

        public AlarmHandler(OneAlarmActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OneAlarmActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.mLocationTv != null) {
                    activity.mLocationTv.setText(UserSession.location.address);
                }
                // Reschedules itself every 2000 ms for as long as the activity is reachable, and
                // the loop stops once the reference is cleared.
                sendEmptyMessageDelayed(0, 2 * 1000);
            }
        }
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_one_alarm);
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.alarm);
        alarmHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        // Removing all messages ends the refresh loop, and nulling the field keeps it from being
        // used after destroy.
        if (alarmHandler != null) {
            alarmHandler.removeCallbacksAndMessages(null);
            alarmHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A grant dials the same number with the same
        // request code as the buttons.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DialUtils.dialForResult(this, "110", 0x1003);
        }
    }

    @OnClick({R.id.tv_call_go, R.id.tv_go})
    public void onViewClicked() {

        // The call is placed for everyone, while the server alarm goes out only for a logged-in
        // user.
        DialUtils.dialForResult(this, "110", 0x1003);

        if (UserSession.isLoggedIn()) {
            CommonApi.sendAlarm(this);
        }
    }
}
