/*
 * Shows the player's sites as a two-column grid in a popup placed at the right edge of the window.
 * The constructor takes the current site, the site list and the selection listener from
 * PlayerCallback and passes them to SiteListAdapter, so a chosen site goes straight to the
 * callback. A click on the root layout closes the popup, and every dismissal is forwarded to
 * dismissListener when one is set.
 */
package com.mivitia.android.player.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.R;
import com.mivitia.android.player.ui.adapter.SiteListAdapter;
import com.mivitia.android.player.ui.control.PlayerCallback;

public class SiteChangePopup {
    private Activity activity;
    PopupWindow popupWindow;
    private View contentView;
    private RecyclerView recyclerView;
    SiteListAdapter adapter;
    private PopupWindow.OnDismissListener dismissListener;
    private RelativeLayout rootLayout;

    public SiteChangePopup(Activity activity, PlayerCallback callback) {
        this.activity = activity;
        // Inflated with a null parent; the PopupWindow below sets the size to wrap-content width
        // and full height.
        contentView = LayoutInflater.from(activity).inflate(R.layout.site_change_layout, null);
        adapter = new SiteListAdapter(activity, callback.getCurrentSite());
        adapter.setSites(callback.getSites());
        rootLayout = contentView.findViewById(R.id.root);
        recyclerView = contentView.findViewById(R.id.recycleView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnSiteSelectedListener(callback.getSiteListener());
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupWindow = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Returning false lets every touch continue through the popup's normal dispatch.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // PopupWindow needs a background drawable on older platform versions to handle the back
        // key and outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(false);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }

            }
        });

    }
    public void show(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Gravity.RIGHT places the popup against the right edge of the anchor's window, and the y
        // offset of 500 is in pixels.
        popupWindow.showAtLocation(view, Gravity.RIGHT, 0, 500);
        popupWindow.update();
    }

    public void dismiss() {
        // Also called from the root layout's click listener; dismissing runs the OnDismissListener
        // set in the constructor.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
