/*
 * Shows one course's node tree in a RecyclerView and turns taps into video playback or exam pages.
 * The activity calls setNodes with raw nodes, and this fragment's view model flattens them. The
 * resulting state reaches onNodesLoaded, which fills the adapter and scrolls to the last-studied
 * node. Course id, product id, period id and leaf URL templates come from the fragment arguments
 * and learningSubjectId from setNodes; video copies handed to the player carry the course, subject
 * and product ids. setNodes does nothing until onViewReady has created the view model.
 */
package com.mivitia.android.base.coursehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseFragment;
import com.mivitia.android.course.CourseHomeViewModel;
import com.mivitia.android.course.adapter.CourseNodeAdapter;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.model.CourseItemTag;
import com.mivitia.android.model.CourseNodeTypeEnum;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.player.FullScreenPlayActivity;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.tree.CourseTreeItem;
import com.mivitia.android.tree.RecyclerBaseAdapter;
import com.mivitia.android.tree.helper.CourseTreeHelper;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.CoursePlayUrlBuilder;
import com.mivitia.android.view.TryCatchLayoutManager;
import com.mivitia.android.view.dialog.DialogUtils;
import com.mivitia.android.view.dialog.VipExclusiveDialogActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves the adapter as progress source and as its click, long-click and course-node listener, all
 * wired in initData.
 */
public class BaseCourseHomeFragment extends BaseFragment implements CourseHomeAdapter.CourseProgressSource, CourseNodeAdapter.CourseNodeListener,
        RecyclerBaseAdapter.ItemClickListener, RecyclerBaseAdapter.ItemLongClickListener {

    protected RecyclerView recyclerView;
    protected List<GeneralNode> nodes;
    protected CourseHomeAdapter<GeneralNode> nodeAdapter;
    protected Map<String, String> leafNodeUrls;
    protected long courseId;
    /**
     * Stays -1 until setNodes runs; passed to the adapter as the selected id and stamped onto
     * video copies.
     */
    protected long learningSubjectId = -1;
    private CourseHomeViewModel viewModel;
    private long productId;
    private int periodId;

    @Override
    protected void onViewReady() {
        viewModel = new ViewModelProvider(this).get(CourseHomeViewModel.class);
        viewModel.getNodesState().observe(this, state -> onNodesLoaded(state));
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Keys match those BaseCourseHomeActivity writes into its extras; course_id falls back to
        // 0 when absent.
        leafNodeUrls = (Map<String, String>) getArguments().getSerializable("leafNodeUrlDefs");
        courseId = getArguments().getLong("course_id", 0);
        periodId = getArguments().getInt("period_id");
        productId = getArguments().getLong("product_id");

    }

    private void onNodesLoaded(RequestState<List<GeneralNode>> state) {
        // Failures and null data are ignored, leaving the previous list in place; the scroll
        // target is the lastNodeId the activity put on every node, read from the first (a course
        // without nodes has nothing to scroll to).
        if (state.isSuccess() && state.getData() != null) {
            nodes = state.getData();
            // Set before setData so rows bound for the new data already see the current subject
            // id.
            nodeAdapter.setSelectedId(learningSubjectId);
            nodeAdapter.setData(nodes);
            if (!nodes.isEmpty()) scrollToLastNode(true, nodes.get(0).lastNodeId);
        }
    }

    /**
     * 定位到对应的课程节点
     */
    protected void scrollToLastNode(boolean isOpenParent, long nodeId) {
        // Any exception from the tree lookup or adapter calls is caught and printed, leaving the
        // list unscrolled instead of crashing the screen.
        try {
            // 1.全课程列表
            List<CourseTreeItem> nodeList = nodeAdapter.getItems();
            if (null == nodeList || nodeList.size() == 0) {
                return;
            }

            // 2.学习进度的课程节点
            CourseTreeItem lastNode = CourseTreeHelper.findNodeById(nodeList, nodeId);
            // A node that is missing or has no parent makes the code fall back to expanding the
            // first child of the first item in the list.
            if (null == lastNode || lastNode.getParent() == null) {
                // 课程进度不存在节点，则定位第一个树目录
                lastNode = nodeList.get(0);
                if (null == lastNode || lastNode.getChildren() == null || lastNode.getChildren().size() == 0) {
                    return;
                }
                CourseTreeItem firstNode = lastNode.getChildren().get(0);
                if (null == firstNode) {
                    return;
                }
                // The child's position is found by id so expandOrCollapse gets its list index; if
                // the child is not in the flat list nothing expands.
                for (int i = 0; i < nodeList.size(); i++) {
                    if (nodeList.get(i).getId() == firstNode.getId()) {
                        nodeAdapter.expandOrCollapse(firstNode, i);
                        return;
                    }
                }
                return;
            }

            // 3.如果课程节点存在，则展开课程目录
            CourseTreeItem parentNode = lastNode.getParent();
            for (int i = 0; i < nodeList.size(); i++) {
                CourseTreeItem node = nodeList.get(i);
                // Only a collapsed parent is toggled, so a chapter already open stays open.
                if (node.getId() == parentNode.getId() && !node.isExpanded()) {
                    nodeAdapter.expandOrCollapse(parentNode, i);
                    break;
                }
            }
            // The loop does not stop at the first hit, so with duplicate ids the last matching
            // position decides the scroll.
            for (int i = 0; i < nodeList.size(); i++) {
                if (nodeList.get(i).getId() == nodeId) {
                    recyclerView.scrollToPosition(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNodes(List<GeneralNode> nodes, long learningSubjectId) {
        // Stored even while the view model is still null.
        this.learningSubjectId = learningSubjectId;
        if (viewModel != null) {
            viewModel.loadFlattenedNodes(nodes);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_home;
    }

    @Override
    protected void initView() {
        // getView is null before the view exists; in that case no layout manager is installed.
        View v = getView();
        if (null != v) {
            recyclerView = v.findViewById(R.id.mCourseHomeRecyclerView);
            //使用捕获异常的LayoutManager
            LinearLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void initData() {
        // nodes may still be null here; the real data arrives later through onNodesLoaded and
        // setData.
        nodeAdapter = new CourseNodeAdapter(getActivity(), nodes);
        nodeAdapter.setListener(this);
        nodeAdapter.setOnItemClickListener(this);
        nodeAdapter.setOnItemLongClickListener(this);
        // Always true for the CourseNodeAdapter created above; registers the fragment as its node
        // listener in addition to the progress source set earlier.
        if (nodeAdapter instanceof CourseNodeAdapter) {
            ((CourseNodeAdapter) nodeAdapter).setCourseNodeListener(this);
        }
        recyclerView.setAdapter(nodeAdapter);
    }

    /**
     * 课程目录点击
     *
     * @param view  课程目录列表项
     * @param item  列表对应的数据
     * @param pos   当前点击的数据的位置
     */
    @Override
    public void onItemClick(View view, CourseTreeItem item, int pos) {
        // Cast assumes every tree item wraps a GeneralNode.
        onNodeClick((GeneralNode) item.getData());
    }

    /**
     * 课程列表项长按监听
     */
    @Override
    public boolean onItemLongClick(View view, CourseTreeItem item, int pos) {
        // Long presses are consumed only on root rows; other rows return false and let the event
        // continue.
        return item.isRoot();
    }

    /**
     * 课程节点的选、答题卡、讲义等点击的处理
     *
     * @param view
     */
    @Override
    public void onCourseItemClick(View view) {
        DialogUtils.showScoreExplanationDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 获取课程的最新学习进度节点ID
     */
    @Override
    public long getLastNodeId() {
        // Reads the node id handleCourseHome saved with AdsPrefs.setProgress under the same
        // user-and-course key.
        return AdsPrefs.getProgress(AdsPrefs.getUserId() + courseId);
    }

    /**
     * 获取课程的当前学习科目ID
     *
     * @return 课程当前学习科目ID
     */
    @Override
    public long getLastSubjectId() {
        // Same key as getLastNodeId, returning the learning subject id stored alongside it.
        return AdsPrefs.getLearningSubjectId(AdsPrefs.getUserId() + courseId);
    }

    /**
     * 处理节点点击事件。
     */

    public void onNodeClick(GeneralNode node) {
        // Videos go to the full-screen player; every other type goes through openLeafNode, which
        // opens only exams.
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            playVideo(node);
        } else {
            openLeafNode(node);
        }

    }

    /**
     * 打开非视频节点
     */
    public void openLeafNode(GeneralNode node) {
        boolean needJump = false;
        List<CourseItemTag> tags = node.getTags();
        // Only the first tag of type 1 is checked; on such a node a non-member is sent to the VIP
        // dialog and nothing else opens.
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getTagType() == 1) {
                if (!node.isVip) {
                    needJump = true;
                }
                break;
            }
        }
        //如果是非会员用户 会员试题不能使用
        if (needJump) {

            // Exam type 1 launches the dialog with 0 as its last argument, any other exam type
            // with 1.
            if (node.getExamType() == 1) {
                VipExclusiveDialogActivity.launch(context, periodId, 0);
            } else {
                VipExclusiveDialogActivity.launch(context, periodId, 1);
            }

            return;
        }
        // isRecommend becomes 1 or 0 for the URL builder, which combines it with the leaf URL
        // templates, node type, course id and node id.
        String url = CoursePlayUrlBuilder.buildUrl(leafNodeUrls, node.getType(), courseId, node.isRecommend ? 1 : 0, node.getNodeId());
        openExam(url, node.getType());
    }

    /**
     * 打开测试
     */
    protected void openExam(String url, int type) {
        // Non-exam types build a URL but open nothing here.
        if (CourseNodeTypeEnum.EXAM.value == type) {
            H5Activity.start(context, url, "测试", true);
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(GeneralNode node) {
        Bundle bundle = new Bundle();
        boolean needJump = false;
        List<CourseItemTag> tags = node.getTags();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getTagType() == 1) {
                if (!node.isVip) {
                    needJump = true;
                }
                break;
            }
        }
        // The sibling list reaches the player through the static APP.generalNodes field, not the
        // bundle, so it must be set before startActivity.
        APP.generalNodes = collectVideoSiblings(node);
        bundle.putLong("node_select_id", node.getNodeId());
        bundle.putBoolean("is_allow_3g4g", true);
        // true only for a non-member on a node tagged with type 1; unlike openLeafNode, the video
        // still opens.
        bundle.putBoolean("is_show_unlock_vip", needJump);
        bundle.putBoolean("is_free_course", node.getFree());
        Intent intent = new Intent(getActivity(), FullScreenPlayActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * 找出同章节的所有视频
     */
    List<GeneralNode> collectVideoSiblings(GeneralNode node) {
        List<GeneralNode> result = new ArrayList<>();
        // A node with no parent gives an empty list, so the player gets no siblings.
        if (node.getParent() == null) {
            return result;
        }
        GeneralNode parent = new GeneralNode();
        parent.setName(node.getParent().getName());
        parent.setNodeId(node.getParentId());
        for (GeneralNode child : node.getParent().getChildren()) {
            // Only VIDEO children are kept, in tree order, so the player's list skips exams and
            // other node types.
            if (child.getType() == CourseNodeTypeEnum.VIDEO.value) {
                GeneralNode copy = child.copyObject();
                copy.setParentId(parent.getNodeId());
                copy.getParent().setChildren(null);
                copy.setCourseId(courseId);
                copy.setLearningSubjectId(learningSubjectId);
                copy.setProductId(productId);
                result.add(copy);
            }
        }
        if (result.size() == 0) {
            return result;
        }
        return result;
    }

    @Override
    public void onItemChildClick(View view, CourseTreeItem item, int pos) {

    }
}
