/*
 * Shows countries as rows of dialling code and name in a RecyclerView, and reports row taps to one
 * ItemClickListener with the tapped position. Set the listener before rows are created, because
 * each view holder keeps the listener it was given in onCreateViewHolder. The caller can map the
 * reported position back to a country with getCountry.
 */
package com.mivitia.android.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.mivitia.android.R;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.model.Country;

import java.util.ArrayList;
import java.util.List;

class CountryAdapter extends RecyclerView.Adapter {

    private List<Country> countries = new ArrayList<>();

    private ItemClickListener itemClickListener;


    public CountryAdapter() {
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row; later changes to
     * that list show only after another notify.
     */
    public synchronized void setCountries(List<Country> data) {
        countries = data;
        notifyDataSetChanged();
    }

    public Country getCountry(int position) {
        return countries.get(position);
    }

    protected class CountryViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout areaLayout;
        private TextView codeText;
        private TextView nameText;


        public CountryViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            codeText = itemView.findViewById(R.id.tv_global_code);
            nameText = itemView.findViewById(R.id.tv_global_country);
            areaLayout = itemView.findViewById(R.id.rl_global_area);
            areaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        // getAdapterPosition gives the row's current position in the adapter,
                        // which can differ from the position it was bound at after the data
                        // changes.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
        return new CountryViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountryViewHolder viewHolder = (CountryViewHolder) holder;
        Country country = countries.get(position);
        // A null entry leaves the row's views unchanged.
        if (country == null) {
            return;
        }

        // A "+" is put before the code, so a code of 86 shows as "+86".
        viewHolder.codeText.setText("+" + country.getCountryCode());
        viewHolder.nameText.setText(country.getCountryName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return countries == null ? 0 : countries.size();
    }
}
