package com.dortavia.dortavia_lib.lib.page;

/**
 * A screen that handles the back key itself.
 */
public interface PageListener {
    void handleBackPressed();
}
