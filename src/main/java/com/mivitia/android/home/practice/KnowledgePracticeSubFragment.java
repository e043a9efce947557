/*
 * Shows the subjects of one period as a list loaded through KnowledgeViewModel, and opens practice
 * for a tapped subject once its course is confirmed open. Each successful load picks the period
 * flagged selected, or else the first one. It stores that period's subject list in subjects and
 * reports the period to the PeriodSelectListener, which lets the host sync the other tab.
 * selectPeriod later swaps subjects from the cached courseResponse. A tap needs login, records
 * selectedSubject and asks CourseViewModel to check the product, and the open-state observer then
 * launches PractiseHomeActivity or shows a not-open dialog. viewModel is assigned only in
 * onViewReady, so resume, refresh and retry depend on that having run.
 */
package com.mivitia.android.home.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.R;
import com.mivitia.android.home.course.CourseViewModel;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.practise.PractiseHomeActivity;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.utils.ToastUtils;
import com.mivitia.android.view.EmptyView;
import com.mivitia.android.view.TryCatchLayoutManager;
import com.mivitia.android.view.dialog.DialogUtils;
import com.mivitia.android.view.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点刷题
 */
public class KnowledgePracticeSubFragment extends BasePracticeChildFragment implements ItemClickListener {

    private XRecyclerView recyclerView;
    private PracticeKnowledgeAdapter adapter;
    KnowledgeViewModel viewModel;
    private EmptyView emptyView;

    /**
     * Replaced by assignment with a period's own subject list and handed to the adapter; it can
     * end up null when a period has no list.
     */
    private List<CourseResponse.ObjBean.SubjectVoListBean> subjects = new ArrayList<>();
    /**
     * Last successful response; selectPeriod dereferences it, so a load must have succeeded before
     * the host calls selectPeriod.
     */
    private CourseResponse courseResponse;

    private PeriodSelectListener listener;
    /**
     * Subject from the last tap, held until the open-state answer arrives; cleared after launching
     * so a repeated emission does not start practice twice.
     */
    private CourseResponse.ObjBean.SubjectVoListBean selectedSubject;

    /**
     * The period whose subjects the list shows: the selected (or first) period of a response, or
     * the one picked through selectPeriod.
     */
    private int periodId;

    private CourseViewModel courseViewModel;

    /**
     * The listener is set on this instance rather than in the arguments Bundle, so only this
     * instance carries it.
     */
    public static KnowledgePracticeSubFragment newInstance(Bundle bundle, PeriodSelectListener listener){
        KnowledgePracticeSubFragment fragment = new KnowledgePracticeSubFragment();
        fragment.setListener(listener);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_practise_child_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads courses on every resume, in addition to the load started in onViewReady.
        viewModel.loadCourses();
    }

    /**
     * 选择一个学段，切换显示该学段的科目
     */
    @Override
    public void selectPeriod(int periodId) {
        // Does nothing without a cached period list. The loop has no break, so the last matching
        // period wins; with no match subjects keeps its previous list. Example: periods with ids 2
        // and 3, selectPeriod(3) shows the second period's subjects.
        if (courseResponse.getObj() != null && courseResponse.getObj().size() > 0){
            for (CourseResponse.ObjBean objBean : courseResponse.getObj()){
                if (objBean.getPeriodId() == periodId){
                    subjects = objBean.getSubjectVoList();
                    this.periodId = periodId;
                }
            }

            if (adapter != null){
                adapter.setItems(subjects);
            }

            // A null or empty subject list shows the empty view instead of the list.
            if (subjects == null || subjects.size() == 0) {
                setEmptyVisible(true);
            } else {
                setEmptyVisible(false);
            }
        }
    }

    /**
     * Makes exactly one of the empty view and the list visible, and reports each change to
     * VdsAgent as well.
     */
    private void setEmptyVisible(boolean visible) {
        int emptyVisibility = visible ? View.VISIBLE : View.GONE;
        emptyView.setVisibility(emptyVisibility);
        VdsAgent.onSetViewVisibility(emptyView, emptyVisibility);
        int listVisibility = visible ? View.GONE : View.VISIBLE;
        recyclerView.setVisibility(listVisibility);
        VdsAgent.onSetViewVisibility(recyclerView, listVisibility);
    }

    @Override
    protected void initView() {
        View view = getView();
        if (view != null){
            recyclerView = view.findViewById(R.id.recyclerView);
            TryCatchLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            emptyView = view.findViewById(R.id.v_net_err);
            // The empty view's refresh button goes through onRetry, which also shows the loading
            // indicator.
            emptyView.setOnRefreshListener(this::onRetry);
        }
    }

    @Override
    protected void initData() {
        // The adapter starts with the current subjects list; later swaps reach it through
        // setItems.
        adapter = new PracticeKnowledgeAdapter(getActivity(), subjects);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // One load returns every period at once, so only pull-to-refresh is enabled and onLoadMore
        // is left empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                viewModel.loadCourses();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    public void loadData(){
        viewModel.loadCourses();
    }

    @Override
    protected void onViewReady() {
        // Observers use this fragment as lifecycle owner, so results arrive only while it is
        // active.
        viewModel = new ViewModelProvider(this).get(KnowledgeViewModel.class);
        viewModel.getCourseState().observe(this, this::onCourseLoaded);
        viewModel.loadCourses();

        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        // Each emission is the answer to a checkCourseOpen call made in onItemClick.
        courseViewModel.getOpenState().observe(this, loggedIn -> {
            onLoginChecked((boolean) loggedIn);
        });
    }

    /**
     * true starts practice for the pending subject; false shows the not-open dialog and keeps
     * selectedSubject.
     */
    private void onLoginChecked(boolean isVip) {
        if (isVip) {
            openPractise();
        } else {
            DialogUtils.showNoOpenCourseDialog(context);
        }
    }

    private void openPractise() {
        if (selectedSubject != null) {
            PractiseHomeActivity.start(getContext(), selectedSubject.getSubjectId(), periodId);
            selectedSubject = null;
        }
    }

    /**
     * Failures only adjust the empty view. Success stores the response, chooses a period and fills
     * the list, and a response with no periods shows the empty state.
     */
    private void onCourseLoaded(RequestState<CourseResponse> state){
        if (state != null){
            recyclerView.refreshComplete();

            if (state.isFailure()){
                // A failure with code -1000 shows the network-error view; any other failure hides
                // the empty view and leaves the list as it was.
                if (state.getCode() == -1000){
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                    emptyView.showNetError();
                }else {
                    emptyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                }
            }else if (state.isSuccess() && state.getData() != null){
                CourseResponse courseResp = state.getData();
                // Stored before the listener fires, because the host's onPeriodSelected calls back
                // into selectPeriod on this fragment, which reads courseResponse.
                courseResponse = courseResp;
                if (courseResp.getObj() != null && courseResp.getObj().size() > 0){
                    boolean hasSelected = false;
                    for (CourseResponse.ObjBean objBean : courseResp.getObj()){
                        if (objBean.isSelected()){
                            hasSelected = true;
                            subjects = objBean.getSubjectVoList();

                            // The host fans the period out to every child, including this one and
                            // the papers tab.
                            if (listener != null){
                                listener.onPeriodSelected(courseResp, objBean.getName(), objBean.getPeriodId());
                            }

                            periodId = objBean.getPeriodId();
                            break;
                        }
                    }

                    if (!hasSelected){
                        // The break makes this take only the first period, whose id is reported
                        // and comes back through selectPeriod.
                        for (CourseResponse.ObjBean objBean : courseResp.getObj()){
                            //默认选中第一个
                            subjects = objBean.getSubjectVoList();
                            if (listener != null){
                                listener.onPeriodSelected(courseResp, objBean.getName(), objBean.getPeriodId());
                            }
                            break;
                        }
                    }

                    if (adapter != null){
                        adapter.setItems(subjects);
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                }else {
                    // No periods: the empty view replaces the list.
                    recyclerView.refreshComplete();
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                    emptyView.showEmpty();
                    recyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                }
            }
        }

        // Runs for every emission, including null ones, so loading started by onRetry is always
        // dismissed.
        hideLoading();
    }

    private void onRetry(){
        showLoading();
        viewModel.loadCourses();
    }

    public void setListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!NetworkUtils.isLoggedIn()) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        //列表位置减一才是数据下标
        if (position - 1 >= 0 && subjects != null && position - 1 < subjects.size()) {
            selectedSubject = subjects.get(position - 1);
            // The answer comes back through getOpenState and is handled in onLoginChecked.
            courseViewModel.checkCourseOpen(selectedSubject.getProductId());
        } else {
            ToastUtils.showToast("数据有误", Gravity.CENTER);
        }
    }
}
