package com.dortavia.dortavia_lib.lib.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Keeps the host activity and tells when the fragment is first seen by the user: at once for a
 * screen of its own, on its first selection for a page of a view pager.
 */
public class CustomFragment extends Fragment {
    protected Activity mActivity;
    private boolean firstVisibleDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            checkFirstVisible();
        }
    }

    private void checkFirstVisible() {
        if (!firstVisibleDone && getUserVisibleHint()) {
            firstVisibleDone = true;
            onFirstVisible();
        }
    }

    /**
     * Called once, the first time the fragment is resumed while visible to the user.
     */
    protected void onFirstVisible() {
    }

    /**
     * @return true once the fragment has left its activity or lost its view, so a late reply
     * must not touch it
     */
    public boolean isDestroyed() {
        return mActivity == null || getView() == null;
    }
}
