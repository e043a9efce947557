/*
 * Hosts two practice tabs, knowledge-point and whole-paper, in a ViewPager with a MagicIndicator
 * tab bar, under a header that names the current period and opens a period picker. Period changes
 * arrive from two sides. The knowledge tab reports a loaded period through onPeriodSelected, which
 * caches the period list and response and passes the id to both children via selectPeriod. The
 * picker calls selectCourse, which flags the chosen period, passes it to the children, sends it to
 * CourseViewModel.requestPeriod and tells the MainActivity callback. childFragments exists only
 * after initView and courseViewModel only after onViewReady.
 */
package com.mivitia.android.home.practice;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseFragment;
import com.mivitia.android.home.MainActivity;
import com.mivitia.android.home.course.CourseViewModel;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.view.CustomViewPager;
import com.mivitia.android.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@NBSInstrumented
public class PractiseFragment extends BaseFragment implements View.OnClickListener, PeriodSelectListener {

    private MagicIndicator indicator;
    private KnowledgePracticeSubFragment knowledgeFragment;
    /**
     * Order matches tabTitles, with index 0 for knowledge and 1 for papers; it is also the list
     * walked when passing a period to the tabs.
     */
    private List<BasePracticeChildFragment> childFragments;
    private CustomViewPager viewPager;

    private LinearLayout changeCourseContainer;
    private TextView courseNameText;
    private ImageView arrowDown;

    /**
     * Set from the reported response in onPeriodSelected; empty until then, so the picker lists
     * nothing before the first load.
     */
    private List<CourseResponse.ObjBean> periods = new ArrayList<>();
    /**
     * Filled in initView before initIndicator, because the navigator adapter reads its size and
     * entries.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Optional; showCoursePicker checks it for null before forwarding the picked position.
     */
    private MainActivity.TabSwitchListener mainCallback;
    private CourseResponse courseResponse;
    private CourseViewModel courseViewModel;

    public static PractiseFragment newInstance(Bundle bundle){
        PractiseFragment fragment = new PractiseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_practise;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inherited toolbar may be absent, hence the null check.
        if (toolbar != null) {
            toolbar.setBackgroundResource(R.color.white);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the handler, so the exit call must
        // remain last.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        super.onClick(v);

        // Only the header container opens the picker; other clicks go no further than
        // super.onClick.
        if (v.getId() == R.id.pChangeCourseContainer){
            showCoursePicker();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 选择一个学段的时候回调
     */
    @Override
    public void onPeriodSelected(CourseResponse response, String name, int periodId) {
        // changeCourseContainer and childFragments are both set in initView, so a report arriving
        // before the view exists is ignored.
        if (changeCourseContainer != null) {
            periods = response.getObj();
            courseNameText.setText(name);
            this.courseResponse = response;
            // Includes the reporting knowledge tab, which re-reads its subjects; the papers tab
            // reloads only when the id differs from its last one.
            for (BasePracticeChildFragment child : childFragments){
                child.selectPeriod(periodId);
            }
        }
    }

    @Override
    protected void initView() {
        View view = getView();
        // Clearing first keeps the titles at two entries if initView runs again.
        tabTitles.clear();
        tabTitles.add("知识点刷题");
        tabTitles.add("整卷刷题");
        if (view != null){
            indicator = view.findViewById(R.id.mIndicator);
            viewPager = view.findViewById(R.id.pPracticeTypeViewPager);
            changeCourseContainer = view.findViewById(R.id.pChangeCourseContainer);
            changeCourseContainer.setOnClickListener(this);
            courseNameText = view.findViewById(R.id.pChangeCourseText);
            arrowDown = view.findViewById(R.id.pArrowDown);
            initIndicator();

            childFragments = new ArrayList<>();
            // Both children get this fragment as listener; only the knowledge tab calls it.
            knowledgeFragment = KnowledgePracticeSubFragment.newInstance(new Bundle(), this);
            childFragments.add(knowledgeFragment);
            childFragments.add(TestPapersSubFragment.newInstance(new Bundle(), this));

            PracticePagerAdapter pagerAdapter = new PracticePagerAdapter(getChildFragmentManager(), childFragments);
            viewPager.setAdapter(pagerAdapter);
            // The limit equals the child count, which keeps both pages created so selectPeriod
            // reaches both.
            viewPager.setOffscreenPageLimit(childFragments.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page selection only feeds instrumentation; the tab bar follows the pager
                    // through ViewPagerHelper.bind.
                    NBSActionInstrumentation.onPageSelectedEnter(position, this);
                    NBSActionInstrumentation.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Forces the knowledge tab to reload; does nothing before initView has created it.
     */
    public void reloadKnowledge(){
        if (knowledgeFragment != null){
            knowledgeFragment.loadData();
        }
    }

    @Override
    protected void onViewReady() {
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles across the full width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(context);
                pagerTitleView.setText(tabTitles.get(index));
                pagerTitleView.setTextSize(14);
                pagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                pagerTitleView.setNormalColor(ContextCompat.getColor(getContext(), R.color.c_8b93a6));
                pagerTitleView.setSelectedColor(ContextCompat.getColor(getContext(), R.color.c_19233c));

                // index is captured per title, so tapping a title moves the pager to that page.
                pagerTitleView.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    viewPager.setCurrentItem(index);
                });

                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Fixed-width line of the size x40, drawn under the selected title.
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.x2));
                indicator.setLineWidth(getResources().getDimensionPixelSize(R.dimen.x40));
                indicator.setColors(ContextCompat.getColor(getContext(), R.color.c_2ac17e));

                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * 选择一个课程
     */
    public void selectCourse(int index){
        // Index must be below the period count; example: with two periods, index 1 proceeds and
        // index 2 is ignored.
        if (periods != null && periods.size() > index){
            courseNameText.setText(periods.get(index).getName());

            // Clears every flag before setting one, so exactly one period is flagged selected.
            for (int i = 0; i < periods.size(); i++){
                periods.get(i).setSelected(false);
            }
            periods.get(index).setSelected(true);

            for (BasePracticeChildFragment child : childFragments){
                child.selectPeriod(periods.get(index).getPeriodId());
            }

            // Needs courseViewModel from onViewReady.
            courseViewModel.requestPeriod(periods.get(index).getPeriodId());
        }
    }

    private void showCoursePicker(){
        // The picker's item position is used as the index into periods.
        DialogUtils.showChooseSubjectDialog(context, periods, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectCourse(position);
                // The same position is forwarded to the main activity callback when one is set.
                if (mainCallback != null){
                    mainCallback.onPageSelected(position);
                }
            }
        });
    }

    public void setMainCallback(MainActivity.TabSwitchListener mainCallback) {
        this.mainCallback = mainCallback;
    }
}
