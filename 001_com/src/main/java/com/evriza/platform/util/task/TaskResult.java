package com.evriza.platform.util.task;

/**
 * The pending result of a task handed to TaskExecutor.submit: it can be waited for, read, or
 * cancelled. A cancelled task's job is told through TaskContext.isCancelled and should stop
 * early; its result may still be set and is then the caller's to release.
 */
public class TaskResult<T> implements TaskExecutor.TaskContext {

    private final Object lock = new Object();
    private volatile boolean cancelled;
    private boolean done;
    private T result;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    /**
     * Blocks until the task has finished.
     */
    public void waitDone() {
        synchronized (lock) {
            while (!done) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Waits for the task and returns what its job returned; null if the job threw.
     */
    public T get() {
        waitDone();
        synchronized (lock) {
            return result;
        }
    }

    void finish(T value) {
        synchronized (lock) {
            result = value;
            done = true;
            lock.notifyAll();
        }
    }
}
