/*
 * Shows a list of subject beans in a RecyclerView using two row layouts. A bean whose item type is
 * 1 becomes a countdown header row, and every other bean becomes a course card. A card shows the
 * name, intro, image, and a progress bar and caption worked out from the current and total course
 * counts. getItemViewType reads each bean's own type, onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder fills only the views that layout provides. The context and the
 * items list are inherited from the base adapter.
 */
package com.mivitia.android.home.course;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.mivitia.android.BaseRecyclerAdapter;
import com.mivitia.android.R;
import com.mivitia.android.model.CourseResponse;

import java.util.List;

public class CourseAdapter extends BaseRecyclerAdapter<CourseResponse.ObjBean.SubjectVoListBean, CourseAdapter.CourseViewHolder> {


    /**
     * The list is passed through untyped, so its elements are only cast to subject beans when they
     * are read in onBindViewHolder.
     */
    public CourseAdapter(Context context, List list) {
        super(context, list);
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        CourseViewHolder courseViewHolder;
        // Type 1 gets the header layout; type 0 and any other value get the card layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_course, parent, false);
            courseViewHolder = new CourseViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_course_top_layout, parent, false);
            courseViewHolder = new CourseViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_course, parent, false);
            courseViewHolder = new CourseViewHolder(view);
        }
        return courseViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position returns the card type without reading the list.
        if (position < 0) {
            return 0;
        }

        // The header bean that CourseFragment inserts carries type 1; beans from the server keep
        // whatever type they were given.
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {

        // For a header bean only the countdown is read. Its name, counts and picture are never
        // touched.
        if (getItemViewType(position) == 0) {
            CourseResponse.ObjBean.SubjectVoListBean subjectVoListBean = items.get(position);

            holder.courseName.setText(subjectVoListBean.getName());
            holder.courseDesc.setText(subjectVoListBean.getIntro());

            int progress = subjectVoListBean.getCurrentCourseNum();
            int maxProgress = subjectVoListBean.getCourseTotalNum();

            // The ratio is turned into a percentage, so 3 of 12 courses gives 0.25 × 100 = 25.
            holder.progressBar.setProgress((int) ((float) progress / (float) maxProgress * 100f));

            Spanned studyProgressText;
            // Completion means the two counts are exactly equal. Both branches set the arrow, the
            // completion label and the drawable, because a recycled holder would otherwise keep
            // the previous row's state.
            if (progress == maxProgress) {
                holder.arrowIcon.setVisibility(View.GONE);
                holder.completeText.setVisibility(View.VISIBLE);
                // The format receives the current count, the total and the chapter count in that
                // order. Html.fromHtml lets the string resource carry styled spans.
                studyProgressText = Html.fromHtml(String.format(context.getString(R.string.home_study_progress_complete_des),
                        subjectVoListBean.getCurrentCourseNum(), subjectVoListBean.getCourseTotalNum(), subjectVoListBean.getChapterNum()));
                holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.bg_progress_course_completed_item));
            } else {
                holder.arrowIcon.setVisibility(View.VISIBLE);
                holder.completeText.setVisibility(View.GONE);
                studyProgressText = Html.fromHtml(String.format(context.getString(R.string.home_study_progress_des),
                        subjectVoListBean.getCurrentCourseNum(), subjectVoListBean.getCourseTotalNum(), subjectVoListBean.getChapterNum()));
                holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.bg_progress_course_item));
            }
            holder.studyProgress.setText(studyProgressText);

            // The placeholder stays visible until Glide has loaded the picture, which is then
            // center-cropped into the card image.
            Glide.with(context)
                    .load(subjectVoListBean.getPicture())
                    .placeholder(R.drawable.icon_img_placeholder)
                    .centerCrop()
                    .into(holder.courseImage);

        } else {
            CourseResponse.ObjBean.SubjectVoListBean subjectVoListBean = items.get(position);

            holder.countdownText.setText(String.valueOf(subjectVoListBean.getCountDown()));
        }
    }

    /**
     * Every id is looked up whatever layout was inflated. Ids missing from a layout leave that
     * field null, which is why each binding branch touches only its own views.
     */
    class CourseViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public TextView courseName;
        public ImageView courseImage;
        public TextView courseDesc;
        public TextView studyProgress;
        public ProgressBar progressBar;
        public ImageView arrowIcon;
        public TextView completeText;
        public TextView countdownText;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            courseName = itemView.findViewById(R.id.mCourseName);
            courseImage = itemView.findViewById(R.id.mCourseImg);
            courseDesc = itemView.findViewById(R.id.mCourseDes);
            studyProgress = itemView.findViewById(R.id.mStudyProgress);
            progressBar = itemView.findViewById(R.id.mCourseProgress);
            arrowIcon = itemView.findViewById(R.id.mCourseArrow);
            completeText = itemView.findViewById(R.id.pStudyCompleteTv);
            countdownText = itemView.findViewById(R.id.mCountdownNum);
        }
    }
}
