/*
 * One page of the practice course home: it shows course nodes in a recycler view through
 * PractiseTabAdapter, and this fragment receives the adapter's item click, long-click, course-home
 * and node callbacks.
 */
package com.mivitia.android.practise;

import android.os.Bundle;

import com.mivitia.android.base.coursehome.BaseCourseHomeFragment;
import com.mivitia.android.base.coursehome.CourseHomeAdapter;
import com.mivitia.android.course.adapter.CourseNodeAdapter;
import com.mivitia.android.tree.RecyclerBaseAdapter;

/**
 * 同步练习
 */
public class PractiseHomeFragment extends BaseCourseHomeFragment {

    /**
     * The bundle becomes the arguments as is; the activity passes the same bundle to every page.
     */
    public static PractiseHomeFragment newInstance(Bundle extras) {
        PractiseHomeFragment fragment = new PractiseHomeFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void initData() {
        nodeAdapter = new PractiseTabAdapter(getActivity(), nodes);
        // These casts need the fragment, through its base class, to implement each listener
        // interface; otherwise they throw ClassCastException here.
        nodeAdapter.setListener((CourseHomeAdapter.CourseProgressSource) this);
        nodeAdapter.setOnItemClickListener((RecyclerBaseAdapter.ItemClickListener) this);
        nodeAdapter.setOnItemLongClickListener((RecyclerBaseAdapter.ItemLongClickListener) this);

        if (nodeAdapter instanceof PractiseTabAdapter) {
            ((PractiseTabAdapter) nodeAdapter).setNodeListener((CourseNodeAdapter.CourseNodeListener) this);
        }
        // All listeners are set before the adapter is attached.
        recyclerView.setAdapter(nodeAdapter);
    }

}
