/*
 * Turns connectivity broadcasts into three listener callbacks. No active network, or one that is
 * unavailable, gives onNetworkLost; an available mobile network gives onMobileConnected; Wi-Fi
 * gives onWifiConnected. Other network types produce no callback.
 */
package com.mivitia.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {

  private NetworkChangeListener listener;
  private ConnectivityManager connectivityManager;

  @Override
  public void onReceive(Context context, Intent intent) {
    // The connectivity service is read again on every broadcast.
    connectivityManager =
            (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connectivityManager == null) return;
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    if (activeNetwork == null) {
      listener.onNetworkLost();
      return;
    }
    if (activeNetwork.isAvailable()) {
      switch (activeNetwork.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
          listener.onMobileConnected();
          break;
        case ConnectivityManager.TYPE_WIFI:
          listener.onWifiConnected();
          break;
      }
    } else {
      listener.onNetworkLost();
    }
  }

  public void setListener(NetworkChangeListener listener) {
    this.listener = listener;
  }

  public interface NetworkChangeListener {

    void onMobileConnected();

    void onNetworkLost();

    void onWifiConnected();
  }

}
