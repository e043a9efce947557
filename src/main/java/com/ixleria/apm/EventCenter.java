/*
 * The APM's event bus: samplers, the OkHttp interceptor and KMonitor post their metrics here, and
 * the UpLoader that KMonitor registers receives them through its EventBus @Subscribe method.
 */
package com.ixleria.apm;

import org.greenrobot.eventbus.EventBus;

public class EventCenter {
    private final EventBus eventBus = EventBus.builder().build();

    public static EventCenter getInstance() {
        return EventCenterHolder.instance;
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    private static class EventCenterHolder {
        private final static EventCenter instance = new EventCenter();
    }
}
