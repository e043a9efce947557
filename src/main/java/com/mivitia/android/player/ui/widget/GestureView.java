/*
 * Base for the centred gesture overlays: an icon with a percentage text below it, hidden at the
 * start. show() plays the in animation only when not already visible, and every call restarts a
 * 1800 ms hide timer, so a continuous gesture keeps the overlay up until it stops. Subclasses
 * supply the icon and the text's top margin.
 */
package com.mivitia.android.player.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.R;
import com.mivitia.android.player.ui.common.PopAnimator;
import com.mivitia.android.player.ui.common.UiHandler;

public abstract class GestureView extends FrameLayout {
    protected TextView textView;
    protected ImageView iconView;
    private boolean visible;
    private Animator animator = null;
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public GestureView(Context context) {
        super(context);
        // Calls the abstract getIcon() and getTextMarginTop() from the constructor, before
        // subclass fields are set, so implementations must return resource values only.
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        iconView = new ImageView(context);
        LayoutParams lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.x76), getResources().getDimensionPixelSize(R.dimen.x93));
        lp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(lp);
        iconView.setImageResource(getIcon());
        addView(iconView);
        textView = new TextView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // With centre gravity, the top margin moves the text below the middle, under the icon.
        lp.topMargin = getTextMarginTop();
        textView.setLayoutParams(lp);
        textView.setTextColor(Color.WHITE);
        // The size is given in pixels from a dimension, so no further sp scaling applies.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x12));
        addView(textView);
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, View.GONE);
    }

    protected abstract int getIcon();

    protected abstract int getTextMarginTop();

    /**
     * At most one hide is queued; each call restarts the 1800 ms countdown.
     */
    public void scheduleHide() {
        UiHandler.getHandler().removeCallbacks(hideTask);
        UiHandler.getHandler().postDelayed(hideTask, 1800);
    }

    public final void show() {
        // The flag stops the in animation from restarting on every gesture step.
        if (!visible) {
            showAnimation();
            this.visible = true;
        }
        scheduleHide();
    }

    public final void hide() {
        // The timer is not removed here; if it fires later, the cleared flag makes the call a
        // no-op.
        if (visible) {
            hideAnimation();
            this.visible = false;
        }
    }

    public void showAnimation() {
        // Finishes the previous animation at its end state before the next one starts, so they
        // never overlap.
        if (animator != null) {
            animator.end();
        }
        animator = PopAnimator.animateGestureIn(this);
    }

    public void hideAnimation() {
        if (animator != null) {
            animator.end();
        }
        animator = PopAnimator.animateGestureOut(this);
    }

}
