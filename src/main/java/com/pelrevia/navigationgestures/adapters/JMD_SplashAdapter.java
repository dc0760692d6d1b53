/*
 * Serves a FragmentPagerAdapter from a list kept by reference, not copied. The pager asks getCount
 * for the number of pages and getItem for each page by its index in that list.
 */
package com.pelrevia.navigationgestures.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the onboarding pager, in the order of the list it is given.
 */
public class JMD_SplashAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public JMD_SplashAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position must lie between 0 and size minus 1; any other value makes ArrayList.get
        // throw.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
