/*
 * Listens for the phone-state broadcast and turns a ringing call into onCallStarted and a return
 * to idle into onCallEnded on the single listener set through setListener. register and unregister
 * add and remove this receiver on a given context, so unregister must follow a matching register.
 * Other states, such as off-hook, are ignored.
 */
package com.mivitia.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class PhoneStateReceiver extends BroadcastReceiver {
    private PhoneStateListener listener;

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // VdsAgent sees every broadcast before the action is checked.
        VdsAgent.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        String state = intent.getStringExtra("state");
        if (action.equals("android.intent.action.PHONE_STATE")) {
            // Either callback is skipped while no listener is set.
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (this.listener != null) {
                    this.listener.onCallEnded();
                }
            } else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING) && this.listener != null) {
                this.listener.onCallStarted();
            }
        }
    }

    public void setListener(PhoneStateListener phoneStateListener) {
        this.listener = phoneStateListener;
    }

    public interface PhoneStateListener {
        void onCallStarted();

        void onCallEnded();
    }
}
