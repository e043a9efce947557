/*
 * Callback that is told when the whole app moves between foreground and background.
 */
package com.ixleria.apm.listeners;

public interface IAppForeground {
    /**
     * @param isForeground 是否前后台状态发生了变化，true：前台，false：后台。
     */
    void onForeground(boolean isForeground);
}
