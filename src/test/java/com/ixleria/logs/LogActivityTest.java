/*
 * Starts Klog on a temporary log folder, puts one log file there, then opens LogActivity and
 * checks that the first tab lists the file and that tapping its row offers it for sharing through
 * a chooser.
 */
package com.ixleria.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mars.xlog.Klog;
import com.tencent.mars.xlog.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsLogFileByTabAndSharesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File logDir = tmp.newFolder("logs");
        // Klog is set up before the activity is built so that its log folder is this temporary
        // one.
        Klog.getInstance().level(Klog.LEVEL_INFO).logDir(logDir.getPath()).setContext(app).namePrefix("ntce").init();
        File log = new File(logDir, "ntce_20240102.xlog");
        // Three arbitrary bytes: only the file's name and presence are checked, never its content.
        Files.write(log.toPath(), new byte[]{1, 2, 3});

        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        // Idling the main looper runs work the activity posted during setup before any view is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.hsv_content)).getChildCount());
        // The first tab lists the log dir: the test's file and today's log of the activity's start.
        ListView list = activity.findViewById(R.id.listview);
        // row stays -1 if no row shows the file's name; with several matches the last one wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1);
            if (name.getText().toString().equals("ntce_20240102.xlog")) {
                row = i;
            }
        }
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row >= 0);

        // The click should start a chooser whose wrapped send intent carries a file URI of exactly
        // this log file.
        list.performItemClick(list, row, row);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(log), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
