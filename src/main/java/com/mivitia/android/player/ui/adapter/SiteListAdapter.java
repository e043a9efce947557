/*
 * Reuses SiteAdapter's list, selection and click handling but inflates the site_change_item row
 * and uses its own selected and unselected text colours.
 */
package com.mivitia.android.player.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivitia.android.R;
import com.mivitia.android.player.model.Site;

/**
 * 站点切换列表适配器，使用 site_change_item 布局
 */

public class SiteListAdapter extends SiteAdapter {

    public SiteListAdapter(Context context, Site current) {
        super(context, current);
    }

    @Override
    public SiteViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.site_change_item, parent, false);
        return new SiteViewHolder(view);
    }

    @Override
    public void bindHolder(SiteViewHolder holder, int position) {
        Site site = sites.get(position);
        holder.label.setText(site.getName());

        if (site.equals(selectedSite)) {
            holder.label.setTextColor(0xff26D3BC);
        } else {
            holder.label.setTextColor(0xff403D53);
        }
    }

    @Override
    public int getItemCount() {
        return sites == null ? 0 : sites.size();
    }

}
