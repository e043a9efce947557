package com.mivitia.android.player;

import static org.junit.Assert.assertEquals;

import com.mivitia.android.player.ui.util.TimeFormatter;

import org.junit.Test;

/**
 * Rules of the player that need no app: the time shown on the bar and the seek preview.
 */
public class PlayerRulesTest {

    @Test
    public void timesShowMinutesAndSecondsAndHoursOnlyWhenThereAreAny() {
        assertEquals("00:00", TimeFormatter.formatDuration(999));
        assertEquals("01:35", TimeFormatter.formatDuration(95000));
        assertEquals("01:02:03", TimeFormatter.formatDuration(3723000));
    }
}
