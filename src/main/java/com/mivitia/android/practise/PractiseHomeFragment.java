/*
 * One page of the practice course home: it shows course nodes in a recycler view through
 * PractiseTabAdapter, and this fragment receives the adapter's item click, long-click, course-home
 * and node callbacks.
 */
package com.mivitia.android.practise;

import android.os.Bundle;

import com.mivitia.android.base.coursehome.BaseCourseHomeFragment;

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
        nodeAdapter.setListener(this);
        nodeAdapter.setOnItemClickListener(this);
        nodeAdapter.setOnItemLongClickListener(this);

        if (nodeAdapter instanceof PractiseTabAdapter) {
            ((PractiseTabAdapter) nodeAdapter).setNodeListener(this);
        }
        // All listeners are set before the adapter is attached.
        recyclerView.setAdapter(nodeAdapter);
    }

}
