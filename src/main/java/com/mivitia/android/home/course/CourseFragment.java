/*
 * Runs the course home screen. It loads periods, subjects, exam settings and ads through
 * CourseViewModel and shows the selected period's subjects in a pull-to-refresh list. onViewReady
 * creates the view model and its observers, and onResume and the refresh listener issue requests
 * whose results return through those observers. handleCourseResponse chooses the selected period,
 * inserts a countdown header at the top of each period's subject list and places the ad banners. A
 * subject tap first checks login, then asks the view model whether the course is open, and the
 * answer later decides whether CourseHomeActivity opens. Scrolling fades the toolbar in and
 * switches the header icons between white and grey.
 */
package com.mivitia.android.home.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseFragment;
import com.mivitia.android.course.CourseHomeActivity;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.home.MainActivity;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.model.AdsResponseMode;
import com.mivitia.android.model.CommonSettingResponse;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.onlineconsult.OnlineConsultActivity;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.utils.WechatUtils;
import com.mivitia.android.view.EmptyView;
import com.mivitia.android.view.TryCatchLayoutManager;
import com.mivitia.android.view.dialog.DialogUtils;
import com.mivitia.android.view.recyclerview.XRecyclerView;

import java.util.List;
import java.util.Map;

@NBSInstrumented
public class CourseFragment extends BaseFragment implements View.OnClickListener, ItemClickListener {

    private XRecyclerView recyclerView;
    private View changeCourseContainer;
    private TextView changeCourseText;
    private View goToPractiseContainer;
    private ImageView customerServiceIcon;
    private ImageView wechatServiceIcon;
    private NestedScrollView scrollView;
    private ImageView arrowDown;
    private View toolbarDivider;
    private ImageView homeAd1View;
    private ImageView homeAd2View;

    /**
     * Converts 50 dp to pixels; the toolbar fade completes after scrolling that far.
     */
    private static final float scrollRange = NetworkUtils.dipToPx(50.0F);
    private float scrollProgress = 0f;
    private CourseAdapter adapter;

    private CourseViewModel viewModel;
    private EmptyView emptyView;

    private CommonSettingResponse.ObjBean.WxSettingBean wxSetting;
    private CommonSettingResponse.ObjBean.ExamDateBean examDate;
    private Map<String, AdsResponseMode.ObjBean> adsMap;
    /**
     * Days left until the exam, taken from the settings. It stays 0 until a settings response with
     * an exam date arrives.
     */
    private int leftDays;

    private List<CourseResponse.ObjBean> courseList;
    private List<CourseResponse.ObjBean.SubjectVoListBean> subjectList;
    /**
     * The id of the selected period, sent to CourseHomeActivity together with the tapped subject.
     */
    private int periodId;
    /**
     * Holds the tapped subject between checkCourseOpen and the open-state result, and is cleared
     * once the course home opens.
     */
    private CourseResponse.ObjBean.SubjectVoListBean selectedSubject;
    public int startType;
    private MainActivity.TabSwitchListener tabSwitchListener;

    private AdsResponseMode.ObjBean homeAd1;
    private AdsResponseMode.ObjBean homeAd2;


    public CourseFragment() {
        // Required empty public constructor
    }

    public static CourseFragment newInstance(Bundle args) {
        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // If the "start_type" key is absent, Bundle.getInt returns 0.
        this.startType = args.getInt("start_type");
    }


    @Override
    protected void initView() {
        View view = getView();
        if (view != null) {
            recyclerView = view.findViewById(R.id.mRecyclerView);
            changeCourseContainer = view.findViewById(R.id.mChangeCourseContainer);
            changeCourseText = view.findViewById(R.id.mChangeCourseText);
            goToPractiseContainer = view.findViewById(R.id.mGoToPractiseContainer);
            customerServiceIcon = view.findViewById(R.id.mCustomerService);
            wechatServiceIcon = view.findViewById(R.id.mWechatService);
            scrollView = view.findViewById(R.id.mScrollView);
            arrowDown = view.findViewById(R.id.mArrowDown);
            homeAd1View = view.findViewById(R.id.mHomeAd1);
            homeAd2View = view.findViewById(R.id.mHomeAd2);
            toolbarDivider = view.findViewById(R.id.mToolbarDivider);

            LinearLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            changeCourseContainer.setOnClickListener(this);
            goToPractiseContainer.setOnClickListener(this);
            customerServiceIcon.setOnClickListener(this);
            wechatServiceIcon.setOnClickListener(this);
            homeAd1View.setOnClickListener(this);
            homeAd2View.setOnClickListener(this);

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The scroll offset becomes a fraction of the fade range, capped at 1. For
                    // example, 25 dp of scroll gives 0.5, which already selects the grey styling
                    // below.
                    scrollProgress = scrollY / scrollRange;
                    if (scrollProgress > 1) {
                        scrollProgress = 1;
                    }

                    // Below halfway the header sits on a mostly transparent toolbar, so it uses
                    // white icons, the light text colour and no divider.
                    if (scrollProgress < 0.5f) {
                        wechatServiceIcon.setImageResource(R.drawable.icon_wechat_service_white);
                        customerServiceIcon.setImageResource(R.drawable.icon_customer_service_white);
                        changeCourseContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_12_339b2400_solid));
                        changeCourseText.setTextColor(ContextCompat.getColor(context, R.color.c_ffe6d3));
                        arrowDown.setImageResource(R.drawable.icon_arrow_down_white);
                        toolbarDivider.setVisibility(View.GONE);
                    } else {
                        wechatServiceIcon.setImageResource(R.drawable.icon_wechat_service_grey);
                        customerServiceIcon.setImageResource(R.drawable.icon_customer_service_grey);
                        changeCourseContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_12_f7f7f7_solid));
                        changeCourseText.setTextColor(ContextCompat.getColor(context, R.color.c_8b93a6));
                        arrowDown.setImageResource(R.drawable.icon_arrow_down_grey);
                        toolbarDivider.setVisibility(View.VISIBLE);
                    }
                    // Pull-to-refresh stays on only while the scroll is under a tenth of the range
                    // (about 5 dp), so a drag near the top is not mistaken for a refresh.
                    recyclerView.setPullRefreshEnabled(scrollProgress < 0.1);

                    // Alpha follows the progress linearly. At 0.5, Math.round(127.5) gives 128,
                    // and at full progress the toolbar is opaque at 255.
                    int alpha = Math.round(scrollProgress * 255);
                    toolbar.getBackground().setAlpha(alpha);
                }
            });

            emptyView = view.findViewById(R.id.v_net_err);
            // The retry action on the error view shows the spinner and asks for courses again.
            emptyView.setOnRefreshListener(this::reload);
        }
    }

    /**
     * The spinner shown here is hidden by stopRefresh once handleCourseResponse runs.
     */
    private void reload() {
        showLoading();
        loadCourses();
    }

    /**
     * Uses the same arguments as onResume, and viewModel must already be set by onViewReady. The
     * refresh listener differs only in passing true.
     */
    public void loadCourses() {
        viewModel.loadCourse(1, false, new String[]{
                "3", "4"
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar starts fully transparent, matching a scroll progress of 0.
        if (toolbar != null)
            toolbar.getBackground().setAlpha(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Courses are requested on every resume, so progress changed on another screen shows up
        // when the user comes back.
        viewModel.loadCourse(1, false, new String[]{
                "3", "4"
        });
        // The settings supply the exam date for the countdown and the WeChat details for the
        // follow dialog.
        viewModel.loadSettings("1", "2");
        // Asks for ad slot "1", which handleAds reads by the same key.
        viewModel.loadAds(new String[]{
                "1"
        });
    }

    @Override
    protected void onViewReady() {
        viewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        // All four observers are tied to this fragment's lifecycle, so results are delivered only
        // while it is active.
        viewModel.getCourseState().observe(this, response -> handleCourseResponse(response));
        viewModel.getSettingState().observe(this, settingState -> handleCommonSetting(settingState));
        viewModel.getAdsState().observe(this, adsState -> handleAds(adsState));
        viewModel.getOpenState().observe(this, loggedIn -> onLoginChecked(loggedIn));

        showLoading();
    }

    private void onLoginChecked(boolean loggedIn) {

        // The flag is the view model's answer for the course tapped in onItemClick. True opens
        // that course and false shows the not-opened dialog.
        if (loggedIn) {
            openCourseHome();
        } else {
            DialogUtils.showNoOpenCourseDialog(context);
        }
    }

    /**
     * Slot "1" is written to AdsPrefs whenever the response has a body. If the slot is missing,
     * saveAds clears the stored values.
     */
    private void handleAds(RequestState<AdsResponseMode> adsState) {
        if (adsState != null) {
            if (adsState.getData() != null && adsState.getData().getObj() != null) {
                adsMap = adsState.getData().getObj();
                saveAds(adsMap.get("1"));
            }
        }
    }

    private void showHomeAd2() {
        long currentTime = System.currentTimeMillis();
        // The banner shows only when it has a jump URL and the current time falls strictly between
        // the online and offline times. At exactly the online time it stays hidden, and any failed
        // check hides the view.
        if (homeAd2 != null) {
            if (!TextUtils.isEmpty(homeAd2.getJumpUrl()) &&
                    currentTime > homeAd2.getOnlineTime() && currentTime < homeAd2.getOfflineTime()) {

                Glide.with(context)
                        .load(homeAd2.getAdImg())
                        .centerCrop()
                        .into(homeAd2View);
                homeAd2View.setVisibility(View.VISIBLE);

            } else {
                homeAd2View.setVisibility(View.GONE);
            }
        } else {
            homeAd2View.setVisibility(View.GONE);
        }
    }

    private void showHomeAd1() {
        long currentTime = System.currentTimeMillis();

        // Applies the same visibility rule as the second banner: a jump URL must exist and the
        // current time must be strictly inside the online window.
        if (homeAd1 != null) {
            if (!TextUtils.isEmpty(homeAd1.getJumpUrl()) &&
                    currentTime > homeAd1.getOnlineTime() && currentTime < homeAd1.getOfflineTime()) {

                homeAd1View.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(homeAd1.getAdImg())
                        .centerCrop()
                        .into(homeAd1View);
            } else {
                homeAd1View.setVisibility(View.GONE);
            }
        } else {
            homeAd1View.setVisibility(View.GONE);
        }
    }

    private void saveAds(AdsResponseMode.ObjBean ad) {

        // A null ad overwrites every stored field with an empty string or a zero time, so no
        // earlier ad stays in preferences.
        if (ad != null) {
            AdsPrefs.setAdImagePath(ad.getAdImg());
            AdsPrefs.setAdPath(ad.getJumpUrl());
            AdsPrefs.setAdName(ad.getAdName());
            AdsPrefs.setAdStartTime(ad.getOnlineTime());
            AdsPrefs.setAdEndTime(ad.getOfflineTime());
        } else {
            AdsPrefs.setAdImagePath("");
            AdsPrefs.setAdPath("");
            AdsPrefs.setAdName("");
            AdsPrefs.setAdStartTime(0L);
            AdsPrefs.setAdEndTime(0L);
        }
    }

    private void handleCommonSetting(RequestState<CommonSettingResponse> settingState) {
        if (settingState != null) {
            if (settingState.getData() != null && settingState.getData().getObj() != null) {
                CommonSettingResponse.ObjBean objBean = settingState.getData().getObj();

                this.examDate = objBean.getExamDate();
                this.wxSetting = objBean.getWxSetting();
                // If the settings have no exam date, leftDays keeps its previous value.
                if (this.examDate != null) leftDays = this.examDate.getLeftDay();
            }
        }
    }

    @Override
    protected void initData() {

        // subjectList may still be null at this point; handleCourseResponse supplies the real
        // items later through setItems.
        adapter = new CourseAdapter(getActivity(), subjectList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Only refresh is enabled. A refresh reloads courses and settings, but not the slot "1" ad
        // that onResume also requests.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                viewModel.loadCourse(1, true, new String[]{
                        "3", "4"
                });
                viewModel.loadSettings("1", "2");
            }

            @Override
            public void onLoadMore() {

            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mChangeCourseContainer:
                showCourseChooser();
                break;
            case R.id.mGoToPractiseContainer:
                // The practice tab can be selected only when the host is MainActivity; otherwise
                // the tap does nothing.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).selectPractiseTab();
                }
                break;
            case R.id.mCustomerService:
                // Without a network connection, a toast is shown and the method returns before the
                // consult screen opens.
                if (!NetworkUtils.isNetworkAvailable()) {
                    APP.showToast("请检查网络");
                    return;
                }
                startActivity(new Intent(context, OnlineConsultActivity.class));
                break;
            case R.id.mWechatService:
                showWechatDialog();
                break;
            case R.id.mHomeAd1:
                // Ad taps send a logged-out user to login. Once logged in, the ad's page opens
                // only if that slot is filled.
                if (!NetworkUtils.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                if (homeAd1 != null)
                    H5Activity.start(context, homeAd1.getJumpUrl(), homeAd1.getAdName());
                break;
            case R.id.mHomeAd2:
                if (!NetworkUtils.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                if (homeAd2 != null)
                    H5Activity.start(context, homeAd2.getJumpUrl(), homeAd2.getAdName());
                break;

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        position--; // list positions are offset by one
        // This bounds check runs on the shifted index, so a tap past the last subject is ignored.
        if (subjectList == null || position >= subjectList.size()) {
            return;
        }

        // Index 0 after the shift is the countdown header row, so header taps are ignored.
        if (position > 0) {
            if (!NetworkUtils.isLoggedIn()) {
                startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            selectedSubject = subjectList.get(position);
            // The answer arrives later through the open state and is handled by onLoginChecked,
            // which reads selectedSubject.
            viewModel.checkCourseOpen(selectedSubject.getProductId());
        }
    }

    private void openCourseHome() {

        // Clearing the field keeps a later open-state emission from reopening the same course.
        if (selectedSubject != null) {
            CourseHomeActivity.launch(context, selectedSubject.getSubjectId(), periodId);
            selectedSubject = null;
        }
    }

    public void setTabSwitchListener(MainActivity.TabSwitchListener tabSwitchListener) {
        this.tabSwitchListener = tabSwitchListener;
    }

    private void handleCourseResponse(RequestState<CourseResponse> response) {

        // Both banners are refreshed from this response before the list is, so ads still show when
        // there are no periods.
        if (response != null && response.isSuccess() && response.getData() != null) {
            Map<String, AdsResponseMode.ObjBean> adsMap = response.getData().getAdsMap();
            if (adsMap != null) {
                homeAd1 = adsMap.get("3");
                homeAd2 = adsMap.get("4");
            } else {
                homeAd1 = null;
                homeAd2 = null;
            }
            showHomeAd1();
            showHomeAd2();

            this.courseList = response.getData().getObj();

            if (this.courseList != null && this.courseList.size() > 0) {
                // Every period is visited. A selected period sets the list, title and periodId; if
                // several are selected the last one wins, and if none is selected subjectList
                // keeps its earlier value.
                for (CourseResponse.ObjBean periodBean : courseList) {
                    if (periodBean.isSelected()) {
                        subjectList = periodBean.getSubjectVoList();
                        changeCourseText.setText(periodBean.getName());
                        periodId = periodBean.getPeriodId();
                    }

                    // A header bean goes into every period's list, so switching periods through
                    // selectCourse also shows a countdown. It uses leftDays as it stands when this
                    // response arrives, whether or not the settings have loaded yet.
                    CourseResponse.ObjBean.SubjectVoListBean subjectVoListBean = new CourseResponse.ObjBean.SubjectVoListBean();
                    subjectVoListBean.setItemType(1);
                    subjectVoListBean.setCountDown(leftDays);
                    periodBean.getSubjectVoList().add(0, subjectVoListBean);
                }
                adapter.setItems(subjectList);
                emptyView.setVisibility(View.GONE);
            } else {
                // With no periods, the list is still emptied and the error view hidden whenever
                // either banner exists; only with no banners does the empty state appear.
                if (homeAd1 != null || homeAd2 != null) {
                    if (subjectList != null) subjectList.clear();
                    adapter.setItems(subjectList);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showEmpty();
                }
            }

        } else {
            // Only a failure with code -1000 shows the network error. Other failures leave the
            // current views as they are.
            if (response != null && response.isFailure() && response.getCode() == -1000) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showNetError();
            }
        }
        // Runs on every path, so the spinner and the refresh indicator always stop.
        stopRefresh();
    }

    protected void stopRefresh() {
        hideLoading();
        recyclerView.refreshComplete();
    }

    private void showWechatDialog() {
        // The dialog gets the configured URL, or null when no settings have arrived.
        DialogUtils.showWechatFollowDialog(context, wxSetting != null ? wxSetting.getUrl() : null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The account name is copied, a toast is shown and WeChat is opened, but
                        // only when a name is configured.
                        if (wxSetting != null && !TextUtils.isEmpty(wxSetting.getWechatName())) {
                            NetworkUtils.copyToClipboard(wxSetting.getWechatName());
                            APP.showToastById(R.string.the_wechat_subscription_is_copied_come_to_search_it);
                            WechatUtils.openWeChatApp(context);
                        }
                    }
                });
    }

    public void selectCourse(int position) {
        // A position at or beyond the size of the period list is ignored.
        if (courseList != null && courseList.size() > position) {
            changeCourseText.setText(courseList.get(position).getName());
            // All flags are cleared before the chosen period is marked, leaving exactly one
            // selected period in the local list.
            for (int i = 0; i < courseList.size(); i++) {
                courseList.get(i).setSelected(false);
            }
            courseList.get(position).setSelected(true);
            periodId = courseList.get(position).getPeriodId();
            adapter.setItems(courseList.get(position).getSubjectVoList());
            subjectList = courseList.get(position).getSubjectVoList();
            adapter.setItems(subjectList);
            // Tells the view model which period is now active.
            viewModel.requestPeriod(courseList.get(position).getPeriodId());

        }
    }

    private void showCourseChooser() {
        // The same position from the chooser is passed to selectCourse and to the tab listener.
        DialogUtils.showChooseSubjectDialog(context, courseList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectCourse(position);
                if (tabSwitchListener != null) {
                    tabSwitchListener.onPageSelected(position);
                }
            }
        });
    }
}
