package com.dortavia.teacherhelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dortavia.teacherhelper.model.ApplyInfo;

import java.util.ArrayList;

/**
 * The application: reachable from anywhere, keeps the open activities so exitApp can close them,
 * and holds the loan application being edited.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    /** The loan application the apply screens edit. */
    public static ApplyInfo currentApplyInfo;
    /** currentApplyInfo as JSON when its screen opened, to tell whether it changed. */
    public static String originalJson;
    /** The saved drafts (pref "loanApplyInfo"). */
    public static ArrayList<ApplyInfo> applyInfoList;

    private final ArrayList<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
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
        });
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Closes every open activity.
     */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
