/*
 * Supplies the status view for a given status type, reusing convertView when it is already a
 * GlobalLoadingStatusView and otherwise creating one bound to the args' context and retry action.
 */
package com.mivitia.android.view.loadingview;

import android.view.View;

public class StatusViewFactory implements LoadingViewManager.ItemViewFactory {
    @Override
    public View createView(LoadingViewManager.LoadingViewHolder args, View convertView, int type) {

        GlobalLoadingStatusView lsv = convertView != null && convertView instanceof GlobalLoadingStatusView ? (GlobalLoadingStatusView) convertView : null;
        if (lsv == null) {
            lsv = new GlobalLoadingStatusView(args.getContext(), args.getRetryAction());
        }
        lsv.setStatus(type);
        // The message is hidden only when the extra equals this exact marker; any other extra,
        // null included, shows it.
        lsv.setMsgViewVisibility(!"hide_loading_status_msg".equals(args.getExtra()));

        return lsv;
    }
}
