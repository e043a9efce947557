package com.mivitia.android.player.ui.util;

import com.mivitia.android.R;

/**
 * Maps a speed string to the drawable resource for its selected or normal icon.
 */
public class SpeedIcons {
    /**
     * Tests run in order by substring, so the first match wins; for example "1.25" contains "1.2"
     * and gets the 1.2 icons, and any string matching none of the five values falls back to the
     * 1.0 icons.
     */
    public static int speedIconRes(String speed,boolean isSelected){
        if (speed.contains("0.8")) {
           return isSelected ?  R.drawable.player_icon_speed08_s: R.drawable.player_icon_speed08_n;
        } else if (speed.contains("2.0")) {
            return isSelected ? R.drawable.player_icon_speed20_s: R.drawable.player_icon_speed20_n;
        } else if (speed.contains("1.2")) {
            return isSelected ? R.drawable.player_icon_speed12_s: R.drawable.player_icon_speed12_n;
        } else if (speed.contains("1.5")) {
            return isSelected ? R.drawable.player_icon_speed15_s: R.drawable.player_icon_speed15_n;
        } else if (speed.contains("1.8")) {
            return isSelected ? R.drawable.player_icon_speed18_s: R.drawable.player_icon_speed18_n;
        }else {
            return isSelected ?  R.drawable.player_icon_speed10_s: R.drawable.player_icon_speed10_n;
        }
    }
}
