package com.evriza.platform.util.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs jobs on a small pool of background threads, and short work on the main thread after a
 * delay. One shared instance.
 */
public class TaskExecutor {

    /**
     * A job run on a worker thread. The context tells it whether it has been cancelled.
     */
    public interface BackgroundTask<T> {
        T run(TaskContext taskContext);
    }

    /**
     * What a running job can ask about itself.
     */
    public interface TaskContext {
        boolean isCancelled();
    }

    private static final String TAG = "TaskExecutor";
    private static final int POOL_SIZE = 4;

    private static volatile TaskExecutor instance;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "task-" + count.incrementAndGet());
                // Background work never keeps the process alive on its own.
                thread.setDaemon(true);
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public <T> void execute(BackgroundTask<T> task) {
        submit(task, null);
    }

    public <T> void execute(BackgroundTask<T> task, FutureCallback<T> callback) {
        submit(task, callback);
    }

    public <T> TaskResult<T> submit(BackgroundTask<T> task) {
        return submit(task, null);
    }

    /**
     * Queues the job; the callback, if any, is told on the worker thread once it has finished.
     */
    public <T> TaskResult<T> submit(final BackgroundTask<T> task, final FutureCallback<T> callback) {
        final TaskResult<T> result = new TaskResult<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T value = null;
                if (!result.isCancelled()) {
                    try {
                        value = task.run(result);
                    } catch (Throwable t) {
                        // A failing job must not take the worker thread down with it.
                        Log.w(TAG, "task failed", t);
                    }
                }
                result.finish(value);
                if (callback != null) {
                    callback.onFutureDone(result);
                }
            }
        });
        return result;
    }

    /**
     * Runs the runnable on the main thread after the delay.
     */
    public void schedule(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
