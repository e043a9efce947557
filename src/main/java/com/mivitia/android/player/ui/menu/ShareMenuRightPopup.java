/*
 * A right-side share popup with two text buttons, handled by one click method. A tap on the
 * overlay around the panel hides it; a tap on either button is forwarded to the external listener
 * and then hides it; a tap elsewhere on the panel matches neither case and is absorbed.
 */
package com.mivitia.android.player.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.R;

@NBSInstrumented
public class ShareMenuRightPopup extends BaseRightMenuPop implements View.OnClickListener {
    private View shareLayout;
    private TextView wechatFriendView;
    private TextView wechatMomentsView;
    /**
     * While null, the two buttons do nothing at all, not even hide the popup.
     */
    private OnClickListener itemClickListener;

    public ShareMenuRightPopup(Context context) {
        super(context);
        initContent();
    }

    @Override
    protected void initContent() {
        super.initContent();
        shareLayout = LayoutInflater.from(getContext()).inflate(R.layout.player_share_menu, contentContainer, false);
        wechatFriendView = shareLayout.findViewById(R.id.wechatFriendTv);
        wechatMomentsView = shareLayout.findViewById(R.id.wechatMomentsTv);
        wechatFriendView.setOnClickListener(this);
        wechatMomentsView.setOnClickListener(this);
        // Gives the panel its own click handling so taps between the buttons are not passed to the
        // overlay behind it.
        shareLayout.setOnClickListener(this);
        contentContainer.addView(shareLayout);
        setOnClickListener(this);
    }

    public void setViewOnClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        if (v == ShareMenuRightPopup.this) {
            hide();
        }
        if (itemClickListener != null) {
            // Buttons are recognised by id, so other views routed here are ignored.
            if (v.getId() == R.id.wechatFriendTv || v.getId() == R.id.wechatMomentsTv) {
                itemClickListener.onClick(v);
                hide();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
