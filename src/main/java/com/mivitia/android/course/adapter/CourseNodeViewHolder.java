/*
 * Looks up every view a course tree row can contain once, when the holder is created, so the
 * adapter's bind methods use the public fields directly. One holder type serves root, expandable
 * and leaf rows, so a field whose id is absent from the inflated layout is null, and only the
 * matching bind method should touch it.
 */
package com.mivitia.android.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivitia.android.R;
import com.mivitia.android.tree.RecyclerBaseViewHolder;
import com.mivitia.android.view.StudyProgressView;

public class CourseNodeViewHolder extends RecyclerBaseViewHolder {
    /**
     * courseNameText is written by every row binding; its colour marks finished, in-progress and
     * last-studied states.
     */
    public TextView courseNameText;
    public TextView courseTagText;
    public TextView vipTagText;
    public ImageView courseTypeImage;

    public TextView studyProgressText;
    public StudyProgressView studyProgressView;
    public ImageView arrowImage;

    public View leafSplitLine;
    public ViewGroup itemContainer;

    public TextView progressText;
    public TextView tipsText;
    public ImageView promptImage;
    public ViewGroup parentContainer;
    public View parentSplitLine;

    /**
     * “正在学习”标签
     */
    public TextView lastLearningTag;

    /**
     * 标签容器
     */
    public LinearLayout vipTagContainer;
    /**
     * Sibling number written by the expandable-row binding.
     */
    public TextView courseNoText;

    public TextView leafProgressText;
    public ImageView practiseImage;

    public TextView parentProgressText;
    public View parentDecorationLine;

    /**
     * Lookups run once here; rebinding a recycled row reuses these references instead of searching
     * the view tree again.
     */
    public CourseNodeViewHolder(@NonNull View itemView) {
        super(itemView);

        courseNameText = itemView.findViewById(R.id.mCourseName);
        courseTagText = itemView.findViewById(R.id.mCourseTag);
        vipTagText = itemView.findViewById(R.id.mCourseVipTag);
        courseTypeImage = itemView.findViewById(R.id.mCourseTypeImg);
        studyProgressText = itemView.findViewById(R.id.mStudyProgressText);
        studyProgressView = itemView.findViewById(R.id.mCourseStudyProgress);

        leafSplitLine = itemView.findViewById(R.id.mLeafItemSplitLine);
        itemContainer = itemView.findViewById(R.id.mCourseItemContainer);
        arrowImage = itemView.findViewById(R.id.mCourseArrow);
        progressText = itemView.findViewById(R.id.mCourseProgress);
        tipsText = itemView.findViewById(R.id.mCourseTips);
        promptImage = itemView.findViewById(R.id.mCoursePrompt);

        parentContainer = itemView.findViewById(R.id.mCourseParent);
        parentSplitLine = itemView.findViewById(R.id.mParentBottomSplitLine);

        practiseImage = itemView.findViewById(R.id.mPractiseCourseItemImg);
        // The VIP container, not vipTagText, is what bindTags shows or hides.
        vipTagContainer = itemView.findViewById(R.id.mCourseVipTagContainer);
        leafProgressText = itemView.findViewById(R.id.mLeafNodeProgress);
        parentProgressText = itemView.findViewById(R.id.mParentNodeProgress);
        parentDecorationLine = itemView.findViewById(R.id.mParentDecorationLine);
        // The last-learning tag is shown or hidden by bindProgress on every leaf bind.
        lastLearningTag = itemView.findViewById(R.id.mLastLearningTag);

        courseNoText = itemView.findViewById(R.id.mCourseNo);
    }
}
