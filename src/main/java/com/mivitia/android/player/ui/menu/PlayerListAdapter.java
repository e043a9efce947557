/*
 * Binds GeneralNode rows: the title, up to two badges derived from the node's tags, and a
 * selection highlight. The adapter keeps its own nodes reference, updated together with the base
 * class in setItems(), and getItemCount() counts that list. The selected id is fetched from the
 * menu listener on every bind, so rows only change highlight when they are rebound, for example by
 * notifyDataSetChanged().
 */
package com.mivitia.android.player.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.BaseRecyclerAdapter;
import com.mivitia.android.R;
import com.mivitia.android.model.CourseItemTag;
import com.mivitia.android.player.model.GeneralNode;

import java.util.List;

public class PlayerListAdapter extends BaseRecyclerAdapter {
    /**
     * While null the selected id stays -1 and no row is highlighted.
     */
    PlayerListMenuPopup.PlayerListMenuListener itemListener;
    List<GeneralNode> nodes;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder() only ever creates ItemViewHolder, whatever
        // the view type.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The raw list is expected to hold GeneralNode items; anything else fails with a
     * ClassCastException when bound.
     */
    public PlayerListAdapter(Context context, List items) {
        super(context, items);
        this.nodes = items;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (nodes != null) {
            size = nodes.size();
        }
        return size;
    }

    public void setMenuListener(PlayerListMenuPopup.PlayerListMenuListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void setItems(List items) {
        // Updating this reference as well keeps getItemCount() and binding on the same list as the
        // base class.
        this.nodes = items;
        super.setItems(items);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.player_item_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void bindItemViewHolder(@NonNull ItemViewHolder holder, int position) {
        // A position outside the list returns early and leaves the row's previous content in
        // place.
        if (nodes == null || nodes.size() <= position) {
            return;
        }
        GeneralNode node = nodes.get(position);
        long selectedId = -1;
        if (itemListener != null) {
            selectedId = itemListener.getSelectedNodeId();
        }

        holder.titleView.setText(node.getName());
        // getTags() must not return null here; an empty list leaves both badges hidden.
        List<CourseItemTag> tags = node.getTags();
        // Both badges are reset first because rows are recycled; otherwise a row would keep badges
        // from an earlier node.
        holder.vipTagView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.vipTagView, View.GONE);
        holder.tagView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.tagView, View.GONE);

        // Type 1 shows the VIP badge; types 2 and 3 share one badge with different text, so if
        // both are present the later tag in the list sets the text. Other types are ignored.
        for (CourseItemTag tag : tags
        ) {
            if (tag.getTagType() == 1) {//vip组
                holder.vipTagView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.vipTagView, View.VISIBLE);
            } else if (tag.getTagType() == 2) {
                holder.tagView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.tagView, View.VISIBLE);
                holder.tagView.setText("随缘分");
            } else if (tag.getTagType() == 3) {
                holder.tagView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.tagView, View.VISIBLE);
                holder.tagView.setText("必拿分");
            }
        }

        // Ids at or below zero never match. Example: with selectedId 42, only the row whose nodeId
        // is 42 gets disabled views and the selected background; every other row is reset, again
        // because of recycling.
        if (selectedId > 0 && node.getNodeId() == selectedId) {
            holder.vipTagView.setEnabled(false);
            holder.tagView.setEnabled(false);
            holder.titleView.setEnabled(false);
            holder.selectedBgView.setVisibility(View.VISIBLE);
        } else {
            holder.vipTagView.setEnabled(true);
            holder.tagView.setEnabled(true);
            holder.titleView.setEnabled(true);
            holder.selectedBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the four child views once per row so binding avoids repeated searches.
     */
    public class ItemViewHolder extends BaseViewHolder {
        public TextView vipTagView;
        public TextView tagView;
        public TextView titleView;
        public ImageView selectedBgView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedBgView = itemView.findViewById(R.id.selectedBg);
            titleView = itemView.findViewById(R.id.videoTitleTv);
            tagView = itemView.findViewById(R.id.giveScoreTagTv);
            vipTagView = itemView.findViewById(R.id.pVipMemberTv);
        }
    }
}
