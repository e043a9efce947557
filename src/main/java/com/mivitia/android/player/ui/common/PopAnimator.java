/*
 * Animations of the player's overlays: the right menu slides in from and out to the right edge,
 * the gesture overlays fade in and out. The out animations leave the view GONE, so a hidden
 * overlay no longer catches touches.
 */
package com.mivitia.android.player.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class PopAnimator {
    private static final long DURATION = 300;

    public static Animator animateIn(View view) {
        view.setVisibility(View.VISIBLE);
        float width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        return start(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, width, 0f), view, false);
    }

    public static Animator animateOut(View view) {
        return start(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(), view.getWidth()), view, true);
    }

    public static Animator animateGestureIn(View view) {
        view.setVisibility(View.VISIBLE);
        return start(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f), view, false);
    }

    public static Animator animateGestureOut(View view) {
        return start(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f), view, true);
    }

    private static Animator start(Animator animator, final View view, final boolean hideAtEnd) {
        animator.setDuration(DURATION);
        if (hideAtEnd) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
        animator.start();
        return animator;
    }
}
