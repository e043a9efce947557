/*
 * Told when the player's controls are locked and unlocked.
 */
package com.mivitia.android.player.ui.controller;

public interface ScreenLockListener {

    void onLocked();

    void onUnlocked();
}
