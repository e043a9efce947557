/*
 * Shows a full-width share panel below an anchor view, with two targets that hand the share
 * content to ShareUtils.shareContent, and dims the host activity while it is open. The constructor
 * inflates the layout, fills the optional title from the content model, wires the two targets and
 * the parent layout, then builds the PopupWindow. Each target shares and then dismisses, and the
 * dismiss listener restores the activity window to full opacity.
 */
package com.mivitia.android.view.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivitia.android.R;
import com.mivitia.android.model.JSShareContentModel;
import com.mivitia.android.utils.ShareUtils;

public class SharePopup {
    private Activity activity;
    private View anchorView;
    private View contentView;
    private PopupWindow popupWindow;
    private View wechatFriendsView;
    private View wechatMomentsView;

    private JSShareContentModel shareContent;

    private TextView titleView;
    private View titleLine;

    public SharePopup(Activity activity, View anchorView, JSShareContentModel shareContent) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.shareContent = shareContent;
        contentView = LayoutInflater.from(activity).inflate(R.layout.share_layout, null);
        initViews();
        initPopup();
    }

    private void initViews() {

        wechatFriendsView = contentView.findViewById(R.id.ll_share_wechat_friends);
        titleView = contentView.findViewById(R.id.mShareDialogTitle);
        titleLine = contentView.findViewById(R.id.mShareDialogLine);
        // The title text is replaced only when the model has a non-empty title; otherwise the
        // layout's text stays. A null model keeps both the title and its line visible.
        if (shareContent != null && !TextUtils.isEmpty(shareContent.getShareDialogTitle())) {
            titleView.setText(shareContent.getShareDialogTitle());
        }

        // A flag of 0 hides the title and its line with INVISIBLE, which keeps their space in the
        // layout; any other value shows them.
        if (shareContent != null && shareContent.getShowShareDialogTitle() == 0) {
            titleView.setVisibility(View.INVISIBLE);
            titleLine.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }

        wechatFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The friends target passes true and the moments target passes false as the second
                // argument, which is the only difference between the two handlers.
                ShareUtils.shareContent(activity, true, shareContent);

                dismiss();
            }
        });
        wechatMomentsView = contentView.findViewById(R.id.ll_share_wechat_moments);
        wechatMomentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareUtils.shareContent(activity, false, shareContent);
                dismiss();
            }
        });

        // Tapping the parent layout closes the popup without sharing.
        contentView.findViewById(R.id.layout_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initPopup() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the window can handle outside touches once it is
        // focusable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Runs on every close and restores full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
    }

    public void show() {
        // With no anchor nothing happens: the window is not dimmed and the popup does not open, so
        // no restore is needed later.
        if (anchorView != null) {
            //当菜单弹出时，设置背景窗体为半透明
            setWindowAlpha(activity, 0.8f);
            popupWindow.showAsDropDown(anchorView);
            // Focus and outside-touch are set after showing, so update() applies them to the
            // window that is already open.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }

    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    /**
     * Exactly 1f clears FLAG_DIM_BEHIND and resets alpha; other values, such as 0.8f, add the flag
     * and set that alpha.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

}
