/*
 * Activity lifecycle stages that are delivered to ActivityLifecycleEvent listeners.
 */
package com.ixleria.apm.listeners;

public enum  EVENT_TYPE {
    ON_CREATED,
   ON_STARTED,
   ON_RESUMED,
   ON_NEW_INTENT,
   ON_PAUSED,
   ON_STOPPED,
    ON_DESTROYED;
}
