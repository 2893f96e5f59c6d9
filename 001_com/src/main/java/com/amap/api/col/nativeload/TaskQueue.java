package com.amap.api.col.nativeload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs posted tasks one at a time, in order, on a background thread.
 */
public class TaskQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable target) {
            Thread thread = new Thread(target, "NativeLibTaskQueue");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final List<Future<?>> pending = new ArrayList<Future<?>>();

    public synchronized void post(Runnable task) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.get(i).isDone()) {
                pending.remove(i);
            }
        }
        pending.add(executor.submit(task));
    }

    /**
     * Drops the tasks that have not started; a running task finishes.
     */
    public synchronized void reset() {
        for (Future<?> future : pending) {
            future.cancel(false);
        }
        pending.clear();
    }
}
