/*
 * Slides the player's control panels in from and out to their edge of the screen: the top bar
 * upwards, the bottom bar downwards, the side columns to the left and right. A panel is made
 * VISIBLE when it slides in and left GONE when it has slid out.
 */
package com.mivitia.android.player.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

public class PanelAnimations {
    private static final long DURATION = 300;

    public static Animator showTop(View view) {
        return slideIn(view, View.TRANSLATION_Y, -view.getHeight());
    }

    public static Animator hideTop(View view) {
        return slideOut(view, View.TRANSLATION_Y, -view.getHeight());
    }

    public static Animator showBottom(View view) {
        return slideIn(view, View.TRANSLATION_Y, view.getHeight());
    }

    public static Animator hideBottom(View view) {
        return slideOut(view, View.TRANSLATION_Y, view.getHeight());
    }

    public static Animator showLeft(View view) {
        return slideIn(view, View.TRANSLATION_X, -view.getWidth());
    }

    public static Animator hideLeft(View view) {
        return slideOut(view, View.TRANSLATION_X, -view.getWidth());
    }

    public static Animator showRight(View view) {
        return slideIn(view, View.TRANSLATION_X, view.getWidth());
    }

    public static Animator hideRight(View view) {
        return slideOut(view, View.TRANSLATION_X, view.getWidth());
    }

    private static Animator slideIn(View view, Property<View, Float> axis, float offset) {
        view.setVisibility(View.VISIBLE);
        Animator animator = ObjectAnimator.ofFloat(view, axis, offset, 0f);
        animator.setDuration(DURATION);
        animator.start();
        return animator;
    }

    private static Animator slideOut(final View view, Property<View, Float> axis, float offset) {
        Animator animator = ObjectAnimator.ofFloat(view, axis, 0f, offset);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
        return animator;
    }
}
