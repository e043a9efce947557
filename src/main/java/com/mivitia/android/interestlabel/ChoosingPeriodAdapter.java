/*
 * Shows a list of label items as tappable rows and reports the tapped row's position to a
 * listener. The caller gives the list at construction or later through setItems, which redraws
 * every row. Each bind picks the row background from the item's selected flag and its position,
 * sets the name, and installs a click handler. setListener is expected to be called before any row
 * is tapped, because the click handler calls the listener directly.
 */
package com.mivitia.android.interestlabel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.mivitia.android.R;
import com.mivitia.android.model.ChoosingLabelBean;

import java.util.List;

public class ChoosingPeriodAdapter extends RecyclerView.Adapter<ChoosingPeriodAdapter.LabelViewHolder> {
    /**
     * Receives the adapter position of the tapped row, not the item itself.
     */
    private OnPeriodItemClickListener listener;

    /**
     * Holds the row's name text and background container, looked up once per row so binding does
     * not search the view tree again.
     */
    public static class LabelViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private RelativeLayout containerView;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.mItemName);
            containerView = itemView.findViewById(R.id.mItemContaienr);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    private List<ChoosingLabelBean.ChoosingLabelItem> items;

    /**
     * The list is kept by reference, so later changes to it show only after a rebind or setItems.
     */
    public ChoosingPeriodAdapter(Context context, List<ChoosingLabelBean.ChoosingLabelItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params apply, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_bottom_sheet, parent, false);
        return new LabelViewHolder(view);
    }

    public void setItems(List<ChoosingLabelBean.ChoosingLabelItem> items) {
        this.items = items;
        // Rebinds every row, which is how a change of selected flags becomes visible.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, final int position) {
        final ChoosingLabelBean.ChoosingLabelItem labelItem = items.get(position);
        // Selection wins over position: a selected item at position 0 gets the flat c_ff8125
        // colour, not the rounded drawable.
        if(labelItem.isSeleted())
            holder.containerView.setBackgroundColor(ContextCompat.getColor(context, R.color.c_ff8125));
        else {
            // the first row keeps the rounded top corners
            if(position == 0)
                holder.containerView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_tl_tr_10_ffffff_solid));
            else
                holder.containerView.setBackgroundColor(ContextCompat.getColor(context, R.color.c_ffffff));
        }
        holder.nameView.setText(labelItem.getName());
        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit hooks bracket the listener call so the click is recorded by
                // the instrumentation around it.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                listener.onItemClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return items == null ? 0 : items.size();
    }

    public void setListener(OnPeriodItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnPeriodItemClickListener{
        void onItemClick(int position);
    }
}
