/*
 * Wraps the screen's layout in a pull-to-refresh scroll view and turns a pull down into a refresh
 * request built from getRequestParams. The pull indicator is closed on every network reply or
 * failure, on any pull up, and at once when there is nothing to send, so it does not stay
 * spinning. Whether the title bar and pull refresh are on comes from the PageConfig methods, which
 * a subclass can override.
 */
package com.dortavia.dortavia_lib.lib.base;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.page.PageConfig;
import com.dortavia.dortavia_lib.lib.pulltorefresh.PullToRefreshBase;
import com.dortavia.dortavia_lib.lib.pulltorefresh.PullToRefreshScrollView;

import java.util.Map;

import org.json.JSONObject;

/**
 * A screen whose content (getLayoutId) scrolls, and that pulling down refreshes with
 * getRequestParams().
 */
public class HP_ScrollFragment extends BaseFragment implements PageConfig, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView scrollView;

    @Override
    protected View getContentView() {
        scrollView = new PullToRefreshScrollView(mActivity);
        scrollView.setPullRefreshEnabled(isSwipeRefreshEnabled());
        scrollView.setOnRefreshListener(this);
        // A layout id of 0, the default, inflates nothing and the scroll view is returned empty.
        if (getContentRes() > 0) {
            View.inflate(mActivity, getContentRes(), scrollView.getRefreshableView());
        }
        return scrollView;
    }

    @Override
    protected int getContentRes() {
        return getLayoutId();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public boolean isSwipeRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean hasTitleDefault() {
        return isTitleBarEnabled();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        onPullRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up loads nothing here, so the indicator is simply closed.
        scrollView.onRefreshComplete();
    }

    public void onPullRefresh(PullToRefreshBase refreshView) {
        Map<String, Object> params = getRequestParams();
        // A null map means there is no request to send; the indicator is closed rather than left
        // waiting for a reply that will never come.
        if (params != null) {
            requestForRefresh(params);
        } else {
            scrollView.onRefreshComplete();
        }
    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        scrollView.onRefreshComplete();
    }

    @Override
    public void onNetFailed(Request request, VolleyError error) {
        super.onNetFailed(request, error);
        scrollView.onRefreshComplete();
    }
}
