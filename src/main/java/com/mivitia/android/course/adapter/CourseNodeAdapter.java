/*
 * Binds course tree rows for the three row kinds of CourseHomeAdapter: root rows show node counts
 * and a tips line, expandable rows show name and sibling number, and leaf rows show progress, tags
 * and a type icon. Leaf binding runs bindProgress, bindTags and bindIcon in turn on the same
 * holder. Root row clicks on the tips text or prompt image go to the CourseNodeListener set by the
 * fragment, while last-studied marking uses the base class listener and selectedId.
 */
package com.mivitia.android.course.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.mivitia.android.R;
import com.mivitia.android.base.coursehome.CourseHomeAdapter;
import com.mivitia.android.model.CourseItemTag;
import com.mivitia.android.model.CourseNodeTypeEnum;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.tree.CourseTreeItem;

import java.util.List;

/**
 * 具体的课程树节树形结构
 *
 */
public class CourseNodeAdapter extends CourseHomeAdapter<GeneralNode> {
    /**
     * Receives root row clicks; it may stay null, in which case those clicks do nothing.
     */
    private CourseNodeListener itemClickListener;

    public CourseNodeAdapter(Context context, List<GeneralNode> data) {
        super(context, data);
    }

    @Override
    public void bindParent(CourseTreeItem item, CourseNodeViewHolder holder) {
        GeneralNode model = (GeneralNode) item.getData();
        holder.courseNameText.setText(model.getName());
        // courseNo is the sibling number set by breadthFirst, so it may be unset for nodes reached
        // after the countdown ran out.
        holder.courseNoText.setText(model.courseNo);
        // A node counts as done when finished equals total, which includes 0 of 0; done nodes are
        // drawn grey.
        if (model.getFinishedNodesNum() == model.getTotalNodesNum()) {
            holder.courseNameText.setTextColor(ContextCompat.getColor(context, R.color.c_bfc5d1));
            holder.courseNoText.setTextColor(ContextCompat.getColor(context, R.color.c_bfc5d1));
        } else {
            holder.courseNameText.setTextColor(ContextCompat.getColor(context, R.color.c_19233c));
            holder.courseNoText.setTextColor(ContextCompat.getColor(context, R.color.c_19233c));
        }
    }

    @Override
    public void bindLeaf(CourseTreeItem item, CourseNodeViewHolder holder) {
        GeneralNode node = (GeneralNode) item.getData();
        // A row without data is left with whatever the holder last showed.
        if (node == null) return;
        //绑定课节状态
        bindProgress(node, holder);
        //绑定课程标签
        bindTags(node, holder);
        //绑定课程不同类型的图标
        bindIcon(node, holder);
    }

    /**
     * 绑定课程不同类型的图标
     *
     * @param node   节点
     * @param holder holder
     */
    private void bindIcon(GeneralNode node, CourseNodeViewHolder holder) {
        int type = node.getType();
        // lastNodeId was copied down from the top-level node in breadthFirst, so every node in a
        // tree compares against the same id.
        boolean lastStudy = node.lastNodeId == node.getNodeId();
        // Video is the default: any type other than EXAM, and EXAM with an exam type other than 1
        // or 2, ends with a video icon, and only VIDEO has a last-studied video variant.
        int resId = R.drawable.icon_course_video_type;
        //考试类型：1->单元练习; 2->模拟考试
        if (type == CourseNodeTypeEnum.VIDEO.value) {
            resId = R.drawable.icon_course_video_type;
            if (lastStudy) {
                resId = R.drawable.icon_course_video_last_study;
            }
        } else if (type == CourseNodeTypeEnum.EXAM.value) {
            int examType = node.getExamType();
            if (examType == 1) {
                resId = lastStudy ? R.drawable.icon_course_unit_practise_lastlearning_type : R.drawable.icon_course_unit_practise_type;
            } else if (examType == 2){
                resId = lastStudy ? R.drawable.icon_course_simulation_test_lastlearning_type : R.drawable.icon_course_simulation_test_type;
            }
        }
        holder.courseTypeImage.setImageResource(resId);
    }


    /**
     * 绑定标签样式,vip和其他类型
     *
     * @param node   节点
     * @param holder holder
     */
    private void bindTags(GeneralNode node, CourseNodeViewHolder holder) {
        List<CourseItemTag> tags = node.getTags();
        // With no tags both tag views are hidden, so a recycled holder shows no tag of its last row.
        if (tags == null || tags.size() == 0) {
            holder.vipTagContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.vipTagContainer, View.GONE);
            holder.courseTagText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.courseTagText, View.GONE);
            return;
        }
        boolean vipTagged = false;
        boolean courseTagged = false;
        // When several tags share a type, the last one's name wins.
        for (CourseItemTag tag : tags) {
            if (tag.getTagType() == 1) {
                vipTagged = true;
                holder.vipTagText.setText(tag.getTagName());
            }
            if (tag.getTagType() == 2) {
                courseTagged = true;
                holder.courseTagText.setText(tag.getTagName());
            }
        }
        int containerVisibility = vipTagged ? View.VISIBLE : View.GONE;
        holder.vipTagContainer.setVisibility(containerVisibility);
        // Each visibility change is also reported to VdsAgent with the same value.
        VdsAgent.onSetViewVisibility(holder.vipTagContainer, containerVisibility);
        int tagVisibility = courseTagged ? View.VISIBLE : View.GONE;
        holder.courseTagText.setVisibility(tagVisibility);
        VdsAgent.onSetViewVisibility(holder.courseTagText, tagVisibility);
    }

    /**
     * 绑定课节状态：上次学习 -> 已完成 -> 学习中 -> 未学习
     *
     * @param node   节点
     * @param holder holder
     */
    private void bindProgress(GeneralNode node, CourseNodeViewHolder holder) {
        holder.courseNameText.setText(node.getName());
        holder.studyProgressView.setProgress(node.process);
        String text = "";
        long lastLearningNodeId;
        // The last-learned node only applies when the selected subject matches the listener's last
        // subject; otherwise -1 is used as the id.
        if (listener != null && selectedId == listener.getLastSubjectId()) {
            lastLearningNodeId = listener.getLastNodeId();
        } else {
            lastLearningNodeId = -1;
        }
        //判断当前节点是否上次学习的节点
        boolean isSameNode = (lastLearningNodeId == node.getNodeId());
        //条件分支：正在学习 -> 完成 -> 学习中 -> 未学习
        if (isSameNode) {
            holder.courseNameText.setTextColor(ContextCompat.getColor(context, R.color.c_ff8125));
            holder.studyProgressView.setStudyState(1);
            //正在学习标签
            holder.lastLearningTag.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_bl_4_2ac17e_solid));
            holder.lastLearningTag.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.lastLearningTag, View.VISIBLE);
            holder.studyProgressText.setTextColor(ContextCompat.getColor(context, R.color.c_ff8125));
            text = node.process >= 100 ? context.getString(R.string.course_status_have_finished) : node.process + "%";
        } else if (node.process >= 100) {
            holder.courseNameText.setTextColor(ContextCompat.getColor(context, R.color.c_bfc5d1));
            holder.studyProgressView.setStudyState(0);
            holder.studyProgressText.setTextColor(ContextCompat.getColor(context, R.color.c_bfc5d1));
            text = context.getString(R.string.course_status_have_finished);
            holder.lastLearningTag.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.lastLearningTag, View.GONE);
        } else if (node.process > 0) {
            holder.courseNameText.setTextColor(ContextCompat.getColor(context, R.color.c_19233c));
            holder.studyProgressView.setStudyState(1);
            holder.studyProgressText.setTextColor(ContextCompat.getColor(context, R.color.c_ff8125));
            text = node.process + "%";
            holder.lastLearningTag.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.lastLearningTag, View.GONE);
        } else {
            holder.courseNameText.setTextColor(ContextCompat.getColor(context, R.color.c_19233c));
            holder.studyProgressView.setStudyState(0);
            holder.lastLearningTag.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.lastLearningTag, View.GONE);
        }
        //控件显示
        int progressVisibility = node.process > 0 ? View.VISIBLE : View.GONE;
        holder.studyProgressText.setVisibility(progressVisibility);
        VdsAgent.onSetViewVisibility(holder.studyProgressText, progressVisibility);
        holder.studyProgressText.setText(text);
    }

    @Override
    public void bindRoot(CourseTreeItem item, CourseNodeViewHolder holder) {
        GeneralNode model = (GeneralNode) item.getData();
        if (model == null) return;
        holder.courseNameText.setText(model.getName());

        int finished = model.getFinishedNodesNum();
        int total = model.getTotalNodesNum();
        // Same finished-of-total string the activity uses for the whole course.
        holder.progressText.setText(context.getString(R.string.course_study_node_num_progress, finished, total));
        String tips = context.getString(R.string.must_get_score);
        // The count is formatted into the resource first and the result is parsed as HTML, so
        // markup in must_get_score is rendered as styling.
        Spanned spanned = Html.fromHtml(String.format(tips, model.getGotItNodeNum()));
        holder.tipsText.setText(spanned);

        // Click listeners are replaced on every bind, so a recycled holder always reports to the
        // current itemClickListener; both views pass themselves, letting the receiver tell them
        // apart.
        holder.tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onCourseItemClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.promptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onCourseItemClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Called by CourseHomeFragment during initData.
     */
    public void setCourseNodeListener(CourseNodeListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Handles clicks on a root row's tips text or prompt image.
     */
    public interface CourseNodeListener {
        void onCourseItemClick(View view);
    }
}
