package com.evriza.platform.util.task;

/**
 * Told when a task of TaskExecutor has finished (run to its end, failed or been cancelled), on
 * the worker thread that ran it. Override either method: onFutureDone hands over to onDone
 * unless it is overridden itself.
 */
public abstract class FutureCallback<T> {

    public void onFutureDone(TaskResult<T> result) {
        onDone(result);
    }

    public void onDone(TaskResult<T> result) {
    }
}
