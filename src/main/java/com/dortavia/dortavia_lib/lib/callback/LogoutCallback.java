package com.dortavia.dortavia_lib.lib.callback;

/**
 * A screen that leaves the app when the user goes back from it.
 */
public interface LogoutCallback {
    void onLogout();
}
