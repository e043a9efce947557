/*
 * Shows a list of playback speeds, each drawn as a background icon chosen by SpeedIcons, with the
 * row equal to selectedSpeed getting the selected icon and text colour. A tap on a row makes that
 * speed the selection, passes it to the listener and redraws all rows. Creation and binding go
 * through createHolder and bindHolder, as in SiteAdapter.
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
import com.mivitia.android.player.model.Speed;
import com.mivitia.android.player.ui.util.SpeedIcons;

import java.util.List;

public class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {

    private Context context;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<Speed> speeds;
    private Speed selectedSpeed;

    public interface SpeedSelectListener {

        void onSpeedSelected(Speed speed);
    }

    private SpeedSelectListener listener;

    /**
     * current is the speed shown as selected before any tap.
     */
    public SpeedAdapter(Context context, Speed current) {
        this.context = context;
        selectedSpeed = current;
    }

    public void setSpeeds(List<Speed> list) {
        speeds = list;
        notifyDataSetChanged();
    }

    public void setOnSpeedSelectedListener(SpeedSelectListener l) {
        listener = l;
    }

    public SpeedViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.player_item_speed, parent, false);
        return new SpeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeedViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The speed value becomes a string for SpeedIcons, and the boolean picks the selected or
     * normal variant of that speed's icon; both colour and background are set on every bind so
     * recycled rows do not keep old state.
     */
    public void bindHolder(SpeedViewHolder holder, int position) {
        Speed speed = speeds.get(position);
        if (speed.equals(selectedSpeed)) {
            holder.label.setTextColor(0xff26D3BC);
            holder.label.setBackgroundResource( SpeedIcons.speedIconRes(String.valueOf(speed.getSpeed()),true));
        } else {
            holder.label.setTextColor(Color.WHITE);
            holder.label.setBackgroundResource( SpeedIcons.speedIconRes(String.valueOf(speed.getSpeed()),false));
        }
    }

    @Override
    public int getItemCount() {
        return speeds == null ? 0 : speeds.size();
    }

    @NBSInstrumented
    protected class SpeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout background;
        private TextView label;

        public SpeedViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.ll_bg);
            label = itemView.findViewById(R.id.ll_text);
            itemView.setOnClickListener(this);
        }

        /**
         * Works like the site click: no listener means no change, a negative adapter position ends
         * the click early, and the instrumentation exit call runs on both return paths.
         */
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            if (listener != null) {
                int position = getAdapterPosition();
                if (position < 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The selection is stored before the listener runs, so the listener and the
                // following redraw see the new speed.
                selectedSpeed = speeds.get(position);
                listener.onSpeedSelected(selectedSpeed);
                // Redraws all rows so the old and new selections swap icons.
                notifyDataSetChanged();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

}
