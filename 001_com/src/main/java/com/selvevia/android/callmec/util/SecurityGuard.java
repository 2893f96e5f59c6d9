/*
 * Ends the process when the app is debuggable or being traced. startGuard exits at once if the
 * installed app carries the debuggable flag. It then starts a background thread that checks every
 * 3 seconds for an attached Java debugger and for a native tracer, and it also runs one tracer
 * check immediately. On detection it finishes every activity through ActivityCollector and calls
 * System.exit(0).
 */
package com.selvevia.android.callmec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;

import com.evriza.platform.util.ActivityCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class SecurityGuard {

    public static void startGuard(Context context) {
        if (isDebuggable(context)) {
            // This exit happens before any activity is finished and before the watcher thread
            // starts.
            System.exit(0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs for the life of the process; an interrupt is printed and the loop carries
                // on.
                while (true) {
                    try {
                        Thread.sleep(3000);
                        if (Debug.isDebuggerConnected()) {
                            ActivityCollector.getInstance().finishAll();
                            System.exit(0);
                        }
                        if (isTraced()) {
                            ActivityCollector.getInstance().finishAll();
                            System.exit(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "SafeGuardThread").start();
        // 如果有正在:adb或ida调试
        if (isTraced()) {
            ActivityCollector.getInstance().finishAll();
            System.exit(0);
        }
    }

    public static boolean isDebuggable(Context context) {
        boolean value = false;
        try {
            // Reads the flag from the installed application info; any exception leaves the result
            // false.
            value = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return value;
    }

    private static boolean isTraced() {
        // Reads this process's status file, whose TracerPid line gives the pid tracing it, with 0
        // meaning none. For example, "TracerPid:\t1234" splits on the colon into two parts, trims
        // to 1234 and returns true.
        String binfile = String.format(Locale.US, "/proc/%d/status", Process.myPid());
        File file = new File(binfile);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] arr = line.split(":");
                    if (arr.length == 2) {
                        Integer tracer = Integer.parseInt(arr[1].trim());
                        if (tracer != 0) {
                            return true;
                        }
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }
}
