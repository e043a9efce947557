/*
 * Drives a course home screen. It reads the subject and period ids from the launching intent and
 * builds the collapsing toolbar, a tab indicator and a view pager, then asks the subclass to load
 * courses. When the course-home response arrives, handleCourseHome writes course data into the
 * shared extras bundle and rebuilds the tab titles. It then has the subclass rebuild one fragment
 * per course, gives each fragment its nodes and reopens the last-studied tab. courseNames,
 * fragments and courses are all indexed together, so the three lists must stay the same length and
 * order.
 */
package com.mivitia.android.base.coursehome;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.mivitia.android.APP;
import com.mivitia.android.CourseHomePagerAdapter;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.course.CourseHomeViewModel;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.model.CourseHomeResponse;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.player.model.GeneralCourse;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.view.CustomViewPager;
import com.mivitia.android.view.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public abstract class BaseCourseHomeActivity extends BaseActivity {
    /**
     * Tab titles, one per course in response order; the indicator adapter reads this list directly
     * for its count and title text.
     */
    protected List<String> courseNames = new ArrayList<>();
    /**
     * One page per course, filled by refreshFragments; the entry at index i is cast to
     * BaseCourseHomeFragment and given the nodes of courses.get(i).
     */
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected HashMap<Long, Fragment> fragmentCache = new HashMap<>(8);

    protected String subjectName;
    protected long subjectId;
    protected int periodId;
    /**
     * The launching intent's extras, or null when there were none; handleCourseHome adds
     * leafNodeUrlDefs, course_id and product_id, the same keys
     * BaseCourseHomeFragment.initArguments reads.
     */
    protected Bundle extras;
    protected CourseHomeViewModel viewModel;
    protected List<GeneralCourse> courses;
    protected int productId;
    private MagicIndicator indicator;
    private CustomViewPager viewPager;
    protected CourseHomePagerAdapter pagerAdapter;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    protected LinearLayout vipRightsContainer;
    private CommonNavigator navigator;
    private CommonNavigatorAdapter titleAdapter;
    protected EmptyView netErrView;
    protected ProgressBar progressBar;
    protected TextView finishedProgressText;
    private View progressImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras runs first so subjectId and periodId are set before loadCourses; the
        // indicator and pager setup both need the views found in initViews, and loading comes last
        // once every widget exists.
        readIntentExtras();

        initViews();
        initIndicator();
        initPager();
        loadCourses();
    }

    @Override
    public void onClick(View v) {
        // Only the VIP rights container is handled: it opens the VIP privilege URL from AdsPrefs
        // in H5Activity; clicks from progressImg, also registered in initViews, reach no case.
        switch (v.getId()) {
            case R.id.mVipRightsContainer:
                H5Activity.start(this, AdsPrefs.getVipPrivilegeUrl(), "会员权益");
                break;
        }
    }

    /**
     * 课程详情
     */
    protected void handleCourseHome(RequestState<CourseHomeResponse> state) {
        // Success needs a non-null state, data and obj; a non-null state that is neither success
        // nor failure changes nothing but the loading indicator.
        if (state != null && state.isSuccess() && state.getData() != null && state.getData().getObj() != null) {
            viewPager.setVisibility(View.VISIBLE);
            netErrView.setVisibility(View.GONE);
            CourseHomeResponse courseHome = state.getData();
            CourseHomeResponse.ObjBean item = courseHome.getObj();
            productId = courseHome.getObj().getProductId();
            // When extras is null the fragment argument keys are not written at all.
            if (null != extras) {
                extras.putSerializable("leafNodeUrlDefs", (Serializable) item.getLeafNodeUrlDefs());
                extras.putLong("course_id", item.getCourseId());//课程id
                extras.putLong("product_id", productId);//商品id
            }
            // Saved under the user id combined with the course id, the same key expression the
            // fragment's getLastNodeId and getLastSubjectId use to read it back.
            AdsPrefs.setProgress(AdsPrefs.getUserId() + item.getCourseId(), item.getLastLearningSubjectId(), item.getLastNodeId());
            courses = courseHome.getObj().getCourses();
            subjectName = item.getSubjectName();
            collapsingToolbar.setTitle(subjectName);
            // Titles are rebuilt from empty so a repeated response does not duplicate tabs;
            // notifyDataSetChanged makes the navigator ask getCount and getTitleView again.
            courseNames.clear();
            if (null != courses) {
                for (int i = 0; i < courses.size(); i++) {
                    courseNames.add(courses.get(i).getName());
                }
            }
            titleAdapter.notifyDataSetChanged();

            // refreshFragments must leave fragments with one entry per course before setFragments
            // gives the list to the pager and the loop below indexes it.
            refreshFragments();
            pagerAdapter.setFragments(fragments);
            long lastLearningSubjectId = item.getLastLearningSubjectId();
            long lastNodeId = item.getLastNodeId();
            boolean isVip = item.isVip();
            // Bounded by courseNames but indexing courses and fragments, so all three must have
            // equal size; if several courses share lastLearningSubjectId, the last match becomes
            // the current tab.
            for (int i = 0; i < courseNames.size(); i++) {
                GeneralCourse generalCourse = courses.get(i);
                if (lastLearningSubjectId == generalCourse.getLearningSubjectId()) {
                    viewPager.setCurrentItem(i);//打开课程首页会定位到上次的位置
                }
                // Every node gets the same lastNodeId and VIP flag; the fragment's onNodesLoaded
                // later reads lastNodeId from the first node to choose its scroll target.
                List<GeneralNode> nodes = generalCourse.getNodes();
                for (GeneralNode generalNode : nodes) {
                    generalNode.lastNodeId = lastNodeId;
                    generalNode.isVip = isVip;
                }
                ((BaseCourseHomeFragment) fragments.get(i)).setNodes(nodes, generalCourse.getLearningSubjectId());
            }

            bindCourseInfo(item);

            // Non-members see the VIP rights banner; members have it hidden.
            if (item.isVip()) {
                vipRightsContainer.setVisibility(View.GONE);
            } else {
                vipRightsContainer.setVisibility(View.VISIBLE);
            }

            // An empty or null course list replaces the pager shown earlier with the empty state
            // of netErrView.
            if (courses != null && courses.size() > 0) {
                viewPager.setVisibility(View.VISIBLE);
                netErrView.setVisibility(View.GONE);
            }else {
                viewPager.setVisibility(View.GONE);
                netErrView.setVisibility(View.VISIBLE);
                netErrView.showEmpty();
            }
        } else if (state != null && state.isFailure()) {
            viewPager.setVisibility(View.GONE);
            // A failure code of -1000 shows the network-error state; any other failure hides the
            // error view and shows the server message as a toast instead.
            if (state.getCode() == -1000) {
                netErrView.setVisibility(View.VISIBLE);
                netErrView.showNetError();
            } else {
                netErrView.setVisibility(View.GONE);
                APP.showToast(state.getMessage());
            }
        }
        // Runs for every outcome, including a null state, so the loading indicator is dismissed
        // whatever the response.
        hideLoading();
    }

    /**
     * Subclass starts the course request; called last in onCreate, after the views, indicator and
     * pager exist.
     */
    public abstract void loadCourses();

    /**
     * Called by handleCourseHome before the pager update; it must fill fragments with one
     * BaseCourseHomeFragment per course, in course order.
     */
    public abstract void refreshFragments();

    /**
     * Called once every fragment has its nodes, with the response object, before the VIP banner is
     * toggled.
     */
    protected abstract void bindCourseInfo(CourseHomeResponse.ObjBean item);

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_course;
    }

    /**
     * Works only after initViews, since appBarLayout and indicator are null before then; all three
     * backgrounds are set so the header shows one colour.
     */
    protected void setToolbarColor(int color) {
        appBarLayout.setBackgroundColor(color);
        mToolbar.setBackgroundColor(color);
        indicator.setBackgroundColor(color);
    }

    protected void initViews() {
        setTitle("");
        indicator = findViewById(R.id.mIndicator);
        viewPager = findViewById(R.id.mViewPager);
        progressImg = findViewById(R.id.mProgressImg);

        // With a limit of 10, up to ten pages on each side of the current one are kept alive while
        // swiping.
        viewPager.setOffscreenPageLimit(10);
        collapsingToolbar = findViewById(R.id.mCollapsingLayout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        vipRightsContainer = findViewById(R.id.mVipRightsContainer);
        progressBar = findViewById(R.id.mCourseHomeProgress);
        finishedProgressText = findViewById(R.id.mFinishedCourseProgress);

        collapsingToolbar.setCollapsedTitleTypeface(Typeface.MONOSPACE);
        collapsingToolbar.setExpandedTitleTypeface(Typeface.MONOSPACE);

        mToolbar.setNavigationIcon(R.drawable.icon_arrow_left_white);
        progressImg.setOnClickListener(this);
        vipRightsContainer.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully collapsed, meaning the offset reaches the total scroll range, names longer
                // than 10 chars show their first 11 plus an ellipsis; otherwise names longer than
                // 15 show 16 and shorter ones show in full. A 20-char name thus shows 11 chars
                // collapsed and 16 expanded.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (null != subjectName && subjectName.length() > 10) {
                        collapsingToolbar.setTitle(subjectName.substring(0, 11) + "...");
                    }
                } else {
                    if (!TextUtils.isEmpty(subjectName)) {
                        if (null != subjectName && subjectName.length() > 15) {
                            collapsingToolbar.setTitle(subjectName.substring(0, 16) + "...");
                        } else {
                            collapsingToolbar.setTitle(subjectName);
                        }
                    }
                }
            }
        });

        netErrView = findViewById(R.id.v_net_err);
    }

    private void initPager() {
        // The adapter gets the same fragments list instance; handleCourseHome passes it again
        // through setFragments after refreshFragments fills it.
        pagerAdapter = new CourseHomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initIndicator() {
        navigator = new CommonNavigator(this);
        titleAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read live from courseNames, so the tabs change only when handleCourseHome calls
                // notifyDataSetChanged.
                return courseNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(courseNames.get(i));
                titleView.setTextSize(14.f);
                titleView.setNormalColor(ContextCompat.getColor(BaseCourseHomeActivity.this, R.color.c_ffffff_trans70));
                titleView.setSelectedColor(ContextCompat.getColor(BaseCourseHomeActivity.this, R.color.white));
                // Tapping a title moves the pager to that index; ViewPagerHelper keeps the
                // indicator in step with pages reached by swiping.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(i);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a filled pill behind the selected title, padded by the x10 and x2
                // dimensions.
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setHorizontalPadding(getResources().getDimensionPixelSize(R.dimen.x10));
                indicator.setVerticalPadding(getResources().getDimensionPixelSize(R.dimen.x2));
                indicator.setFillColor(ContextCompat.getColor(BaseCourseHomeActivity.this, R.color.c_33ffffff));
                return indicator;
            }
        };
        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void readIntentExtras() {
        // Without extras, subjectId and periodId keep their default 0 and extras stays null, which
        // handleCourseHome checks before writing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            subjectId = extras.getLong("subjectId");
            periodId = extras.getInt("period_id");
        }
    }
}
