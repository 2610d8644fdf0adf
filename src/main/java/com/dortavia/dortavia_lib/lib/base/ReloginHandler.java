package com.dortavia.dortavia_lib.lib.base;

/**
 * An activity that decides whether it closes when the login has expired.
 */
public interface ReloginHandler {
    boolean shouldFinish();
}
