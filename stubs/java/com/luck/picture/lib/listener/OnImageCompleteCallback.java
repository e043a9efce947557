/*
 * Stand-in for PictureSelector's load-progress callback: told when an image starts and stops
 * loading.
 */
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {

    void onShowLoading();

    void onHideLoading();
}
