/*
 * Supplies tab titles for the home pager. The page count comes from the titles list size, so
 * titles and fragments must have the same length and order.
 */
package com.mivitia.android.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivitia.android.CourseHomePagerAdapter;

import java.util.List;

public class HomePagerAdapter extends CourseHomePagerAdapter {

    private List<String> titles;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
