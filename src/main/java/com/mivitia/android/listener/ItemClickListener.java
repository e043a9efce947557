/*
 * Callback reporting which view and list position the user clicked.
 */
package com.mivitia.android.listener;

import android.view.View;

/**
 * 单个Item 被点击的监听
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
