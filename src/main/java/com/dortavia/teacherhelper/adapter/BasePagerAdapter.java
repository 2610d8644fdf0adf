/*
 * Pager adapter whose page count and tab titles come from the titles array, while each page
 * fragment comes from the factory.
 */
package com.dortavia.teacherhelper.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per title; the factory creates the page for a position.
 */
public class BasePagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final FragmentFactory factory;

    public interface FragmentFactory {
        Fragment createFragment(int position);
    }

    public BasePagerAdapter(FragmentManager fm, String[] titles, Activity activity, FragmentFactory factory) {
        super(fm);
        this.titles = titles;
        this.factory = factory;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet, so the factory should return a new instance.
        return factory.createFragment(position);
    }

    @Override
    public int getCount() {
        // The factory must handle every position from 0 to titles.length - 1.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
