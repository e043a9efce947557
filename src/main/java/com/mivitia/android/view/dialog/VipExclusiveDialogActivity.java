/*
 * Shows an activity that promotes a members-only feature, in a practice or an exam variant, and
 * offers two share buttons and a close button. launch packs the period id and type into intent
 * extras, and onCreate reads them back. onCreate then picks the image and text by type and wires
 * three buttons that each end the activity. The two share buttons pass the stored periodId to
 * ShareUtils.shareCourse before finishing, so that value must be read in onCreate before any
 * click. The lifecycle overrides only wrap the superclass calls with NBS tracing hooks.
 */
package com.mivitia.android.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.utils.ShareUtils;

@NBSInstrumented
public class VipExclusiveDialogActivity extends BaseActivity {

    /**
     * Read once from the intent in onCreate and later handed to the share call; it stays 0 if the
     * intent carries no extras.
     */
    private int periodId;
    /**
     * Picks the image and text pair: 0 and 1 each have a branch, and any other value leaves
     * whatever the layout shows by default.
     */
    private int exclusiveType;   //0:练习 1:考试

    private ImageView exclusiveImage;
    private TextView contentText;

    /**
     * Writes the two values under the exact keys onCreate reads back, "period_id" and
     * "exclusive_type". The extra Bundle is empty, so putExtras adds nothing beyond those two
     * values.
     */
    public static void launch(Context context, int periodId, int exclusiveType) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, VipExclusiveDialogActivity.class);
        intent.putExtra("period_id", periodId);
        intent.putExtra("exclusive_type",exclusiveType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the trace covers base-class setup;
        // activityCreateEndIns at the end of the method closes it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // All view setup sits inside this check. If the intent has no extras, no image or text is
        // chosen and none of the three buttons gets a listener; launch always adds extras, so the
        // setup path runs when started through it.
        if (getIntent() != null && getIntent().getExtras() != null){
            periodId = getIntent().getExtras().getInt("period_id");
            // The default of 0 means a missing type shows the practice variant; periodId has no
            // explicit default and reads 0 when absent.
            exclusiveType = getIntent().getExtras().getInt("exclusive_type",0);

            exclusiveImage = findViewById(R.id.mVipExclusiveImg);
            contentText = findViewById(R.id.mVipExclusiveContent);

            if (exclusiveType == 0){
                exclusiveImage.setImageResource(R.drawable.icon_vip_exclusive_practises);
                contentText.setText(getString(R.string.vip_exclusive_practise_content));
            }else if (exclusiveType == 1){
                exclusiveImage.setImageResource(R.drawable.icon_vip_exclusive_exam);
                contentText.setText(getString(R.string.vip_exclusive_exam_content));
            }

            findViewById(R.id.mCloseView).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            findViewById(R.id.mWechatFriendsContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    // The share call is made first and finish follows, so this screen closes
                    // whatever the share outcome is.
                    shareVipCard(true);
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            findViewById(R.id.mWechatMomentsContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    shareVipCard(false);
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }



    /**
     * Hands the fixed invitation text (a new-customer member-benefit card offer) and the period id
     * read in onCreate to ShareUtils.shareCourse; isFriend is true from the friends container and
     * false from the moments container.
     */
    public void shareVipCard(boolean isFriend){
        ShareUtils.shareCourse(this,isFriend,"送你一张 【新客专享会员权益】卡，快来领取吧", periodId);
    }

    /**
     * Supplies the layout resource to BaseActivity; the ids looked up in onCreate must exist in
     * this layout.
     */
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_vip_exclusive;
    }


    /**
     * Records the key press with the NBS agent, then leaves the handling to the superclass
     * unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the following lifecycle overrides only bracket the superclass call with NBS begin
     * and end calls, or with state-monitor reports; they add no behaviour of their own.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());

        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());

        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * The stop is reported before super.onStop, and there is no matching end call, unlike the
     * other overrides.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());

        super.onStop();
    }

}
