/*
 * Keeps a list of the app's live activities so they can be finished together. After init registers
 * the shared instance for lifecycle callbacks, each created activity is appended and each
 * destroyed one removed. The list therefore holds activities between their create and destroy
 * callbacks. finishAllActivityExcept walks a copy of that list and asks each activity to finish.
 */
package com.zenvobex.mobile.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the open activities through the application's lifecycle callbacks.
 */
public class ActivityLifeManager implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifeManager instance;
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static synchronized ActivityLifeManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifeManager();
        }
        return instance;
    }

    public void init(Application app) {
        // Calling init again moves the callbacks to the new application, so each activity is not
        // recorded twice.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void finishAllActivity() {
        finishAllActivityExcept(null);
    }

    /**
     * Finishes every tracked activity but the given one (null finishes them all).
     */
    public void finishAllActivityExcept(Activity keep) {
        // The copy keeps the loop valid if the list changes while it runs, for example through
        // onActivityDestroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities already finishing are skipped, so none gets finish called twice.
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
