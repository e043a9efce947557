/*
 * Shows a centered dialog with a transparent window background that lists courses in a vertical
 * RecyclerView. Each row is labelled by its period id and styled by its selected flag. Callers
 * fill a Builder with the list and a click listener, then build and show the dialog; onCreate sets
 * up the window and then binds the list through the inner adapter. A tap dismisses the dialog
 * first and then forwards the view and adapter position to the caller, who maps the position back
 * to its own list. Selection state is only read here, never changed on tap.
 */
package com.mivitia.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.BaseRecyclerAdapter;
import com.mivitia.android.R;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.view.TryCatchLayoutManager;

import java.util.List;

public class ChooseSubjectDialog extends Dialog {

    /**
     * Holds the list and the listener. build always passes itself, so this is null only when the
     * public constructor is called directly with null.
     */
    private Builder builder;

    private RecyclerView recyclerView;
    private ChooseSubjectAdapter adapter;

    public ChooseSubjectDialog(Builder builder, @NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }

    public static class Builder {

        ItemClickListener listener;

        /**
         * Rows are shown one per entry in list order, and the position given to the click listener
         * indexes into this list.
         */
        List<CourseResponse.ObjBean> subjects;

        public Builder setSubjects(List<CourseResponse.ObjBean> subjects){
            this.subjects = subjects;
            return this;
        }

        public Builder setListener(ItemClickListener listener){
            this.listener = listener;
            return this;
        }

        /**
         * The builder's fields are read in onCreate, which runs on the first show. Setters called
         * after build but before show therefore still change what the dialog displays.
         */
        public ChooseSubjectDialog build(Context context){
            return new ChooseSubjectDialog(this,context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_subject_layout);

        // Window changes follow setContentView, and setAttributes writes the edited gravity back;
        // changing lp alone does not update the window.
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes(); //获取对话框当前的参数值

        // A touch outside the dialog closes it without calling the caller's listener.
        setCanceledOnTouchOutside(true);
        lp.gravity = Gravity.CENTER;
        mWindow.setBackgroundDrawableResource(android.R.color.transparent); //设置窗口背景

        mWindow.setAttributes(lp);

        initRecyclerView();
    }

    /**
     * Returns early without a builder, which leaves the RecyclerView with no adapter and no rows.
     */
    private void initRecyclerView(){
        if (builder == null){
            return;
        }

        recyclerView = findViewById(R.id.mChooseSubjectRecyclerView);

        // TryCatchLayoutManager is used in place of a plain LinearLayoutManager; only the vertical
        // orientation is set here.
        LinearLayoutManager linearLayoutManager = new TryCatchLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ChooseSubjectAdapter(getContext(),builder.subjects);
        // Wraps the caller's listener. dismiss runs first, so the caller can open other UI after
        // the dialog is gone. Without a caller listener the tap only dismisses.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dismiss();
                if (builder.listener != null){
                    builder.listener.onItemClick(view,position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Passes focus changes on to the owning activity when one has been set, so that activity
     * reacts as if its own window's focus changed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * onCreateViewHolder and onBindViewHolder simply delegate to the typed helpers. The cast in
     * onBindViewHolder holds because createSubjectViewHolder is the only place holders are made.
     */
    public class ChooseSubjectAdapter extends BaseRecyclerAdapter{

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindSubjectViewHolder((SubjectViewHolder) viewHolder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createSubjectViewHolder(parent, viewType);
        }

        public ChooseSubjectAdapter(Context context, List<CourseResponse.ObjBean> items) {
            super(context, items);
        }

        @NonNull
        public SubjectViewHolder createSubjectViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false: the row gets the RecyclerView's
            // layout params, and the RecyclerView adds the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_choose_subject,parent,false);
            return new SubjectViewHolder(view);
        }

        public void bindSubjectViewHolder(@NonNull SubjectViewHolder viewHolder, int position) {
            updateItemView(viewHolder,position);
        }


        private void updateItemView(@NonNull SubjectViewHolder viewHolder, int position){
            CourseResponse.ObjBean bean = (CourseResponse.ObjBean) items.get(position);
            // Label by period id: 2 gives the primary-school teacher-certificate label and 3 the
            // secondary-school one. Any other id keeps the empty string; for example, periodId 4
            // shows a blank row.
            String name = "";

            int periodId = bean.getPeriodId();
            if (periodId == 2){
                name = "小学 - 教师资格证";
            }else if (periodId == 3){
                name = "中学 - 教师资格证";
            }

            viewHolder.nameText.setText(name);

            // Both branches set text colour, background and tick visibility because holders are
            // recycled. Otherwise a holder last bound to a selected row would carry its orange
            // look and tick onto an unselected one.
            if (bean.isSelected()){
                viewHolder.nameText.setTextColor(ContextCompat.getColor(context,R.color.c_ff8b18));
                viewHolder.itemLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_corner_30_ffe6d3_solid));
                viewHolder.tickImage.setVisibility(View.VISIBLE);
            }else {
                viewHolder.itemLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_corner_30_f7f7f7_solid));
                viewHolder.nameText.setTextColor(ContextCompat.getColor(context,R.color.c_8b93a6));
                viewHolder.tickImage.setVisibility(View.GONE);
            }
        }

        /**
         * Caches the three views of one row so each bind avoids another findViewById search.
         */
        public class SubjectViewHolder extends BaseViewHolder{

            public TextView nameText;
            public ImageView tickImage;
            public RelativeLayout itemLayout;

            public SubjectViewHolder(@NonNull View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.mChooseSubjectName);
                tickImage = itemView.findViewById(R.id.mChooseSubjectTick);
                itemLayout = itemView.findViewById(R.id.mChooseSubjectItem);
            }
        }


    }

}
