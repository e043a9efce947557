/*
 * Stand-in for the multiline CollapsingToolbarLayout (net.opacapp.multilinecollapsingtoolbar),
 * which no registry serves: Material's CollapsingToolbarLayout, whose title and typefaces the
 * app sets.
 */
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
