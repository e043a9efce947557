/*
 * View holder of a course tree row; the adapter's subclasses look up the row's views.
 */
package com.mivitia.android.tree;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerBaseViewHolder extends RecyclerView.ViewHolder {
    public RecyclerBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
