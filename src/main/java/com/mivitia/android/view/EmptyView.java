/*
 * Placeholder shown instead of a list or page: showEmpty says there is nothing to show,
 * showNetError that the network is down and showError that loading failed. The two error states
 * offer a refresh button that calls the refresh listener.
 */
package com.mivitia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivitia.android.R;

public class EmptyView extends LinearLayout {
    private final ImageView iconView;
    private final TextView messageView;
    private final TextView refreshButton;
    private OnRefreshListener refreshListener;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflated with attachToRoot true, so view_empty's views become children of this vertical,
        // centred LinearLayout; the three ids looked up below must exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        iconView = findViewById(R.id.mEmptyIcon);
        messageView = findViewById(R.id.mEmptyText);
        refreshButton = findViewById(R.id.mEmptyRefresh);
        // The listener is read at click time, so it can be set or replaced after construction;
        // with no listener set, a click does nothing.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void showEmpty() {
        // An empty state has nothing to retry, so the refresh button is hidden.
        show(R.drawable.icon_empty, R.string.empty, false);
    }

    public void showNetError() {
        show(R.drawable.icon_net_error, R.string.net_error, true);
    }

    public void showError() {
        show(R.drawable.icon_failed, R.string.load_failed, true);
    }

    /**
     * Each call replaces the icon, the text and the button state together, so the last show call
     * decides what is seen. GONE lets the hidden button take no space.
     */
    private void show(int iconId, int textId, boolean canRefresh) {
        iconView.setImageResource(iconId);
        messageView.setText(textId);
        refreshButton.setVisibility(canRefresh ? VISIBLE : GONE);
    }

    /**
     * Called on the main thread from the refresh button's click handler.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
