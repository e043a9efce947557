/*
 * Binds course subjects into RecyclerView rows that show a name, a progress bar and a progress
 * text. The adapter keeps its own typed reference to the list it gives the base adapter, in both
 * the constructor and setItems, and reads row count and row data from that reference. Each bind
 * chooses between two looks by comparing the current and total course counts. When they are equal
 * the row gets a full bar, the complete drawable and a visible completion label. Otherwise it gets
 * a proportional bar, the normal drawable and a hidden label.
 */
package com.mivitia.android.home.practice;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.R;
import com.mivitia.android.BaseRecyclerAdapter;
import com.mivitia.android.model.CourseResponse;

import java.util.ArrayList;
import java.util.List;

public class PracticeKnowledgeAdapter extends BaseRecyclerAdapter {
    Context context;
    /**
     * The constructor and setItems replace this initial list with the caller's raw List, so the
     * elements must be SubjectVoListBean or bindHolder throws ClassCastException when it reads
     * them.
     */
    List<CourseResponse.ObjBean.SubjectVoListBean> subjects = new ArrayList<>();

    public PracticeKnowledgeAdapter(Context context, List items) {
        super(context, items);
        this.context = context;
        subjects = items;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return subjects != null ? subjects.size() : 0;
    }

    @Override
    public void setItems(List items) {
        // The base list and this field are updated together so that getItemCount and bindHolder
        // never read a different list from the base adapter.
        super.setItems(items);
        this.subjects = items;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public KnowledgeViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_practice_knowledge, parent, false);
        return new KnowledgeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates KnowledgeViewHolder
        // instances.
        bindHolder((KnowledgeViewHolder) holder, position);
    }

    public void bindHolder(@NonNull KnowledgeViewHolder viewHolder, int position) {
        // The layer type is set only where the API exists, from API level 11 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewHolder.splitLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        CourseResponse.ObjBean.SubjectVoListBean item = subjects.get(position);
        viewHolder.nameView.setText(item.getName());

        String progressStr;
        // Equal counts count as complete, including 0 of 0, which shows a full bar rather than an
        // empty one.
        if (item.getCourseTotalNum() == item.getCurrentCourseNum()) {
            progressStr = context.getString(R.string.p_knowledge_complete_progress_str,
                    item.getCurrentCourseNum() + "", item.getCourseTotalNum() + "");
            viewHolder.progressBar.setProgress(100);
            viewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_progress_practice_complete_item));

            // Visibility, progress and drawable are set in both branches because holders are
            // reused, and a recycled row would otherwise keep the previous row's look.
            viewHolder.completeText.setVisibility(View.VISIBLE);
            // Each setVisibility call is mirrored to VdsAgent.onSetViewVisibility with the same
            // value.
            VdsAgent.onSetViewVisibility(viewHolder.completeText, View.VISIBLE);
        } else {
            // The total check keeps the division below from dividing by zero.
            if (item.getCourseTotalNum() > 0) {
                // Multiplying before dividing keeps the integer percentage accurate: 3 of 7 gives
                // 300 / 7 = 42, while 3 / 7 * 100 would give 0.
                viewHolder.progressBar.setProgress(item.getCurrentCourseNum() * 100 / item.getCourseTotalNum());
            }

            viewHolder.completeText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.completeText, View.GONE);
            viewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_progress_practice_item));
            progressStr = context.getString(R.string.p_knowledge_not_complete_progress_str,
                    item.getCurrentCourseNum() + "", item.getCourseTotalNum() + "");
        }
        // The formatted string is parsed as HTML, so markup in the string resources takes effect
        // in the text view.
        viewHolder.progressText.setText(Html.fromHtml(progressStr));
    }

    /**
     * Looks up each child view once, when the holder is created, so binding only sets values.
     */
    class KnowledgeViewHolder extends BaseViewHolder {
        public TextView nameView;
        public TextView progressText;
        public TextView completeText;
        public LinearLayout splitLine;
        public ProgressBar progressBar;

        public KnowledgeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.pItemName);
            progressText = itemView.findViewById(R.id.pStudyProgressTv);
            completeText = itemView.findViewById(R.id.pStudyCompleteTv);
            splitLine = itemView.findViewById(R.id.view_split_line);
            progressBar = itemView.findViewById(R.id.pStudyProgressBar);
        }
    }
}
