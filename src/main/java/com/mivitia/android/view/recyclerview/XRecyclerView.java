/*
 * RecyclerView with pull-to-refresh and load-more. The list adapter is wrapped: position 0 is
 * the refresh header (so the list's rows start at position 1) and, while loading more is enabled,
 * the last position is a footer. Pulling down at the top opens the header; releasing it past
 * its full height starts a refresh (LoadingListener.onRefresh) until refreshComplete. Scrolling
 * to the footer starts onLoadMore, once at a time, until loadMoreComplete; setNoMore(true) shows
 * that there is nothing more and stops it until refreshComplete, after which the list may have
 * more again.
 */
package com.mivitia.android.view.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.R;

public class XRecyclerView extends RecyclerView {
    /**
     * View types of the header and footer rows; a wrapped adapter that returns 10000 or 10001 for
     * its own rows would have them taken for the header or footer.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;

    private final TextView refreshHeader;
    private final TextView footer;
    /**
     * 60dp in pixels, e.g. 180 at density 3; it is both the pull needed to refresh and the header
     * height held while refreshing.
     */
    private final int refreshHeight;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /**
     * Raw Y of the last touch event; -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Starts at height 0, so the header row takes no space until pulled.
        refreshHeader = newStateView(context, 0);
        refreshHeader.setText(R.string.xrv_pull_to_refresh);
        // Hidden until a load starts or setNoMore(true) is called, though its row exists while
        // loading more is enabled.
        footer = newStateView(context, ViewGroup.LayoutParams.WRAP_CONTENT);
        footer.setVisibility(GONE);
    }

    private TextView newStateView(Context context, int height) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Turning this on or off adds or removes the footer row, which is why every row is notified.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.setVisibility(GONE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also clears noMore, so after a refresh, scrolling to the end can load more again.
     */
    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        refreshHeader.setText(R.string.xrv_pull_to_refresh);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        // With noMore set, the footer keeps showing its no-more text.
        if (!noMore) {
            footer.setVisibility(GONE);
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Ends any load in progress, so a caller may call this instead of loadMoreComplete.
        loadingMore = false;
        if (noMore) {
            footer.setText(R.string.xrv_no_more);
            footer.setVisibility(VISIBLE);
        } else {
            footer.setVisibility(GONE);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        // Clamped because an upward pull can compute a negative height.
        lp.height = Math.max(height, 0);
        refreshHeader.setLayoutParams(lp);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If the first event seen here is not DOWN, its Y becomes the start, so the first delta is
        // 0.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && isHeaderAttached()) {
                    // Half of the finger's travel, e.g. a 100px drag down grows the header by
                    // 50px, so reaching 180px takes 360px of drag.
                    int height = refreshHeader.getLayoutParams().height + (int) (deltaY / 2);
                    // Moves are consumed only while the header is open or opening; returning
                    // before super keeps the list from scrolling while the header resizes. An
                    // upward move with the header closed falls through and scrolls the list.
                    if (height > 0 || refreshHeader.getLayoutParams().height > 0) {
                        setHeaderHeight(height);
                        refreshHeader.setText(height >= refreshHeight ? R.string.xrv_release_to_refresh : R.string.xrv_pull_to_refresh);
                        return true;
                    }
                }
                break;
            // Any action other than down and move, such as up or cancel, ends the gesture and
            // settles the header.
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && isHeaderAttached()) {
                    // Released at or past the full height, the header is held open at that height
                    // and a refresh starts; otherwise it snaps shut.
                    if (refreshHeader.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        refreshHeader.setText(R.string.xrv_refreshing);
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isHeaderAttached() {
        // The header is laid out and the list cannot scroll further up, i.e. the list is at its
        // top.
        return refreshHeader.getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only when scrolling stops, and skipped while a load or refresh runs or after
        // setNoMore(true), so onLoadMore is not started twice at once.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || loadingMore || noMore || refreshing || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            footer.setText(R.string.xrv_loading_more);
            footer.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static class StateHolder extends ViewHolder {
        StateHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Changes in the wrapped adapter are passed on shifted by one for the header; moves
            // are passed on as a full change.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean isFooter(int position) {
            // The last position is the footer only while loading more is enabled; otherwise it is
            // a row.
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // Header plus rows plus the optional footer, e.g. 20 rows give 22, or 21 with loading
            // more off.
            return 1 + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            // Minus one for the header, so the wrapped adapter sees its own positions.
            return adapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_REFRESH_HEADER ? refreshHeader : footer;
                // The single header or footer view is reused, and a view can have only one parent,
                // so it is detached before a new holder takes it.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new StateHolder(view);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer rows have nothing to bind; each row's position is shifted down by
            // one for the wrapped adapter.
            if (position > 0 && !isFooter(position)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
