/*
 * Static helpers over utilcode's ActivityUtils for finishing, counting and checking activities in
 * the stack it tracks. The private constructor keeps the class from being instantiated.
 */
package com.syrorio.magicbox.util;

import android.app.Activity;
import android.os.Build;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

public class ActivityCollector {

    private ActivityCollector(){}

    /**
    * Description:结束所有activity
     */
    public static void finishAllActivity() {
        ActivityUtils.finishAllActivities();
    }

    /**
    * Description:结束除指定类之外的所有activity
    */
    public static void finishActivityClass(Class<? extends Activity> cls){
        ActivityUtils.finishOtherActivities(cls);
    }

    public static void finishAssignActivityClass(Class<? extends Activity> cls){
        ActivityUtils.finishActivity(cls);
    }

    /**
     * Description:关闭列表中第一个指定类的activity
     */
    public static void finishLastActivityClass(Class<? extends Activity> cls) {
        // Classes are compared by exact name, so subclasses never match. Only the first matching
        // entry in ActivityUtils' list is finished.
        String clsName = cls.getName();
        List<Activity> list = ActivityUtils.getActivityList();
        for (Activity activity : list) {
            if (activity.getClass().getName().equals(clsName)) {
                activity.finish();
                break;
            }
        }
    }

    /**
     * Description:获取activity实例数量
     */
    public static int getActivityCount(Class<? extends Activity> cls) {
        List<Activity> list = ActivityUtils.getActivityList();
        int count = 0;
        // Counts exact-class matches only and returns zero when there are none.
        String clsName = cls.getName();
        for (Activity activity : list) {
            if (activity.getClass().getName().equals(clsName)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Description:是否有指定activity
     */
    public static boolean hasActivityClass(Class<? extends Activity> cls) {
        return ActivityUtils.isActivityExistsInStack(cls);
    }

    public static boolean activityIsAlive(Activity activity) {

        // A null activity counts as not alive.
        if (activity == null) {
            return false;
        }

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return !activity.isFinishing();
        }
    }
}
