package com.dortavia.teacherhelper.event;

/**
 * Sticky event selecting a page of a tabbed list screen.
 */
public class ProgressPageEvent {

    /** Index of the page to show. */
    private int position;

    public int getPosition() {
        return position;
    }
}
