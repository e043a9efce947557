/*
 * Lists whole test papers for the current period with paging through TestPaperViewModel, and opens
 * a tapped paper in H5Activity. Loading starts only when selectPeriod receives a new period id.
 * Refresh and retry restart at page 0, and load-more requests the current pageIndex.
 * onPapersLoaded clears the list for page 0, appends each page's results, and advances pageIndex
 * only while the response reports more pages. Taps need login, and member papers are blocked for
 * users without the VIP flag matching the current period.
 */
package com.mivitia.android.home.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.model.TestPaperResponse;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.view.EmptyView;
import com.mivitia.android.view.TryCatchLayoutManager;
import com.mivitia.android.view.dialog.VipExclusiveDialogActivity;
import com.mivitia.android.view.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 整卷刷题
 */
public class TestPapersSubFragment extends BasePracticeChildFragment implements ItemClickListener {

    private XRecyclerView recyclerView;
    private TestPaperAdapter adapter;
    /**
     * Shared with the adapter and built up across pages.
     */
    private List<TestPaperResponse.TestPaper> papers = new ArrayList<>();
    private TestPaperViewModel viewModel;
    private EmptyView emptyView;

    /**
     * Page number for the next request; onPapersLoaded also reads it to decide whether to clear
     * the list.
     */
    private int pageIndex = 0;
    private final int pageSize = 10;
    /**
     * Stays -1 here and is passed unchanged with every request.
     */
    private int categoryId = -1;
    /**
     * Starts at -1, so the first real period id always differs and triggers a load.
     */
    private int periodId = -1;
    private PeriodSelectListener listener;

    public static TestPapersSubFragment newInstance(Bundle bundle, PeriodSelectListener listener){
        TestPapersSubFragment fragment = new TestPapersSubFragment();
        fragment.setListener(listener);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_practise_child_fragment;
    }

    @Override
    public void selectPeriod(int periodId) {
        // Example: selectPeriod(3) twice loads only once. Before onViewReady the id is stored
        // without loading, and a later call with the same id will not load either.
        if (this.periodId != periodId) {
            this.periodId = periodId;
            if (viewModel != null) {
                pageIndex = 0;
                viewModel.loadTestPapers(pageIndex, pageSize, categoryId, periodId);
            }
        }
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
            emptyView.setOnRefreshListener(this::onRetry);
        }
    }

    private void onRetry() {
        showLoading();
        // Retry restarts from the first page so the result replaces the list.
        pageIndex = 0;
        viewModel.loadTestPapers(pageIndex, pageSize, categoryId, periodId);
    }

    @Override
    protected void initData() {
        adapter = new TestPaperAdapter(getActivity(), papers);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Unlike the knowledge tab, this list pages, so both load-more and pull-to-refresh are on.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                viewModel.loadTestPapers(pageIndex, pageSize, categoryId, periodId);
            }

            @Override
            public void onLoadMore() {
                // Uses the pageIndex already advanced by the previous successful page.
                viewModel.loadTestPapers(pageIndex, pageSize, categoryId, periodId);
            }
        });
    }

    @Override
    protected void onViewReady() {
        viewModel = new ViewModelProvider(this).get(TestPaperViewModel.class);
        // No load starts here; the first request comes from selectPeriod.
        viewModel.getTestPaperState().observe(this, this::onPapersLoaded);
    }

    private void onPapersLoaded(RequestState<TestPaperResponse> state){
        if (state != null){
            // Page 0 means a fresh load, so the old papers are dropped first, unless it failed with
            // other than a network error. Example: after pages 0 and 1, pageIndex is 2; a refresh
            // sets it to 0 and the result replaces the list.
            if (pageIndex == 0){
                if (!state.isFailure() || state.getCode() == -1000) papers.clear();
                recyclerView.refreshComplete();
            }

            if (state.isSuccess() && state.getData() != null){
                TestPaperResponse resp = state.getData();
                if (resp.getObj() != null){
                    // A page with papers shows the list and appends; an empty or missing page
                    // switches to the empty view.
                    if (resp.getObj().getTestPaperVos() != null && resp.getObj().getTestPaperVos().size() > 0){
                        recyclerView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                        papers.addAll(resp.getObj().getTestPaperVos());
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                        emptyView.showEmpty();
                    }
                    // Ends the load-more footer whether or not the page had data.
                    recyclerView.loadMoreComplete();

                    // Example: page 0 with hasNext makes the next load-more ask for page 1;
                    // without it the footer is set to no-more.
                    if (resp.getObj().isHasNext()) {
                        pageIndex++;
                    } else {
                        recyclerView.setNoMore(true);
                    }

                    if (adapter != null) {
                        adapter.setItems(papers);
                    }
                }
            }else if (state.isFailure()) {
                // Code -1000 shows the network-error view; other failures hide the empty view and
                // toast the message, keeping papers already loaded.
                if (state.getCode() == -1000){
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                    emptyView.showNetError();
                }else {
                    emptyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                    APP.showToast(state.getMessage());
                }

                if (adapter != null) {
                    adapter.setItems(papers);
                }
                recyclerView.loadMoreComplete();

            }
        }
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
        if (position - 1 >= 0 && papers != null && position - 1 < papers.size()) {
            TestPaperResponse.TestPaper paper = papers.get(position - 1);
            if (paper != null) {
                // Period 3 is checked against the high-school VIP flag and period 2 against the
                // primary-school flag. Without the flag, a member paper opens the VIP dialog with
                // the period id and 1 instead of the paper. Other periods, VIP users and
                // non-member papers all fall through to open the paper.
                if (periodId == 3 && !AdsPrefs.isHighSchoolVip()) {
                    if (paper.isMember()) {
                        VipExclusiveDialogActivity.launch(context, periodId, 1);
                        return;
                    }
                } else if (periodId == 2 && !AdsPrefs.isPrimarySchoolVip()) {
                    if (paper.isMember()) {
                        VipExclusiveDialogActivity.launch(context, periodId, 1);
                        return;
                    }
                }

                // Opens the paper's URL in H5Activity, with the paper name as its second argument.
                H5Activity.start(context, paper.getUrl(), paper.getName());
            }
        }
    }
}
