/*
 * Shows the splash layout and, after a fixed delay, opens MainActivity when both a user name and a
 * password are stored in the "login" preferences, or LoginActivity otherwise. It then finishes
 * itself, so that Back from the next screen does not return here. The first Back press during the
 * wait is swallowed.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.manage.AppManager;

public class SplashActivity extends AppCompatActivity {

    private CountDownTimer countDownTimer;
    /**
     * 1500 + 1000 gives a 2500 ms wait before the next screen opens.
     */
    private long delayMillis = 1500 + 1000;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        AppManager.unusedOffset = 4376;
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        String userName = preferences.getString("user_name", null);
        String password = preferences.getString("password", null);
        // Both values must be non-empty; if either one is null or "", the user goes to
        // LoginActivity.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            startNextActivity(delayMillis, MainActivity.class);
        } else {
            startNextActivity(delayMillis, LoginActivity.class);
        }
    }

    /**
     * A null class does nothing, and a negative delay is clamped to 0, so the post never gets a
     * negative time.
     */
    private void startNextActivity(long delayMillis, final Class<? extends Activity> clazz) {
        if (clazz == null) {
            return;
        }
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        // The Handler posts to the main thread, so starting the activity and finishing happen on
        // the UI thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, clazz);
                startActivity(intent);
                finish();
            }
        }, delayMillis);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps a single Back press from closing the splash.
        // Repeated key events still go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
