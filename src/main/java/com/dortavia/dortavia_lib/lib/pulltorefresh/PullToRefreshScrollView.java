/*
 * Pull-to-refresh wrapper around a ScrollView that judges its edges from its scroll offset.
 */
package com.dortavia.dortavia_lib.lib.pulltorefresh;

import android.content.Context;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // At the top only when it is not scrolled at all.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ScrollView view = getRefreshableView();
        // At the end when there is no child, or when the visible bottom reaches the child's
        // height, e.g. 600 + 400 against a 1000 px child.
        return view.getChildCount() == 0
                || view.getScrollY() + view.getHeight() >= view.getChildAt(0).getHeight();
    }
}
