/*
 * Binds the practice home's node tree. Rows look like the course home's (CourseNodeAdapter), but
 * progress counts questions: the root row and each parent row show finished of total questions,
 * and a leaf row adds its own question count. Root row clicks go to the node listener.
 */
package com.mivitia.android.practise;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mivitia.android.R;
import com.mivitia.android.course.adapter.CourseNodeAdapter;
import com.mivitia.android.course.adapter.CourseNodeViewHolder;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.tree.CourseTreeItem;

import java.util.List;

public class PractiseTabAdapter extends CourseNodeAdapter {

    public PractiseTabAdapter(FragmentActivity activity, List<GeneralNode> data) {
        super(activity, data);
    }

    public void setNodeListener(CourseNodeListener listener) {
        setCourseNodeListener(listener);
    }

    @Override
    public void bindRoot(CourseTreeItem item, CourseNodeViewHolder holder) {
        super.bindRoot(item, holder);
        GeneralNode node = (GeneralNode) item.getData();
        if (node == null) return;
        holder.progressText.setText(questionProgress(node));
    }

    @Override
    public void bindParent(CourseTreeItem item, CourseNodeViewHolder holder) {
        super.bindParent(item, holder);
        holder.parentProgressText.setText(questionProgress((GeneralNode) item.getData()));
        // The green bar marks an open chapter.
        holder.parentDecorationLine.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindLeaf(CourseTreeItem item, CourseNodeViewHolder holder) {
        super.bindLeaf(item, holder);
        GeneralNode node = (GeneralNode) item.getData();
        if (node == null) return;
        holder.leafProgressText.setText(questionProgress(node));
    }

    private String questionProgress(GeneralNode node) {
        return context.getString(R.string.course_study_node_num_progress,
                node.getFinishQuestionCount(), node.getTotalQuestionCount());
    }
}
