/*
 * Page status manager: wrap(activity) puts a status layer over the activity's content, and the
 * returned holder switches it between loading (1), loaded (2), failed (3) and empty (4). The
 * status views come from the ItemViewFactory set with setCreator; each switch hands the factory
 * the holder (context, retry action, extra) and the view it made last time, and shows what it
 * returns on top of the content.
 */
package com.mivitia.android.view.loadingview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LoadingViewManager {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;

    private static volatile LoadingViewManager defaultManager;
    private static ItemViewFactory defaultCreator;
    private final ItemViewFactory creator;

    private LoadingViewManager(ItemViewFactory creator) {
        this.creator = creator;
    }

    public static void setCreator(ItemViewFactory creator) {
        defaultCreator = creator;
        defaultManager = null;
    }

    public static LoadingViewManager getDefault() {
        if (defaultManager == null) {
            synchronized (LoadingViewManager.class) {
                if (defaultManager == null) {
                    defaultManager = new LoadingViewManager(defaultCreator);
                }
            }
        }
        return defaultManager;
    }

    /**
     * Covers the activity's content view (android.R.id.content).
     */
    public LoadingViewHolder wrap(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        return new LoadingViewHolder(creator, activity, content);
    }

    /**
     * Creates one status view for a status type.
     */
    public interface ItemViewFactory {
        View createView(LoadingViewHolder args, View convertView, int type);
    }

    public static class LoadingViewHolder {
        private final ItemViewFactory creator;
        private final Context context;
        private final ViewGroup container;
        private Runnable retryAction;
        private Object extra;
        private View statusView;

        LoadingViewHolder(ItemViewFactory creator, Context context, ViewGroup container) {
            this.creator = creator;
            this.context = context;
            this.container = container;
        }

        public LoadingViewHolder withRetry(Runnable retryAction) {
            this.retryAction = retryAction;
            return this;
        }

        public void showLoading() {
            showStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showStatus(STATUS_LOAD_SUCCESS);
        }

        public void showLoadFailed() {
            showStatus(STATUS_LOAD_FAILED);
        }

        public void showEmpty() {
            showStatus(STATUS_EMPTY_DATA);
        }

        private void showStatus(int status) {
            if (creator == null || container == null) {
                return;
            }
            View view = creator.createView(this, statusView, status);
            if (view == null) {
                return;
            }
            if (view != statusView) {
                if (statusView != null) {
                    container.removeView(statusView);
                }
                statusView = view;
            }
            if (view.getParent() != container) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view.bringToFront();
        }

        public Context getContext() {
            return context;
        }

        public Runnable getRetryAction() {
            return retryAction;
        }

        public Object getExtra() {
            return extra;
        }
    }
}
