/*
 * Keeps one process-wide list of open activities so they can all be finished at once; entries
 * arrive through addActivity and leave through removeActivity or finishActivities.
 */
package com.galdedex.wzh_lib.util.other;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open activities (WzhBaseActivity adds and removes itself).
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        // Null and duplicates are ignored, so each activity appears at most once.
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void finishActivities() {
        // The loop runs over a copy and the list is cleared first, so removeActivity calls made
        // while finishing cannot change the list being iterated.
        List<Activity> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
