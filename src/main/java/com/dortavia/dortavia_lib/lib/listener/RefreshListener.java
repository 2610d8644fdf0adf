/*
 * CommonActivity calls onRefreshData on each back press, before the press is handled.
 */
package com.dortavia.dortavia_lib.lib.listener;

public interface RefreshListener {
    void onRefreshData();
}
