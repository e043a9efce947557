/*
 * Pager page for one course. Its arguments are the bundle given to newInstance, and initData
 * builds a CourseNodeAdapter over the inherited node list, wires this fragment in as every
 * listener, then attaches the adapter.
 */
package com.mivitia.android.course;

import android.os.Bundle;

import com.mivitia.android.base.coursehome.BaseCourseHomeFragment;
import com.mivitia.android.course.adapter.CourseNodeAdapter;

public class CourseHomeFragment extends BaseCourseHomeFragment {
    public static CourseHomeFragment newInstance(Bundle extra) {
        CourseHomeFragment f = new CourseHomeFragment();
        f.setArguments(extra);
        return f;
    }

    @Override
    protected void initData() {
        //初始化适配器
        nodeAdapter = new CourseNodeAdapter(getActivity(), nodes);
        nodeAdapter.setListener(this);
        nodeAdapter.setOnItemClickListener(this);
        nodeAdapter.setOnItemLongClickListener(this);
        if (nodeAdapter instanceof CourseNodeAdapter) {
            ((CourseNodeAdapter) nodeAdapter).setCourseNodeListener(this);
        }
        // Set last so the recycler view never binds rows before the listeners are wired.
        recyclerView.setAdapter(nodeAdapter);
    }

}
