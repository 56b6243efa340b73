package cn.lorvaria.survivalwarchinaassist.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps a stack of the open activities that registered themselves.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it.
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        activity.finish();
    }
}
