package com.amap.api.col.nativeload;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues usage events in the app's files directory, one JSON line each, for upload in a batch. The
 * queue keeps the newest MAX_EVENTS events. The code names no statistics server, so the queue is
 * where events stay.
 */
public class StatsUploader {
    static final String QUEUE_FILE = "pickupspot_stats.log";
    static final int MAX_EVENTS = 200;

    /**
     * Events without content are dropped.
     */
    public static synchronized void upload(StatsEvent event, Context context) {
        if (event == null || context == null || event.getContent() == null) {
            return;
        }
        try {
            File file = new File(context.getFilesDir(), QUEUE_FILE);
            List<String> lines = readLines(file);
            lines.add(event.toJson());
            int from = Math.max(0, lines.size() - MAX_EVENTS);
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
            try {
                for (String line : lines.subList(from, lines.size())) {
                    writer.write(line);
                    writer.write('\n');
                }
            } finally {
                writer.close();
            }
        } catch (Throwable th) {
            ErrorReporter.reportException(th, "StatsUploader", "upload");
        }
    }

    private static List<String> readLines(File file) throws Exception {
        List<String> lines = new ArrayList<String>();
        if (!file.exists()) {
            return lines;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
