/*
 * Generic RecyclerView adapter base that holds the context, item list and an item click listener
 * for subclasses, which supply the view holders and binding. BaseViewHolder subscribes to clicks
 * on its item view through RxView with a one-second argument and forwards each one to the listener
 * together with the row's adapter position.
 */
package com.mivitia.android;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivitia.android.listener.ItemClickListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseRecyclerAdapter<BEAN, VH extends BaseRecyclerAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<BEAN> items;
    protected ItemClickListener itemClickListener;


    public BaseRecyclerAdapter(Context context, List<BEAN> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference and redraws every row, with no diffing.
     */
    public void setItems(List<BEAN> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // A null or empty list gives 0 rows.
        return null == items || items.size() == 0 ? 0 : items.size();

    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            RxView.clicks(itemView).throttleFirst(1L, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                }
            }).subscribe(new Consumer<Object>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                    // The listener is looked up at click time, so one set after the holders exist
                    // still receives clicks. A negative position, such as -1 while the row is
                    // being removed, is ignored.
                    if (null != itemClickListener) {
                        int position = getAdapterPosition();
                        if (position < 0) return;
                        itemClickListener.onItemClick(itemView, position);
                    }
                }
            });
        }
    }


}
