/*
 * Renders label items in a RecyclerView, picking one of two row layouts per item and styling each
 * row from its selected and dialog-open flags. getItemViewType reads the item's own viewType,
 * onCreateViewHolder passes it to inflateViewHolder, and onBindViewHolder casts the holder back
 * and hands it to bindChoosingItem. Every entry in items is cast to
 * ChoosingLabelBean.ChoosingLabelItem, so the list must hold only those.
 */
package com.mivitia.android.interestlabel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.BaseRecyclerAdapter;
import com.mivitia.android.R;
import com.mivitia.android.model.ChoosingLabelBean;

import java.util.List;

public class ChoosingLabelAdapter extends BaseRecyclerAdapter {

    public ChoosingLabelAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @NonNull
    public ChoosingLabelViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the grid cell layout; 0 and any other value fall back to the list row
        // layout, so an unexpected viewType still inflates a valid row.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_choosing_label_view, parent, false);
            return new ChoosingLabelViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_choosing_label_grid_view, parent, false);
            return new ChoosingLabelViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_choosing_label_view, parent, false);
            return new ChoosingLabelViewHolder(itemView);
        }
    }

    /**
     * Sets name, arrow visibility, colours and arrow rotation on every bind, in both branches,
     * because a recycled holder keeps whatever the previous item left on it.
     */
    public void bindChoosingItem(@NonNull ChoosingLabelViewHolder viewHolder, int position) {
        ChoosingLabelBean.ChoosingLabelItem labelItem = (ChoosingLabelBean.ChoosingLabelItem) items.get(position);
        viewHolder.labelText.setText(labelItem.getName());
        // findViewById leaves arrowImage null when a layout lacks the arrow view, so each arrow
        // step is guarded and one holder class serves both layouts. Only college label items show
        // the arrow.
        if (viewHolder.arrowImage != null) {
            viewHolder.arrowImage.setVisibility(labelItem.isCollegeLabelItem() ? View.VISIBLE : View.GONE);
        }
        if (labelItem.isSeleted()) {
            viewHolder.itemContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_32_ff36d3_solid_ff8125_stroke));
            viewHolder.labelText.setTextColor(ContextCompat.getColor(context, R.color.c_ff8125));
            if (viewHolder.arrowImage != null) {
                viewHolder.arrowImage.setImageResource(R.drawable.icon_choosing_label_arrow_selected);
            }
        } else {
            viewHolder.itemContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_30_f7f7f7_solid));
            viewHolder.labelText.setTextColor(ContextCompat.getColor(context, R.color.c_19233c));
            if (viewHolder.arrowImage != null) {
                viewHolder.arrowImage.setImageResource(R.drawable.icon_choosing_label_arrow);
            }
        }
        // The arrow turns 180 degrees while this item's stage dialog is open and returns to 0 once
        // its flag is cleared.
        if (labelItem.isShowChoosingPeriodDialog()) {
            if (viewHolder.arrowImage != null) {
                viewHolder.arrowImage.setRotation(180);
            }
        } else {
            if (viewHolder.arrowImage != null) {
                viewHolder.arrowImage.setRotation(0);
            }
        }
    }

    class ChoosingLabelViewHolder extends BaseViewHolder {

        private TextView labelText;
        private ImageView arrowImage;
        private RelativeLayout itemContainer;

        public ChoosingLabelViewHolder(@NonNull View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.mChoosingLabelItem);
            arrowImage = itemView.findViewById(R.id.mChoosingLabelArrow);
            itemContainer = itemView.findViewById(R.id.mChoosingLabelItemContainer);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return ((ChoosingLabelBean.ChoosingLabelItem) items.get(position)).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindChoosingItem((ChoosingLabelViewHolder) holder, position);
    }
}
