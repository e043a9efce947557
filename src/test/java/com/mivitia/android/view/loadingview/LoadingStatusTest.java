/*
 * The page status of BaseActivity, with the status view factory that APP registers: loading,
 * failed (a tap retries), empty and loaded switch one status view over the content.
 */
package com.mivitia.android.view.loadingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingStatusTest {

    /**
     * A minimal BaseActivity that borrows an existing layout as its content and counts onLoadRetry
     * calls, so the test can see when a tap on the failed status retries.
     */
    public static class Screen extends BaseActivity {
        int retries;

        @Override
        protected int getContentViewLayoutId() {
            return R.layout.layout_bottom_sheet;
        }

        @Override
        protected void onLoadRetry() {
            retries++;
        }
    }

    @Test
    public void statusViewSwitchesBetweenLoadingFailedEmptyAndLoaded() {
        // The creator is set before the activity is built, so the screen's status view comes from
        // this factory.
        LoadingViewManager.setCreator(new StatusViewFactory());
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);

        screen.showLoadingView();
        // The status view is expected to be the last child of the content frame, drawn over the
        // layout's own view.
        GlobalLoadingStatusView status = (GlobalLoadingStatusView) content.getChildAt(content.getChildCount() - 1);
        TextView text = status.findViewById(R.id.text);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(screen.getString(R.string.loading), text.getText().toString());
        // While loading, a tap must not be handled, so performClick returns false.
        assertFalse(status.performClick());

        screen.showLoadFailed();
        assertEquals(screen.getString(R.string.load_failed), text.getText().toString());
        // Only the failed state turns a tap into onLoadRetry, taking retries from 0 to 1.
        status.performClick();
        assertEquals(1, screen.retries);

        screen.showEmpty();
        assertEquals(screen.getString(R.string.empty), text.getText().toString());
        // retries stays at 1: the empty status ignores taps, just as the loading one does.
        assertFalse(status.performClick());
        assertEquals(1, screen.retries);

        screen.showLoadSuccess();
        assertEquals(View.GONE, status.getVisibility());
        // The status view is hidden, not removed, so the content still holds two children: the
        // layout and the status view.
        assertEquals(2, content.getChildCount());
    }
}
