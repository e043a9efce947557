/*
 * Base RecyclerView adapter for course trees: it picks one of three row layouts by tree position
 * and styles rows as rounded cards. getItemViewType sorts each flattened item into root (1), leaf
 * (0) or inner parent (2), and createHolder inflates the matching layout. bindItem sets
 * backgrounds, margins, arrows and divider lines, then passes content to the subclass's bindRoot,
 * bindLeaf or bindParent. Leaves continue their parent's card: an expanded parent rounds only its
 * top corners, and its last leaf takes the bottom corners and the gap below.
 */
package com.mivitia.android.base.coursehome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.R;
import com.mivitia.android.course.adapter.CourseNodeViewHolder;
import com.mivitia.android.tree.CourseTreeItem;
import com.mivitia.android.tree.RecyclerBaseAdapter;
import com.mivitia.android.tree.RecyclerBaseViewHolder;

import java.util.List;

public abstract class CourseHomeAdapter<T> extends RecyclerBaseAdapter {
    /**
     * Gives access to the last node and subject ids; set by the fragment through setListener.
     */
    protected CourseProgressSource listener;
    protected long selectedId;

    @Override
    public void onBindHolder(CourseTreeItem item, RecyclerBaseViewHolder holder, int position) {
        bindItem(item, (CourseNodeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CourseHomeAdapter(Context context, List<T> list) {
        // Expansion is turned on so parent rows can open and close their children.
        super(context, list, 1);
        setExpandable(true);
    }

    public void setListener(CourseProgressSource listener) {
        this.listener = listener;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * 按节点类型创建布局
     *
     * @param parent   ViewGroup
     * @param viewType int
     * @return CourseNodeViewHolder
     */
    @NonNull
    public CourseNodeViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Codes match getItemViewType: 1 root, 0 leaf, anything else an inner parent.
        if (viewType == 1) {
            v = LayoutInflater.from(context).inflate(R.layout.item_home_course_root_list, parent, false);
        } else if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.item_home_course_leaf_list, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_home_course_left_parent_list, parent, false);
        }
        return new CourseNodeViewHolder(v);
    }

    /**
     * 节点类型
     */
    @Override
    public int getItemViewType(int position) {
        List<CourseTreeItem> items = getItems();
        // Null lists or items fall back to the leaf code 0.
        if (null == items) {
            return 0;
        }
        CourseTreeItem item = items.get(position);
        if (null == item) {
            return 0;
        }

        // Root is tested before leaf, so a root without children still gets the root layout.
        if (item.isRoot()) {
            //根节点
            return 1;
        } else if (item.isLeaf()) {
            return 0;
        }
        return 2;
    }

    /**
     * 绑定课程节点的显示
     *
     * @param data   数据对象
     * @param holder 节点容器
     * @param position 数据在list的位置
     */
    public void bindItem(CourseTreeItem data, CourseNodeViewHolder holder, int position) {
        // The type is worked out again from the position, not the item passed in, so data and
        // position must describe the same row.
        int type = getItemViewType(position);

        if (type == 1) {
            bindRoot(data, holder);
        } else if (type == 0) {
            RelativeLayout.LayoutParams childLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = 0;
            // Only the last child of its parent gets the bottom-rounded background, a hidden
            // divider and a y10 bottom gap; with three children, rows one and two get square
            // backgrounds and dividers and row three closes the card.
            if (data.getParent() != null) {
                List<CourseTreeItem> siblings = data.getParent().getChildren();
                CourseTreeItem lastSibling = siblings.get(siblings.size() - 1);
                if (data.isLeaf() && lastSibling.getId() == data.getId()) {
                    margin = context.getResources().getDimensionPixelSize(R.dimen.y10);
                    holder.parentContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_bl_br_10_ffffff_solid));
                    holder.leafSplitLine.setVisibility(View.GONE);
                } else {
                    holder.parentContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_color_ffffff_solid));
                    holder.leafSplitLine.setVisibility(View.VISIBLE);
                }
            }
            childLayoutParam.setMargins(0, 0, 0, margin);
            holder.itemContainer.setLayoutParams(childLayoutParam);
            bindLeaf(data, holder);
        } else {
            RelativeLayout.LayoutParams parentLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = 0;
            // An expanded parent rounds only its top corners with no gap so its children continue
            // the card; a collapsed one is a fully rounded card followed by a y10 gap.
            if (data.isExpanded()) {
                holder.parentContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_tl_tr_10_ffffff_solid));
                holder.arrowImage.setImageResource(R.drawable.icon_arrow_up_grey);
                holder.parentSplitLine.setVisibility(View.VISIBLE);
            } else {
                holder.arrowImage.setImageResource(R.drawable.icon_arrow_down_stroke_grey);
                holder.parentContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_10_ffffff_solid));
                holder.parentSplitLine.setVisibility(View.GONE);
                margin = context.getResources().getDimensionPixelSize(R.dimen.y10);
            }
            parentLayoutParam.setMargins(0, 0, 0, margin);
            holder.itemContainer.setLayoutParams(parentLayoutParam);
            bindParent(data, holder);
        }
    }

    /**
     * 绑定父容器节点显示
     *
     * @param data   节点数据
     * @param holder 显示容器
     */
    public abstract void bindParent(CourseTreeItem data, CourseNodeViewHolder holder);

    /**
     * 绑定子节点显示
     **/
    public abstract void bindLeaf(CourseTreeItem data, CourseNodeViewHolder holder);

    /**
     * 绑定根节点的显示
     **/
    public abstract void bindRoot(CourseTreeItem data, CourseNodeViewHolder holder);

    /**
     * Implemented by BaseCourseHomeFragment, which reads both values from AdsPrefs.
     */
    public interface CourseProgressSource {
        long getLastNodeId();

        long getLastSubjectId();
    }
}
