/*
 * Turns single-finger touches on the player into scroll, end and tap callbacks for a
 * GestureListener. onTouchEvent routes each event to onTouchDown, onTouchMove or onTouchUp. These
 * share per-touch fields: the half of the screen the touch started on, the last reported point,
 * and flags that lock the touch into one direction once it moves past a 10 dp threshold.
 */
package com.mivitia.android.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mivitia.android.player.ui.common.ScreenHelper;

public class ControllerView extends RelativeLayout {

    private ScreenHelper screenHelper;
    private GestureListener gestureListener;
    /**
     * Side flags are set on down from the x position; the vertical and horizontal flags lock a
     * touch to one direction so it cannot switch midway.
     */
    private boolean touchOnLeft = false;
    private boolean verticalLeft = false;
    private boolean verticalRight = false;
    private boolean touchOnRight = false;
    private boolean gestureHandled = false;
    private boolean horizontalScroll = false;
    private DisplayMetrics displayMetrics;
    /**
     * Y of the latest down while no move has followed; -1 after a move or an up, which turns off
     * the top-edge check in onTouchEvent.
     */
    private float downY = -1;
    private float lastX = 0;
    private float lastY = 0;

    /**
     * Static, so all instances share the values from the latest init; with a density of 3 each is
     * 30 px.
     */
    private static float verticalThreshold;
    private static float horizontalThreshold;

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        screenHelper = ScreenHelper.getInstance(getContext().getApplicationContext());
        displayMetrics = screenHelper.getDisplayMetrics();
        verticalThreshold = 10 * displayMetrics.density;
        horizontalThreshold = 10 * displayMetrics.density;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        // For a down at y=5, every later move and up returns false because downY stays 5 until the
        // next down; for a down at y=10 or more, the first move resets it to -1.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            onTouchDown(event.getX(), event.getY());
        } else if (downY >= 0 && downY < 10) {
            // a touch that went down at the very top edge is not handled
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            downY = -1;
            onTouchMove(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            onTouchUp(event.getX(), event.getY());
            downY = -1;
        }

        return true;
    }

    private void onTouchDown(float x, float y) {
        int w = screenHelper.getScreenWidth();

        lastX = x;
        lastY = y;
        verticalLeft = verticalRight = false;
        touchOnLeft = touchOnRight = false;
        horizontalScroll = false;

        // w / 2 is integer division: with w=1080, x up to 540 counts as left, and larger x is
        // tested against 1080 - 540.
        if (lastX <= w / 2) {
            touchOnLeft = true;
        } else if (lastX >= w - (w / 2)) {
            touchOnRight = true;
        }
    }

    private void onTouchMove(float x, float y) {

        float dx = x - lastX;
        float dy = y - lastY;
        float absX = Math.abs(dx);
        float absY = Math.abs(dy);

        // Vertical wins when the drag passes the threshold and either dominates or is already
        // locked, unless a horizontal drag has begun.
        if (absY > verticalThreshold && (absY > absX || verticalLeft || verticalRight) && !horizontalScroll) {
            if (touchOnLeft) {
                verticalLeft = true;
                if (gestureListener != null) {
                    gestureListener.onGestureScroll(0, dx, dy);
                }
                gestureHandled = true;
                // lastX/lastY move only after a vertical report, so vertical deltas are increments
                // since the previous report while horizontal dx is measured from the down point:
                // with a 30 px threshold, a down at x=100 then moves to 150 and 200 report dx 50,
                // then 100.
                lastX = x;
                lastY = y;
            }
            if (touchOnRight) {
                verticalRight = true;
                if (gestureListener != null) {
                    gestureListener.onGestureScroll(1, dx, dy);
                }
                gestureHandled = true;
                lastX = x;
                lastY = y;
            }
        } else if (absX > horizontalThreshold && (absX >= absY || horizontalScroll)) {
            if (!verticalLeft && !verticalRight) {
                horizontalScroll = true;
                if (gestureListener != null) {
                    gestureListener.onGestureScroll(2, dx, dy);
                }
                gestureHandled = true;
            }
        }
    }

    private void onTouchUp(float x, float y) {
        // The end goes to the locked gesture, checked as left vertical, right vertical, then
        // horizontal; a touch with no report becomes a tap of type 2.
        if (gestureHandled) {
            if (gestureListener != null) {

                if (verticalLeft) {
                    gestureListener.onGestureEnd(0);
                } else if (verticalRight) {
                    gestureListener.onGestureEnd(1);
                } else if (horizontalScroll) {
                    gestureListener.onGestureEnd(2);
                }
            }
        } else {
            if (gestureListener != null) {
                gestureListener.onGestureTap(2);
            }
        }
        // Direction flags stay set here and are cleared by the next onTouchDown.
        gestureHandled = false;
        touchOnLeft = false;
        touchOnRight = false;
    }

    /**
     * type is 0 for left vertical, 1 for right vertical and 2 for horizontal; onGestureScroll's x
     * and y are the dx and dy from onTouchMove.
     */
    public interface GestureListener {

        public void onGestureTap(int type);

        public void onGestureScroll(int type, float x, float y);

        public void onGestureEnd(int type);
    }

}
