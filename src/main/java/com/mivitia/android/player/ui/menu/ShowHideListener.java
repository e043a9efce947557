/*
 * Callback told when a popup is shown or hidden, receiving that popup.
 */
package com.mivitia.android.player.ui.menu;

public interface ShowHideListener<T> {
    void onShow(T what);

    void onHide(T what);
}
