/*
 * RecyclerView adapter over a course tree. setData builds the tree from annotated data objects
 * (CourseTreeHelper) and shows the items whose ancestors are all expanded, in tree order;
 * getItems returns that shown list, which stays the same list object as rows open and close.
 * When expandable, a tap on a row with children opens or closes it before the click listener
 * hears of it. Subclasses create the holders and bind each row in onBindHolder.
 */
package com.mivitia.android.tree;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.tree.helper.CourseTreeHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    private final int defaultExpandLevel;
    private boolean expandable;
    private List<CourseTreeItem> allItems = new ArrayList<>();
    private final List<CourseTreeItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public RecyclerBaseAdapter(Context context, List<?> data, int defaultExpandLevel) {
        this.context = context;
        this.defaultExpandLevel = defaultExpandLevel;
        setData(data);
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setData(List<?> data) {
        allItems = CourseTreeHelper.buildTree(data, defaultExpandLevel);
        refreshVisibleItems();
    }

    public List<CourseTreeItem> getItems() {
        return items;
    }

    /**
     * Opens a closed row or closes an open one; rows without children stay as they are.
     */
    public void expandOrCollapse(CourseTreeItem item, int position) {
        if (item == null || item.isLeaf()) {
            return;
        }
        item.setExpanded(!item.isExpanded());
        refreshVisibleItems();
    }

    private void refreshVisibleItems() {
        items.clear();
        for (CourseTreeItem item : allItems) {
            if (item.isVisible()) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= items.size()) {
                    return;
                }
                CourseTreeItem item = items.get(pos);
                if (expandable) {
                    expandOrCollapse(item, pos);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemLongClickListener == null || pos < 0 || pos >= items.size()) {
                    return false;
                }
                return itemLongClickListener.onItemLongClick(v, items.get(pos), pos);
            }
        });
        onBindHolder(items.get(position), (RecyclerBaseViewHolder) holder, position);
    }

    public abstract void onBindHolder(CourseTreeItem item, RecyclerBaseViewHolder holder, int position);

    public interface ItemClickListener {
        void onItemClick(View view, CourseTreeItem item, int position);

        void onItemChildClick(View view, CourseTreeItem item, int position);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(View view, CourseTreeItem item, int position);
    }
}
