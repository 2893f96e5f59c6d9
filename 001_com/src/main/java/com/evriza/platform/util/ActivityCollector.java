/*
 * Keeps one process-wide registry of activities as weak references, so they can be finished all at
 * once or by class without keeping them from being garbage-collected. Activities enter through
 * addActivity. They leave through removeActivity, or when a finish method removes and finishes
 * them. finishActivity, finishAllExcept and removeActivity also drop entries whose activity has
 * already been collected. All callers share the single instance from getInstance.
 */
package com.evriza.platform.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用来管理Activity 关闭所有activity
 */

public class ActivityCollector {

    /**
     * A cleared reference stays in this list until one of the iterating methods prunes it.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityCollector() {
    }

    private static ActivityCollector instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activities == null || activity == null) {
            return;
        }
        activities.add(new WeakReference<>(activity));
    }

    public void finishAll() {
        // Passing null finishes every live activity, because no activity's class equals null.
        finishAllExceptSafely(null);
    }

    /**
     * Any exception thrown while finishing is discarded, and activities finished before it stay
     * finished.
     */
    public void finishAllExceptSafely(Class activityClass) {
        try {
            finishAllExcept(activityClass);
        } catch (Exception e) {
        }
    }

    public void finishActivity(Class activityClass) {
        if (activities == null || activityClass == null) {
            return;
        }
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityReference = iterator.next();
            Activity current = null;
            if (activityReference != null) {
                current = activityReference.get();
                if (current != null) {
                    // Classes are compared exactly, so a subclass of activityClass is not matched.
                    // Every matching instance is finished, not only the first.
                    if (current.getClass() == activityClass) {
                        iterator.remove();
                        current.finish();
                    }
                    continue;
                }
            }
            // current==null
            if (activityReference != null && current == null) {
                iterator.remove();
            }
        }
    }

    public void finishAllExcept(Class activityClass) {
        if (activities == null) {
            return;
        }
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityReference = iterator.next();
            Activity current = null;
            if (activityReference != null) {
                current = activityReference.get();
                if (current != null) {
                    // Only activities whose class is exactly activityClass survive. For example,
                    // with A, B, A registered and A passed, B is removed and finished while both A
                    // entries remain.
                    if (current.getClass() == activityClass) {
                        continue;
                    }
                    iterator.remove();
                    current.finish();
                    continue;
                }
            }
            // current==null
            if (activityReference != null && current == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Counts every stored reference, including ones whose activity was collected but not yet
     * pruned, so the count can exceed the number of live activities.
     */
    public int getActivityCount() {
        return (activities == null || activities.isEmpty()) ? 0 : activities.size();
    }

    public void removeActivity(Activity activity) {
        if (activities == null || activity == null) {
            return;
        }
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityReference = iterator.next();
            Activity current = null;
            if (activityReference != null) {
                current = activityReference.get();
                if (current != null) {
                    // Matches by identity, so only the given instance's entry is removed, and that
                    // activity is not finished here.
                    if (current == activity) {
                        iterator.remove();
                    }
                    continue;
                }
            }
            // current==null
            if (activityReference != null && current == null) {
                iterator.remove();
            }
        }
    }
}
