/*
 * Runs a scheduled job that marks itself finished with a reschedule request and then starts
 * PushRemoteService, as a foreground service on Android O and later.
 */
package com.selvevia.android.callmec.push.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

public class WakeupService extends JobService {
    /**
     * Built during construction, so it runs on the looper of the thread that creates the service.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            JobParameters params  = (JobParameters) msg.obj;
            // Finishes the job with a reschedule request before starting the push service, so the
            // scheduler runs it again later.
            jobFinished(params, true);
            Intent service = new Intent(getApplicationContext(), PushRemoteService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters params) {
        Message m = Message.obtain();
        m.obj = params;
        handler.sendMessage(m);
        // true tells the scheduler that the work continues until jobFinished is called from the
        // handler.
        return true;
    }
    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops a queued start so nothing launches after the job is stopped; false asks for no
        // reschedule.
        handler.removeCallbacksAndMessages(null);
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
