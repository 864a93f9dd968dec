/*
 * Holds one Application for the helper classes and a weakly referenced list of activities ordered
 * by recency. init stores the application and registers lifecycle callbacks that keep the list
 * current, and getTopActivity reads the list from its end. If init was never called, getApp looks
 * up the application of the running process and initialises with it. Every read or change of the
 * list holds the list's lock.
 */
package com.raldalin.jaidbusiness.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the application context for the other helpers and follows which activity is on top, so
 * helpers called without an activity (start a screen, show a dialog) can use the current one.
 */
public final class Utils {

    private static Application sApp;
    /** Live activities, the most recently created or resumed one last. */
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();

    /**
     * Only create, resume and destroy change the list; start, pause, stop and state saving leave
     * it alone.
     */
    private static final Application.ActivityLifecycleCallbacks CALLBACKS =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    moveToTop(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    moveToTop(activity);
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

                @Override
                public void onActivityDestroyed(Activity activity) {
                    remove(activity);
                }
            };

    private Utils() {
    }

    public static void init(Application app) {
        // A null application, or the one already stored, is ignored, so repeated init calls do not
        // register the callbacks twice.
        if (app == null || app == sApp) {
            return;
        }
        // Switching applications unregisters from the old one and empties the list, since entries
        // tracked under it would no longer be updated.
        if (sApp != null) {
            sApp.unregisterActivityLifecycleCallbacks(CALLBACKS);
        }
        sApp = app;
        synchronized (ACTIVITIES) {
            ACTIVITIES.clear();
        }
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    public static Application getApp() {
        if (sApp != null) {
            return sApp;
        }
        // Not initialised yet: ask the running process for its application.
        try {
            // ActivityThread is a hidden framework class, so it is reached through reflection; any
            // failure or a non-Application result ends in the exception below.
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app instanceof Application) {
                init((Application) app);
                return sApp;
            }
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("Utils.init(Application) has not been called");
    }

    public static Context getContext() {
        return getApp().getApplicationContext();
    }

    /** The activity on top that is not finishing, or null. */
    static Activity getTopActivity() {
        synchronized (ACTIVITIES) {
            // Walks from the newest entry back past collected or finishing activities, so a
            // closing screen hands over to the one below it.
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity activity = ACTIVITIES.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    private static void moveToTop(Activity activity) {
        synchronized (ACTIVITIES) {
            // Removing first keeps one entry per activity, so a resumed activity moves to the end
            // instead of appearing twice.
            removeLocked(activity);
            ACTIVITIES.add(new WeakReference<>(activity));
        }
    }

    private static void remove(Activity activity) {
        synchronized (ACTIVITIES) {
            removeLocked(activity);
        }
    }

    private static void removeLocked(Activity activity) {
        Iterator<WeakReference<Activity>> it = ACTIVITIES.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Collected entries are dropped along the way, so dead references do not pile up.
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }
}
