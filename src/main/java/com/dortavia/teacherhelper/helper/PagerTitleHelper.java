package com.dortavia.teacherhelper.helper;

/**
 * Keeps the page titles of a tabbed screen.
 */
public class PagerTitleHelper {
    private String[] titles = new String[0];

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public String[] getTitles() {
        return titles;
    }
}
