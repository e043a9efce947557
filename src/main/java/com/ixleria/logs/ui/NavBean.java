/*
 * One tab of the log viewer: its title and the folder whose files it lists.
 */
package com.ixleria.logs.ui;

public class NavBean {

    private final String title;
    private final String path;

    public NavBean(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
