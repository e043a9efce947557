/*
 * MessageDialog's buttons: each runs its own listener and closes the dialog; the one-button mode
 * leaves only the negative button.
 */
package com.mivitia.android.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.mivitia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs the test on the JVM with a plain Application, not the manifest's application
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDialogTest {

    @Test
    public void buttonsCallTheirListenerAndClose() {
        // setup() takes the activity through create, start and resume, so it can serve as the
        // dialog's context and show it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder()
                .setMessage("清除缓存？")
                .setPositiveListener(v -> calls.add("positive"))
                .setNegativeListener(v -> calls.add("negative"))
                .build(activity);
        dialog.show();
        // Only the positive listener should run, so calls holds exactly one entry and the dialog
        // is closed.
        dialog.findViewById(R.id.positive).performClick();
        assertEquals("[positive]", calls.toString());
        assertFalse(dialog.isShowing());

        // No message is set on this second builder because only the buttons are checked;
        // setButtonMode(1) is expected to hide the positive button.
        MessageDialog oneButton = new MessageDialog.MessageDialogBuilder()
                .setButtonMode(1)
                .setNegativeListener(v -> calls.add("negative"))
                .build(activity);
        oneButton.show();
        assertEquals(View.GONE, oneButton.findViewById(R.id.positive).getVisibility());
        assertTrue(oneButton.isShowing());
        // calls is shared with the first dialog, so the earlier "positive" entry stays ahead of
        // the new "negative".
        oneButton.findViewById(R.id.negative).performClick();
        assertEquals("[positive, negative]", calls.toString());
        assertFalse(oneButton.isShowing());
    }
}
