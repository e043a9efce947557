/*
 * Course home screen for practice, built on BaseCourseHomeActivity. It loads the course tree
 * through CourseHomeViewModel with the argument 2, shows finished and total question counts as
 * progress, and keeps one PractiseHomeFragment for each course node. The base class supplies the
 * views, course list, fragment list and cache that these overrides fill. Data reloads on a
 * network-error refresh and on every restart. Most lifecycle overrides only wrap the super call in
 * monitoring-agent calls that mark where each step starts and ends.
 */
package com.mivitia.android.practise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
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
import com.mivitia.android.course.CourseHomeViewModel;
import com.mivitia.android.model.CourseHomeResponse;
import com.mivitia.android.player.model.GeneralCourse;
import com.mivitia.android.view.dialog.DialogUtils;

import java.util.HashMap;

/**
 * 同步练习
 */
@NBSInstrumented
public class PractiseHomeActivity extends BaseCourseHomeActivity {

    /**
     * The subject id and period travel as the extras "subjectId" and "period_id".
     */
    public static void start(Context context, long subjectId, int period) {
        Intent intent = new Intent(context, PractiseHomeActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("period_id", period);
        intent.putExtras(new Bundle());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Tracing starts before super.onCreate so the base setup also falls inside the trace that
        // activityCreateEndIns closes.
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        setToolbarColor(ContextCompat.getColor(this, R.color.c_2ac17e));

        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void initViews() {
        super.initViews();
        // After a failed load, the refresh listener shows the loading state again and reloads.
        netErrView.setOnRefreshListener(this::reloadCourseHome);

        vipRightsContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_practise_home_vip_privilege_mark));
    }

    private void reloadCourseHome() {
        showLoading();
        // Same arguments as loadCourses, so a refresh requests the same data.
        viewModel.loadCourseHome(subjectId, 2);
    }

    @Override
    protected void onRestart() {

        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());

        // Every restart reloads the course tree, without the loading state that reloadCourseHome
        // shows.
        super.onRestart();
        // 重新加载课程目录
        viewModel.loadCourseHome(subjectId, 2);

        NBSAppInstrumentation.activityRestartEndIns();

    }


    @Override
    @Instrumented
    public void onClick(View v) {

        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);

        super.onClick(v);
        // The dialog's listener only records the click, so a choice made in it changes nothing on
        // this screen.
        if (v.getId() == R.id.mProgressImg) {
            DialogUtils.showStudyProgressDialog(this, 1,new View.OnClickListener() {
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
        // 加载节点
        viewModel = new ViewModelProvider(this).get(CourseHomeViewModel.class);
        // The state handler is attached before the load starts; reloadCourseHome and onRestart use
        // the viewModel assigned here.
        viewModel.getHomeState().observe(this, this::handleCourseHome);
        viewModel.loadCourseHome(subjectId, 2);
    }

    @Override
    protected void bindCourseInfo(CourseHomeResponse.ObjBean obj) {
        int finish = obj.getFinishQuestionCount();
        int total = obj.getTotalQuestionCount();
        finishedProgressText.setText(getString(R.string.course_study_node_num_progress, finish, total));
        // Float division keeps fractions: 3 of 8 gives 37.5, shown as 37; with total 0 the cast
        // gives 0 when finish is 0 and Integer.MAX_VALUE otherwise.
        progressBar.setProgress((int)((float) finish/total*100f));
    }

    @Override
    public void refreshFragments() {
        fragments.clear();

        // With a filled cache, existing fragment instances are reused for nodes that are still
        // present.
        if (fragmentCache != null && fragmentCache.size() > 0) {
            // 先暂存
            HashMap<Long, Fragment> tempCache = new HashMap<>(8);
            // Prunes the cache to node ids in the current course list, dropping fragments for
            // nodes that are gone.
            for (GeneralCourse generalCourse: courses) {
                if (generalCourse != null) {
                    if (fragmentCache.get(generalCourse.getNodeId()) != null) {
                        tempCache.put(generalCourse.getNodeId(), fragmentCache.get(generalCourse.getNodeId()));
                    }
                }
            }
            fragmentCache = tempCache;

            for (int i=0; i<courses.size(); i++) {
                PractiseHomeFragment homeFragment = null;
                // A null course adds a null entry, so fragments stays index-aligned with courses;
                // nodes with the same id share one fragment.
                if (courses.get(i) != null) {
                    // 从缓存中获取，能获取到就不修改
                    homeFragment = (PractiseHomeFragment)fragmentCache.get(courses.get(i).getNodeId());
                    if (homeFragment == null) {
                        // Every fragment gets the same extras bundle as its arguments.
                        homeFragment = PractiseHomeFragment.newInstance(extras);
                        fragmentCache.put(courses.get(i).getNodeId(), homeFragment);
                    }
                }
                fragments.add(homeFragment);
            }
        } else {
            // First build: every entry, even a null course, gets a new fragment, but only non-null
            // courses are cached, and the last one wins when node ids repeat.
            for (int i=0; i<courses.size(); i++) {
                Fragment fragment = PractiseHomeFragment.newInstance(extras);
                fragments.add(fragment);

                if (courses.get(i) != null) {
                    fragmentCache.put(courses.get(i).getNodeId(), fragment);
                }
            }
        }
    }

    @Override
    protected int getStatusBarBg() {
        // Same color as the toolbar set in onCreate.
        return ContextCompat.getColor(this, R.color.c_2ac17e);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());

        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {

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
