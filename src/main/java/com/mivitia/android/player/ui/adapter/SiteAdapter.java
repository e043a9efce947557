/*
 * Shows a list of sites by name and marks the one in selectedSite with a different text colour.
 * setSites fills the list, and a tap on a row makes that row's site the selection, reports it to
 * the listener and redraws every row. onCreateViewHolder and onBindViewHolder only call
 * createHolder and bindHolder, so a subclass can change the row layout and colours by overriding
 * those two methods.
 */
package com.mivitia.android.player.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.R;
import com.mivitia.android.player.model.Site;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点列表适配器，选中的站点以高亮颜色显示
 */

public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.SiteViewHolder> {

    /**
     * Used only to get the LayoutInflater in createHolder.
     */
    protected Context context;
    /**
     * Owned by the adapter; setSites copies into it rather than keeping the caller's list.
     */
    protected List<Site> sites = new ArrayList<>();
    /**
     * Compared with equals in bindHolder and replaced on each handled tap.
     */
    protected Site selectedSite;

    public interface SiteSelectListener {

        void onSiteSelected(Site site);
    }

    private SiteSelectListener listener;

    /**
     * current is the site shown as selected before any tap.
     */
    public SiteAdapter(Context context, Site current) {
        this.context = context;
        selectedSite = current;
    }

    /**
     * Clears and refills the owned list, so later changes to the caller's list do not reach the
     * adapter; a null list makes addAll throw.
     */
    public void setSites(List<Site> list) {
        sites.clear();
        sites.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnSiteSelectedListener(SiteSelectListener l) {
        listener = l;
    }

    /**
     * Delegates so subclasses override createHolder instead of the RecyclerView callback.
     */
    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SiteViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with parent and false applies the parent's layout params without attaching the
        // view, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.player_item_site, parent, false);
        return new SiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SiteViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Reapplies both text and colour on every bind, because recycled holders keep the colour of
     * the row they showed before.
     */
    public void bindHolder(SiteViewHolder holder, int position) {
        Site site = sites.get(position);
        holder.label.setText(site.getName());

        if (site.equals(selectedSite)) {
            holder.label.setTextColor(0xff2EC4B6);
        } else {
            holder.label.setTextColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return sites == null ? 0 : sites.size();
    }

    @NBSInstrumented
    protected class SiteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected LinearLayout background;
        protected TextView label;

        public SiteViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.ll_bg);
            label = itemView.findViewById(R.id.ll_text);
            itemView.setOnClickListener(this);
        }

        /**
         * With no listener set, a tap does nothing, and the selection does not change either.
         */
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            if (listener != null) {
                int position = getAdapterPosition();
                // getAdapterPosition is negative when the row has no valid position, for example
                // while it is being removed; the exit call is still made so the instrumentation's
                // enter and exit calls stay paired.
                if (position < 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                selectedSite = sites.get(position);
                listener.onSiteSelected(selectedSite);
                // A full refresh is needed to recolour both the previously selected row and the
                // new one.
                notifyDataSetChanged();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
