/*
 * Callback that receives an activity together with the lifecycle stage it reached.
 */
package com.ixleria.apm.listeners;

import android.app.Activity;

public interface ActivityLifecycleEvent {
    void onActivityEvent(Activity activity, EVENT_TYPE type);
}
