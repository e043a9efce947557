/*
 * Shows test papers as RecyclerView rows with a name and a tag that is visible only for member
 * papers. Like the knowledge adapter, it mirrors the list given to the base adapter into a typed
 * field, in both the constructor and setItems. It reads the row count and row data from that
 * field. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder.
 */
package com.mivitia.android.home.practice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.R;
import com.mivitia.android.BaseRecyclerAdapter;
import com.mivitia.android.model.TestPaperResponse;

import java.util.List;

public class TestPaperAdapter extends BaseRecyclerAdapter {
    List<TestPaperResponse.TestPaper> testPapers;
    public TestPaperAdapter(Context context, List items) {
        super(context, items);
        testPapers = items;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return testPapers == null ? 0 : testPapers.size();
    }

    @Override
    public void setItems(List items) {
        // The field is kept in step with the base list so that counting and binding use the same
        // items.
        this.testPapers = items;
        super.setItems(items);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public TestPaperViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // context is inherited from BaseRecyclerAdapter, since this class declares none.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_practice_test_paper, parent, false);
        return new TestPaperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only makes TestPaperViewHolder instances.
        bindHolder((TestPaperViewHolder) holder, position);
    }

    public void bindHolder(@NonNull TestPaperViewHolder viewHolder, int position) {
        TestPaperResponse.TestPaper testPaper = testPapers.get(position);
        // Both branches set the tag's visibility because holders are reused, and a recycled row
        // would otherwise keep the previous paper's tag.
        if (testPaper.isMember()) {
            viewHolder.vipTag.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.vipTag, View.VISIBLE);
        } else {
            viewHolder.vipTag.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.vipTag, View.GONE);
        }
        viewHolder.nameView.setText(testPaper.getName());
    }

    class TestPaperViewHolder extends BaseViewHolder {
        public TextView nameView;
        public TextView vipTag;
        public TestPaperViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.pItemName);
            vipTag = itemView.findViewById(R.id.pVipMemberTv);
        }
    }
}
