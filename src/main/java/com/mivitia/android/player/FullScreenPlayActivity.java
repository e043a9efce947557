/*
 * Plays a course's nodes full screen, taking its node list from APP.generalNodes and its starting
 * node id and flags from the intent extras. onCreate fills those fields before the base class is
 * created, then selects the node whose id matches currentNodeId, and finishes when the list is
 * empty. startPlayback saves the outgoing video's progress, swaps in the new video and records its
 * position in AdsPrefs, while playNextNode moves forward through nodeList by node id.
 * currentNodeId tracks the current node id throughout, and lifecycle and key events are reported
 * to NBS instrumentation.
 */
package com.mivitia.android.player;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.APP;
import com.mivitia.android.model.CourseItemTag;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.player.model.Video;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.Logger;
import com.mivitia.android.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FullScreenPlayActivity extends BasePlayerActivity {

    /**
     * Holds the same list object as APP.generalNodes once readExtras has run; it stays this
     * empty list when the intent carries no extras, which makes onCreate finish.
     */
    protected List<GeneralNode> nodeList = new ArrayList<>();
    private String logTag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Runs before super.onCreate, so the node list, selected node id and flags are already set
        // when the base class's onCreate runs.
        readExtras();
        Logger.debug(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        initPlayer();
        // A null or empty list shows a toast, logs the activity class name and ends the activity.
        if (nodeList == null || nodeList.size() == 0) {
            APP.showToast("未获取到播放列表");
            Logger.error(Logger.tag, "Activity 为 " + getClass().getName() + "nodeList == null || nodeList.size() == 0 未获取到播放列表");
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        // onStart and onStop report the activity class name to the NBS state monitor before the
        // super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        Logger.debug(logTag, "onStart");
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        Logger.debug(logTag, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(logTag, "onPause");
        // Portrait is requested only when the activity is finishing, so the screen returns to
        // portrait as the full-screen player closes; an ordinary pause keeps the orientation.
        if (isFinishing()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "onDestroy");
    }

    protected void initPlayer() {
        // Any exception thrown while selecting the starting node finishes the activity instead of
        // leaving onCreate.
        try {
            selectStartNode();
        } catch (Exception e) {
            finish();
        }
    }

    private void selectStartNode() {
        // Every node whose id equals currentNodeId is passed to selectNode, so with duplicate ids
        // the last match is selected last, and no match selects nothing.
        for (GeneralNode node : nodeList) {
            if (currentNodeId == node.getNodeId()) {
                viewModel.selectNode(node);
            }
        }
    }

    @Override
    public List<GeneralNode> getGeneralNodes() {
        return nodeList;
    }

    @Override
    public void playNodeAt(int index) {
        // An index outside the list changes nothing. showUnlockVip is recomputed on each call: true
        // when any tag of the node at this index has type 1 and that node is not VIP.
        if (index < 0 || null == nodeList || nodeList.size() <= index) return;
        showUnlockVip = false;
        List<CourseItemTag> tags = nodeList.get(index).getTags();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getTagType() == 1 && !nodeList.get(index).isVip) {
                showUnlockVip = true;
                break;
            }
        }
        updateVipTips();
        // The node is selected only for an index inside the list, after updateVipTips; for
        // example index 2 with three nodes selects the third node.
        if (index > -1 && null != nodeList && nodeList.size() > 0 && nodeList.size() > index) {
            viewModel.selectNode(nodeList.get(index));
        }
    }

    @Override
    public long getCurrentNodeId() {
        return currentNodeId;
    }

    @Override
    public void shareVideo(boolean toFriend) {
        // Passes the flag with the current video's name, node, product and courseware code; video
        // must already have been set by startPlayback.
        ShareUtils.shareVideo(this, toFriend, video.name, video.nodeId, video.productId, video.cwCode);
    }

    protected void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra maps onto a base-class field; missing booleans default to false and a
            // missing node_select_id gives 0, which selects nothing unless some node has id 0.
            hasRetried = bundle.getBoolean("is_allow_3g4g", false);
            nodeList = APP.generalNodes;
            this.currentNodeId = bundle.getLong("node_select_id");
            showUnlockVip = bundle.getBoolean("is_show_unlock_vip", false);
            freeCourse = bundle.getBoolean("is_free_course", false);
        }
    }

    @Override
    public void startPlayback(Video nextPlayback) {
        // The outgoing video's progress is saved, unless paused, in every case except a switch to
        // the same videoId with the same positive nodeId: current video a node 5 then a node 5
        // skips saving, a node 6 saves, and a current node id of 0 always saves. The save runs
        // while video still refers to the outgoing one.
        if (viewModel == null) return;
        if (video != null) {
            if (video.videoId.equals(nextPlayback.videoId)) {
                if (video.nodeId > 0) {
                    if (video.nodeId != nextPlayback.nodeId) {
                        if (!isPaused)
                            saveWatchProgress(false);
                    }
                } else {
                    if (!isPaused)
                        saveWatchProgress(false);
                }
            } else {
                if (!isPaused)
                    saveWatchProgress(false);
            }
        }
        video = nextPlayback;
        currentNodeId = video.nodeId;
        playerController.resetControls();
        // The progress key is the user id joined with the new video's course id, storing its
        // subject and node.
        AdsPrefs.setProgress(AdsPrefs.getUserId() + nextPlayback.courseId, nextPlayback.learningSubjectId, nextPlayback.nodeId);
        playVideo(true);
    }

    /**
     * Returns true only when a next node exists: with ids [10,20,30] and current node 20 it plays
     * 30, sets currentNodeId to 30 and returns true; current node 30 finishes and returns false, as
     * does a null video or a node id not in the list.
     */
    @Override
    public boolean playNextNode() {
        if (video == null) return false;
        // Moves on to the node after the current one; finishes when the current one is the last.
        for (int i = 0; i < nodeList.size(); i++) {
            if (video.nodeId == nodeList.get(i).getNodeId()) {
                if ((i + 1) < nodeList.size()) {
                    GeneralNode node = nodeList.get(i + 1);
                    playNode(node);
                    currentNodeId = node.getNodeId();
                    return true;
                }
                finish();
            }
        }
        return false;
    }

    protected void playNode(GeneralNode node) {
        viewModel.selectNode(node);
    }

    @Override
    public void retryLoad() {
        if (null == video || null == nodeList) return;
        for (int i = 0; i < nodeList.size(); i++) {
            if (video.nodeId == nodeList.get(i).getNodeId()) {
                onNodeSelected(nodeList.get(i));
            }
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        Logger.debug(logTag, "onResume");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void onNodeSelected(GeneralNode generalNode) {
        playNode(generalNode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code and class name to NBS before the base class handles the key.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
