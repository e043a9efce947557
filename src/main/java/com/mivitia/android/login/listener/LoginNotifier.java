/*
 * Broadcasts login events to registered LoginListener objects through one lazily created shared
 * instance. Listeners are kept in the order they were added, without duplicates. Each notify
 * method calls the matching callback on every listener in that order.
 */
package com.mivitia.android.login.listener;

import com.mivitia.android.model.User;

import java.util.LinkedList;

public class LoginNotifier extends LoginNotifierBase {

    public static class SingletonHolder {
        /**
         * Created the first time the holder class is used, which the JVM initializes exactly once.
         */
        private static final LoginNotifier instance = new LoginNotifier();
    }

    public static LoginNotifier getInstance() {
        return SingletonHolder.instance;
    }

    private LinkedList<LoginListener> listeners = new LinkedList<>();

    public void addListener(LoginListener listener) {
        // contains compares with equals, so adding the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public void notifyLoginStart() {
        // Callbacks must not add or remove listeners, because the loop's iterator throws
        // ConcurrentModificationException when the list changes mid-loop.
        for (LoginListener listener : listeners) {
            listener.onLoginStart();
        }
    }

    public void notifyLoginEnd() {
        for (LoginListener listener : listeners) {
            listener.onLoginEnd();
        }
    }

    public void notifyUserLogin(User user) {
        for (LoginListener listener : listeners) {
            listener.onUserLogin(user);
        }
    }

}
