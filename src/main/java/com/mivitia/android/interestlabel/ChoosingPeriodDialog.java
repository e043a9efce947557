/*
 * Wraps a bottom sheet that lists items in a vertical RecyclerView and reports taps through an
 * OnPeriodItemClickListener. The constructor's order matters: initViews inflates the content and
 * finds the list, initDialog needs that content view and the peek height, and initAdapter needs
 * the list. setItems only stores a new list reference; the adapter receives it when showDialog
 * next runs, so callers can replace the items before the sheet opens.
 */
package com.mivitia.android.interestlabel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.R;
import com.mivitia.android.model.ChoosingLabelBean;
import com.mivitia.android.view.CustomBottomSheetDialog;
import com.mivitia.android.view.TryCatchLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ChoosingPeriodDialog {

    private CustomBottomSheetDialog bottomSheetDialog;
    private View dialogView;
    private RecyclerView recyclerView;
    private Context context;
    private int peekHeight;
    private ChoosingPeriodAdapter.OnPeriodItemClickListener itemClickListener;
    private List<ChoosingLabelBean.ChoosingLabelItem> items = new ArrayList<>();
    private ChoosingPeriodAdapter periodAdapter;

    public ChoosingPeriodDialog(Context context, ChoosingPeriodAdapter.OnPeriodItemClickListener onItemClickListener, List<ChoosingLabelBean.ChoosingLabelItem> items) {
        this.context = context;
        this.itemClickListener = onItemClickListener;
        this.items = items;
        initViews();
        initDialog();
        initAdapter();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        bottomSheetDialog.setOnDismissListener(onDismissListener);
    }

    public void setItems(List<ChoosingLabelBean.ChoosingLabelItem> items) {
        this.items = items;
    }

    private void initAdapter() {
        periodAdapter = new ChoosingPeriodAdapter(context, items);
        periodAdapter.setListener(itemClickListener);
        recyclerView.setAdapter(periodAdapter);
    }

    private void initViews() {
        // The collapsed height of the sheet comes from a dimension resource and must be read
        // before initDialog passes it to the builder.
        peekHeight = context.getResources().getDimensionPixelSize(R.dimen.y334);
        // Inflated with a null parent because the view is handed to the dialog as its content
        // rather than attached here.
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet, null);
        recyclerView = dialogView.findViewById(R.id.recyclerview);
        initLayoutManager();
    }

    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initDialog() {
        bottomSheetDialog = new CustomBottomSheetDialog.CustomBottomSheetDialogBuilder()
                .setContext(context)
                .setContent(dialogView)
                .setPeekHeight(peekHeight)
                .build();
    }

    public void showDialog() {
        bottomSheetDialog.show();
        VdsAgent.showDialog((Dialog) bottomSheetDialog);
        // Items are pushed after show, so whatever list setItems stored since construction is what
        // the sheet displays.
        periodAdapter.setItems(items);
    }

    public void dismissDialog() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }
}
