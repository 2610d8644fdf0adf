package com.dortavia.dortavia_lib.lib.page;

/**
 * How a scroll page is built: its content layout, title bar and pull-to-refresh.
 */
public interface PageConfig {
    int getLayoutId();

    boolean isTitleBarEnabled();

    boolean isSwipeRefreshEnabled();
}
