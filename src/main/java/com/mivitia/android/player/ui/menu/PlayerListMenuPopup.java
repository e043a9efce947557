/*
 * A right-side popup listing GeneralNode items in a RecyclerView, built once in the constructor.
 * Row clicks travel from the adapter through this popup to the external PlayerListMenuListener,
 * and the adapter asks for the selected node id through a wrapper that answers -1 while no
 * listener is set. Taps on the overlay around the list hide the popup, while a listener on the
 * list root absorbs taps inside it. updateNodes() swaps the rows and notifyNodesChanged() redraws
 * them, for example after the selected node changes.
 */
package com.mivitia.android.player.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.mivitia.android.R;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.view.TryCatchLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PlayerListMenuPopup extends BaseRightMenuPop implements ItemClickListener {
    protected RecyclerView recyclerView;
    protected PlayerListAdapter adapter;
    /**
     * Hides only when the tapped view is the popup itself, i.e. the area outside the list; the
     * instrumentation calls bracket the handler.
     */
    protected OnClickListener dismissClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            if (v == PlayerListMenuPopup.this) {
                hide();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    PlayerListMenuListener onItemListener;
    private View listRootView;
    /**
     * Starts as an empty list handed to the adapter; updateNodes() replaces the adapter's
     * reference, not this field.
     */
    private List<GeneralNode> nodes = new ArrayList<>();

    public PlayerListMenuPopup(Context context) {
        super(context);
        // Building content in the constructor means the list views exist before the first show().
        initContent();
    }

    public void setOnPlayerListMenuListener(PlayerListMenuListener listener) {
        this.onItemListener = listener;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Inflated without attaching, then added, so the layout root's params are resolved against
        // the LinearLayout column.
        listRootView = LayoutInflater.from(getContext()).inflate(R.layout.player_menu_play_list, contentContainer, false);
        contentContainer.addView(listRootView);
        recyclerView = listRootView.findViewById(R.id.player_recycler_view);
        adapter = new PlayerListAdapter(getContext(), nodes);
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItemClickListener(this);
        // Reads onItemListener at call time, so a listener set after construction still takes
        // effect; -1 never matches because the adapter highlights only ids above zero.
        adapter.setMenuListener(new PlayerListMenuListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(v, position);
                }
            }

            @Override
            public long getSelectedNodeId() {
                if (onItemListener != null) {
                    return onItemListener.getSelectedNodeId();
                }
                return -1;
            }
        });
        recyclerView.setAdapter(adapter);

        // The popup covers its whole parent, so this catches taps outside the list column.
        setOnClickListener(dismissClickListener);
        // 拦截列表区域的点击，避免触发弹窗关闭
        listRootView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The adapter keeps the given list by reference; a null list shows zero rows.
     */
    public void updateNodes(List<GeneralNode> nodes) {
        if (adapter != null) {
            adapter.setItems(nodes);
        }
    }

    public void notifyNodesChanged() {
        if (adapter != null) {
            // Rebinds every row, which also re-reads getSelectedNodeId() to move the highlight.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (onItemListener != null) {
            onItemListener.onItemClick(v, position);
        }
    }

    /**
     * getSelectedNodeId() should return the current node's id; zero or negative values highlight
     * no row.
     */
    public interface PlayerListMenuListener {
        void onItemClick(View v, int position);

        long getSelectedNodeId();
    }
}
