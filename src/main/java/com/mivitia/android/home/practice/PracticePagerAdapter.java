/*
 * Feeds a list of practice child fragments to a ViewPager, with one page per list entry in list
 * order.
 */
package com.mivitia.android.home.practice;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PracticePagerAdapter extends FragmentPagerAdapter {
    private List<BasePracticeChildFragment> fragments;

    public PracticePagerAdapter(FragmentManager fm, List<BasePracticeChildFragment> fragments) {
        super(fm);
        // The list is kept by reference, so later changes to it change the page count and the
        // pages returned.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
