/*
 * Shows one page per entry of LogNavManager's navigation list, pairing a scrollable row of tabs
 * with a ViewPager of LogFragments. Each fragment lists one directory. Tab i and page i both come
 * from nav entry i, and onPageSelected reaches a tab in tabContainer by the pager's page index, so
 * buildTabs must fill the row before any page change. currentPage records the highlighted tab.
 * onPageSelected moves the highlight and scrolls the row so the selected tab lines up with the
 * left edge, within the row's scroll range. Tapping a tab switches the pager using the index
 * stored in the tab's tag, and the pager then fires onPageSelected.
 */
package com.ixleria.logs;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.logs.ui.LogPagerAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.R;

import java.util.ArrayList;

@NBSInstrumented
public class LogActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Index of the tab currently shown as selected. It starts at 0 to match the tab that buildTabs
     * highlights.
     */
    private int currentPage;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private HorizontalScrollView scrollView;
    private LogPagerAdapter pagerAdapter;//知识页面适配器
    private LinearLayout tabContainer;//获取LinearLayout hsv_content
    private ViewPager viewPager;
    /**
     * True while the pager settles and false while the user drags, and left unchanged when the
     * pager goes idle. onPageScrolled redraws the tab row only while it is false.
     */
    private boolean scrolling;
    private int screenWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loglib_activity_log);

        viewPager = findViewById(R.id.fragment_viewpager);

        scrollView = findViewById(R.id.hsv_view);
        buildTabs();

        viewPager = findViewById(R.id.fragment_viewpager);
        pagerAdapter = new LogPagerAdapter(getSupportFragmentManager());
        // Keeps one page on each side of the current one alive, so neighbouring LogFragments keep
        // their views.
        viewPager.setOffscreenPageLimit(1);          //设置缓存
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The pages come from the same nav list that built the tabs, so tab and page counts match
        // as long as that list does not change in between.
        loadFragments();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Rebuilds the page list from scratch. Each nav entry's path becomes the LOG_KEY argument of a
     * new LogFragment, which reads it in its onCreate.
     */
    private void loadFragments() {
        fragments.clear();
        for (int i = 0; i < LogNavManager.getInstance().getNavList().size(); i++) {
            Bundle args = new Bundle();
            args.putString(LogFragment.LOG_KEY, LogNavManager.getInstance().getNavList().get(i).getPath());
            LogFragment logFragment = new LogFragment();
            logFragment.setArguments(args);
            fragments.add(logFragment);
        }

        pagerAdapter.setFragments(fragments);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging clears the flag so each scroll step redraws the tabs. Settling sets it, which
        // stops those per-frame redraws.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrolling = false;
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            scrolling = true;
            // When a settle lands back on the page already selected, onPageSelected does not fire,
            // so the tab row is only redrawn here.
            if (viewPager.getCurrentItem() == currentPage) {
                scrollView.invalidate();//刷新重新显示
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!scrolling) {
            scrollView.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position,this);
        //隐藏上一个页面的指示器并恢复其按钮颜色
        RelativeLayout relativeLayout = (RelativeLayout) tabContainer.getChildAt(currentPage);
        // Each tab is a RelativeLayout built in buildTabs with the TextView at child index 0 and
        // the indicator ImageView at index 1, and these casts rely on that order.
        View indicator = relativeLayout.getChildAt(1);//指示器ImageView是第1层
        indicator.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(indicator, View.INVISIBLE);
        TextView title = (TextView) relativeLayout.getChildAt(0);    //按钮TextView是第0层
        title.setTextColor(getResources().getColor(R.color.xlog_title_color));
        // currentPage must change between turning off the old tab and lighting the new one. If
        // position equals the old index, both steps hit the same tab and it ends highlighted.
        currentPage = position;
        //显示点击或滑动到的页面的指示器并高亮其按钮
        RelativeLayout selectedTab = (RelativeLayout) tabContainer.getChildAt(currentPage);
        View selectedIndicator = selectedTab.getChildAt(1);
        selectedIndicator.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(selectedIndicator, View.VISIBLE);
        TextView selectedTitle = (TextView) selectedTab.getChildAt(0);
        selectedTitle.setTextColor(getResources().getColor(R.color.xlog_text_color_green));
        //控制HorizontalScrollView滑动
        int scrollX = 0;
        // Example: with tabs 120, 90 and 150 px wide, selecting page 2 gives scrollX = 120 + 90 =
        // 210, which brings tab 2 to the left edge. HorizontalScrollView clamps values beyond its
        // scroll range.
        for (int i = 0; i < currentPage; i++) {
            scrollX += tabContainer.getChildAt(i).getWidth();
        }
        scrollView.smoothScrollTo(scrollX, 0);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        VdsAgent.onClick(this, v);
        // The tag is the Integer index set in buildTabs. setCurrentItem then fires onPageSelected,
        // which updates the highlight, unless the pager is already on that page.
        viewPager.setCurrentItem((Integer) v.getTag());
        NBSActionInstrumentation.onClickEventExit();
    }

    //加载LinearLayout
    private void buildTabs() {
        //获取屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        scrollView = findViewById(R.id.hsv_view);
        tabContainer = findViewById(R.id.hsv_content);
        // Existing children are removed first, so calling this again does not duplicate the tabs.
        tabContainer.removeAllViews();
        for (int i = 0; i < LogNavManager.getInstance().getNavList().size(); i++) {
            RelativeLayout rly = new RelativeLayout(this);
            ImageView imageView = new ImageView(this);
            TextView textView = new TextView(this);
            //导航标题文字
            textView.setText(LogNavManager.getInstance().getNavList().get(i).getTitle());
            textView.setTextSize(getResources().getDimension(R.dimen.title_size));
            textView.setGravity(Gravity.CENTER);

            // Tab 0 starts green with its indicator visible, matching currentPage's initial value
            // of 0.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.xlog_text_color_green));
            } else {
                textView.setTextColor(getResources().getColor(R.color.xlog_title_color));
            }
            //文字水平居中
            int tabWidth = (int) (textView.getPaint().measureText(LogNavManager.getInstance().getNavList().get(i).getTitle())  //动态获取TextView长度
                    + getResources().getDimension(R.dimen.title_add_width));               //规定textview两端的空隙
            //文字布局
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Adding the title at index 0 and the indicator at index 1 fixes the child order that
            // onPageSelected depends on.
            rly.addView(textView, 0, layoutParams);
            //指示器
            imageView.setBackgroundColor(getResources().getColor(R.color.xlog_text_color_green));
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.title_img_height));

            // The indicator is a full-width strip, title_img_height tall, along the bottom of the
            // tab.
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rly.addView(imageView, 1, indicatorParams);

            if (i == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            //将布局加入LinearLayout
            tabContainer.addView(rly, tabWidth, (int) getResources().getDimension(R.dimen.title_height));

            rly.setOnClickListener(this);
            // The loop index is boxed into an Integer tag, which onClick casts back.
            rly.setTag(i);//为按钮加入标签索引
        }

    }

    /**
     * This and the remaining lifecycle overrides only wrap the framework calls in NBS
     * instrumentation hooks and add no behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
