/*
 * Every start helper funnels into newIntent, which puts the fragment class name and an optional
 * argument bundle into the intent; onCreate turns these into the one fragment in the content area.
 * Back presses go to that fragment according to the interfaces it implements. A recreated activity
 * relies on the fragment manager restoring the fragment rather than making another.
 */
package com.dortavia.dortavia_lib.lib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dortavia.dortavia_lib.lib.callback.LogoutCallback;
import com.dortavia.dortavia_lib.lib.listener.RefreshListener;
import com.dortavia.dortavia_lib.lib.page.PageListener;

/**
 * The one activity that hosts any fragment screen: the fragment class and its arguments come
 * with the intent.
 */
public class CommonActivity extends FragmentActivity {
    public static final String EXTRA_FRAGMENT = "fragment_class";
    public static final String EXTRA_ARGS = "fragment_args";

    public static void start(Activity activity, Class fragmentClass) {
        start(activity, fragmentClass, null);
    }

    public static void start(Activity activity, Class fragmentClass, Bundle args) {
        activity.startActivity(newIntent(activity, fragmentClass, args));
    }

    public static void startWithEventBus(Activity activity, Class fragmentClass, Bundle args) {
        // A null bundle becomes an empty one first, so the event-bus setting always has a bundle
        // to go into; the returned bundle is what the fragment is launched with.
        start(activity, fragmentClass, BaseFragment.enableEventBus(args == null ? new Bundle() : args));
    }

    public static void startFragment(Activity activity, Class fragmentClass) {
        start(activity, fragmentClass, null);
    }

    public static void startFragment(Activity activity, Class fragmentClass, Bundle args) {
        start(activity, fragmentClass, args);
    }

    public static Intent newIntent(Activity activity, Class fragmentClass, Bundle args) {
        Intent intent = new Intent(activity, CommonActivity.class);
        // The class travels as its name because an intent extra cannot carry a Class;
        // Fragment.instantiate rebuilds it, so the class needs a public no-argument constructor.
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the restored fragment is already there, and
        // replacing it would throw away its state.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGS));
            // commitNow means getFragment finds the fragment as soon as onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        }
    }

    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * A screen that keeps data (RefreshListener) stores it first; then the screen's own back
     * handling, leaving the app from the login screen, or closing.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getFragment();
        if (fragment instanceof RefreshListener) {
            ((RefreshListener) fragment).onRefreshData();
        }
        if (fragment instanceof PageListener) {
            ((PageListener) fragment).handleBackPressed();
        } else if (fragment instanceof LogoutCallback) {
            ((LogoutCallback) fragment).onLogout();
        } else {
            super.onBackPressed();
        }
    }
}
