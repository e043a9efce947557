/*
 * Course home screen: builds the course view model, requests the home data and turns each course
 * into a pager fragment. loadCourses creates the view model and sends every state from
 * getHomeState to handleCourseHome. onResume and the error view's refresh button both request the
 * data again, so the view model must exist before either runs. refreshFragments rebuilds the
 * fragment list from courses, reusing cached fragments keyed by node id. Most lifecycle overrides
 * only wrap the base calls with instrumentation calls.
 */
package com.mivitia.android.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.R;
import com.mivitia.android.base.coursehome.BaseCourseHomeActivity;
import com.mivitia.android.model.CourseHomeResponse;
import com.mivitia.android.player.model.GeneralCourse;
import com.mivitia.android.view.dialog.DialogUtils;

import java.util.HashMap;

/**
 * 课程主页Activity
 *
 */
@NBSInstrumented
public class CourseHomeActivity extends BaseCourseHomeActivity {

    /**
     * Starts the screen with the subject id and period id under the keys subjectId and
     * period_id; the bundle added with putExtras is empty.
     */
    public static void launch(Context context, long subjectId, int periodId) {
        Intent intent = new Intent(context, CourseHomeActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("period_id", periodId);
        intent.putExtras(new Bundle());
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Requests the home data with version 1 each time the activity comes to the foreground;
        // this needs viewModel, which loadCourses assigns.
        viewModel.loadCourseHome(subjectId, 1);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void initViews() {
        super.initViews();
        //错误界面的刷新按钮
        netErrView.setOnRefreshListener(this::reloadCourseHome);
    }


    //点击错误界面的刷新按钮时重新加载
    private void reloadCourseHome() {
        // Shows the loading state first; the reload result arrives through the same getHomeState
        // path set up in loadCourses.
        showLoading();
        viewModel.loadCourseHome(subjectId, 1);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the whole handler, including the base
        // click handling, so exit must stay the last statement.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Only the progress image gets extra handling here; other views are left to the base
        // onClick.
        if (v.getId() == R.id.mProgressImg) {
            DialogUtils.showStudyProgressDialog(this,0,new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void loadCourses() {
        showLoading();
        // ViewModelProvider returns the same view model for this activity across configuration
        // changes, so a recreated activity reuses it instead of creating a new one.
        viewModel = new ViewModelProvider(this).get(CourseHomeViewModel.class);
        viewModel.getHomeState().observe(this, response -> {
            handleCourseHome(response);
        });
    }

    @Override
    protected void bindCourseInfo(CourseHomeResponse.ObjBean obj) {
        int finished = obj.getFinishedNodesNum();
        int total = obj.getTotalNodesNum();
        finishedProgressText.setText(getString(R.string.course_study_node_num_progress, finished, total));
        // Float division keeps the fraction before scaling: 3 of 8 nodes gives 37.5, truncated to
        // 37; with a total of 0 and nothing finished the result is NaN, which casts to 0.
        progressBar.setProgress((int) ((float) finished / total * 100f));
    }

    @Override
    public void refreshFragments() {
        // After a rebuild, fragments has exactly one entry per element of courses, in the same
        // order, which keeps pager positions aligned with courses.
        fragments.clear();
        if (fragmentCache != null && fragmentCache.size() > 0) {
            //与当前课程做交集存入新集合
            HashMap<Long, Fragment> cache = new HashMap<>(8);
            for (GeneralCourse course : courses) {
                if (course == null) continue;
                if (fragmentCache.get(course.getNodeId()) == null) continue;
                cache.put(course.getNodeId(), fragmentCache.get(course.getNodeId()));
            }
            fragmentCache = cache;
            for (int i = 0; i < courses.size(); i++) {
                CourseHomeFragment fragment = null;
                if (courses.get(i) != null) {
                    //尝试从缓存中获取
                    fragment = (CourseHomeFragment) fragmentCache.get(courses.get(i).getNodeId());
                    //没有获取到则新建
                    if (fragment == null) {
                        // Every new fragment receives the same extras bundle as its arguments.
                        fragment = CourseHomeFragment.newInstance(extras);
                        fragmentCache.put(courses.get(i).getNodeId(), fragment);
                    }
                }
                // A null course still adds a null fragment, so indexes stay aligned with courses.
                fragments.add(fragment);
            }
        } else {
            // With an empty cache every course gets a fresh fragment, and only non-null courses
            // are remembered by node id.
            for (int i = 0; i < courses.size(); i++) {
                CourseHomeFragment fragment = CourseHomeFragment.newInstance(extras);
                fragments.add(fragment);

                if (courses.get(i) != null) {
                    fragmentCache.put(courses.get(i).getNodeId(), fragment);
                }
            }
        }
    }

    @Override
    protected int getStatusBarBg() {
        return ContextCompat.getColor(this, R.color.c_ff8125);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    
    }

 

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told of the start and stop before the base calls run.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
