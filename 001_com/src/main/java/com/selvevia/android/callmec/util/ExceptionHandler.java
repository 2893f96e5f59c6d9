package com.selvevia.android.callmec.util;

import android.app.Application;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches crashes that nothing else handled: the stack trace and the device are written to
 * files/crash/ under the app's own storage, then the crash goes on to the handler that was there
 * before, so the process still ends as usual.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final ExceptionHandler INSTANCE = new ExceptionHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private File crashDir;

    private ExceptionHandler() {
    }

    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        crashDir = new File(application.getFilesDir(), "crash");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Returns the file written, or null when it could not be written.
     */
    File saveCrashInfo(Thread thread, Throwable ex) {
        if (crashDir == null || (!crashDir.exists() && !crashDir.mkdirs())) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(crashDir, "crash-" + time + ".txt");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("time: " + time);
            writer.println("thread: " + thread.getName());
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
            return file;
        } catch (Exception e) {
            AppLogger.logWarn("ExceptionHandler", "crash log not written: " + e);
            return null;
        }
    }
}
