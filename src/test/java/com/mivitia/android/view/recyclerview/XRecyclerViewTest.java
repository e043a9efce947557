/*
 * XRecyclerView around a BaseRecyclerAdapter list: rows report their position after the refresh
 * header (so callers subtract one), taps within a second count once, and reaching the end loads
 * more once at a time and not after setNoMore.
 */
package com.mivitia.android.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.home.practice.TestPaperAdapter;
import com.mivitia.android.model.TestPaperResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRecyclerViewTest {

    @Test
    public void rowsFollowTheHeaderAndLoadMoreRunsOnceAtATime() {
        // The list is built in code with an empty attribute set, as an inflater would pass one.
        XRecyclerView list = new XRecyclerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        TestPaperAdapter adapter = new TestPaperAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new TestPaperResponse.TestPaper(), new TestPaperResponse.TestPaper()));
        final List<Integer> clicks = new ArrayList<>();
        adapter.setItemClickListener((view, position) -> clicks.add(position));
        list.setAdapter(adapter);
        final int[] loads = new int[1];
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // Giving the list a parent and an exact 1080 by 4000 pixel layout binds both rows, so view
        // holders exist for the lookups below.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // Two papers become four positions in the wrapping adapter; the first paper sits at
        // position 1, after the refresh header.
        assertEquals(4, list.getAdapter().getItemCount());
        // Adapter position 2 is the second paper, which is index 1 in the adapter's own list.
        View secondPaper = list.findViewHolderForAdapterPosition(2).itemView;
        secondPaper.performClick();
        secondPaper.performClick();
        // Two taps in quick succession count once, and the listener gets 2, the wrapped position,
        // so a caller subtracts one to reach index 1.
        assertEquals(Arrays.asList(2), clicks);

        // Calling onScrollStateChanged directly with IDLE triggers the end-of-list check; the
        // second call finds a load already running, so loads stays at 1.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        list.loadMoreComplete();
        // loadMoreComplete ends the running load, and setNoMore(true) then blocks further loads,
        // so the third idle report leaves the count at 1.
        list.setNoMore(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
    }
}
