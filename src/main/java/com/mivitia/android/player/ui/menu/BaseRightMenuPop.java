/*
 * A full-size overlay that slides a fixed-width content column in on the right edge of a parent
 * and hides it on demand or after eight seconds without touches. show() re-parents the overlay,
 * animates it in, sets the flag, tells the listener and starts the hide timer; hide() reverses the
 * flag, animation and timer. Any touch inside restarts the timer. Subclasses must run
 * initContent() before the first show(), because show() reads the column's layout params.
 */
package com.mivitia.android.player.ui.menu;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivitia.android.R;
import com.mivitia.android.player.ui.common.PopAnimator;
import com.mivitia.android.player.ui.common.UiHandler;

public class BaseRightMenuPop extends RelativeLayout {
    /**
     * Created only in initContent(); until then it is null and show() throws a
     * NullPointerException.
     */
    protected LinearLayout contentContainer;
    /**
     * 消失定时任务
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private boolean shown = false;
    private Animator animator;
    private ShowHideListener<BaseRightMenuPop> showHideListener;

    public BaseRightMenuPop(Context context) {
        super(context);
    }

    /**
     * 初始化内容视图
     */
    protected void initContent() {
        int width = getPopupWidth();
        contentContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        contentContainer.setLayoutParams(lp);
        contentContainer.setGravity(Gravity.CENTER_VERTICAL);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        addView(contentContainer);
    }

    /**
     * 弹窗是否显示
     */
    public boolean isPopupShowing() {
        return shown;
    }

    /**
     * Needed because addView() throws IllegalStateException for a view that still has a parent,
     * such as one left from an earlier show().
     */
    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void show(ViewGroup parent) {
        if (!isPopupShowing()) {
            updateContentWidth();
            cancelAnimation();
            removeFromParent();
            parent.addView(this, createLayoutParams());
            startShowAnimation();
            // Set before notifying so the listener receives onShow rather than onHide.
            shown = true;
            notifyShowHideListener();
            scheduleAutoHide();
        }
    }

    public void hide() {
        if (isPopupShowing()) {
            cancelAnimation();
            startHideAnimation();
            shown = false;
            notifyShowHideListener();
            cancelAutoHide();
        }
    }

    private void notifyShowHideListener() {
        if (showHideListener == null) {
            return;
        }
        if (shown) {
            showHideListener.onShow(this);
        } else {
            showHideListener.onHide(this);
        }
    }

    private RelativeLayout.LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Ends any running in or out animation at its final state so two animations never drive the
     * view at once.
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.end();
        }
    }

    private void startShowAnimation() {
        animator = PopAnimator.animateIn(this);
    }

    private void startHideAnimation() {
        animator = PopAnimator.animateOut(this);
    }

    /**
     * Removing the pending post first keeps at most one queued, so the 8000 ms always counts from
     * the latest call.
     */
    private void scheduleAutoHide() {
        UiHandler.getHandler().removeCallbacks(hideTask);
        UiHandler.getHandler().postDelayed(hideTask, 8000);
    }

    private void cancelAutoHide() {
        UiHandler.getHandler().removeCallbacks(hideTask);
    }

    public void setShowHideListener(ShowHideListener<BaseRightMenuPop> showHideListener) {
        this.showHideListener = showHideListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere in the popup pushes the auto-hide back by a full eight seconds; the
        // event is still dispatched normally.
        scheduleAutoHide();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 弹窗的宽度
     */
    protected int getPopupWidth() {
        // Read when the column is built and again on every show(), so an override returning a new
        // value applies from the next show.
        return getContext().getResources().getDimensionPixelSize(R.dimen.x230);
    }

    private void updateContentWidth() {
        ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
        // Skipped when there are no layout params; after initContent() they are always present.
        if (lp != null) {
            lp.width = getPopupWidth();
            contentContainer.setLayoutParams(lp);
        }
    }

}
