/*
 * Pull-to-refresh wrapper around a ListView that judges its edges from the rows on screen.
 */
package com.dortavia.dortavia_lib.lib.pulltorefresh;

import android.content.Context;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        // At the top when no rows are on screen, or when the first row is item 0 and sits no
        // higher than the top padding.
        return list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        // Also true for an empty list, where both sides are -1.
        return list.getLastVisiblePosition() >= list.getCount() - 1;
    }
}
