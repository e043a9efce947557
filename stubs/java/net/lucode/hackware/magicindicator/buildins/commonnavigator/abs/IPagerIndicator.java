/*
 * Stand-in for MagicIndicator's IPagerIndicator: a mark drawn at the selected title, given that
 * title's bounds inside the navigator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

public interface IPagerIndicator {
    void onSelectedTitleBounds(Rect bounds);
}
