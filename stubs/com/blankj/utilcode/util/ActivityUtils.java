// Replacement for utilcodex's ActivityUtils (served, but it needs the Android build's manifest and
// resource merge to start): the live activities, newest first, kept by lifecycle callbacks that
// UtilsFileProvider registers at app start.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ActivityUtils {
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();
    private static Application application;

    private ActivityUtils() {
    }

    static void init(Application app) {
        application = app;
        ACTIVITIES.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toFront(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toFront(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
        });
    }

    private static void toFront(Activity activity) {
        ACTIVITIES.remove(activity);
        ACTIVITIES.addFirst(activity);
    }

    public static List<Activity> getActivityList() {
        return new ArrayList<>(ACTIVITIES);
    }

    public static boolean isActivityExistsInStack(Class<? extends Activity> cls) {
        for (Activity activity : ACTIVITIES) {
            if (activity.getClass().equals(cls)) return true;
        }
        return false;
    }

    public static void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : getActivityList()) {
            if (activity.getClass().equals(cls)) activity.finish();
        }
    }

    public static void finishOtherActivities(Class<? extends Activity> cls) {
        for (Activity activity : getActivityList()) {
            if (!activity.getClass().equals(cls)) activity.finish();
        }
    }

    public static void finishAllActivities() {
        for (Activity activity : getActivityList()) activity.finish();
    }

    /** Starts from the newest live activity, or from the application in a new task. */
    public static void startActivity(Intent intent) {
        Context context = ACTIVITIES.isEmpty() ? application : ACTIVITIES.getFirst();
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
