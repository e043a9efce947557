/*
 * Where the app's server is and how requests to it are signed. Every address derives from one
 * setting, the system property mivitia.server: the server's root URL, ending in "/"
 * (http://localhost:8080/ when unset). The API, uploads, share pages and the video play list all
 * live under it. The app id goes with every request and the app key signs it.
 */
package com.mivitia.android;

public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    /**
     * The play-list endpoint; read once, when the class loads.
     */
    public static String M3U8_URL = root() + "video/m3u8";

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    private static String root() {
        return System.getProperty("mivitia.server", "http://localhost:8080/");
    }

    public String getAppId() {
        return "mivitia-android";
    }

    public String getAppKey() {
        return "mivitia-sign-key-2019";
    }

    public String getBaseUrl() {
        return root();
    }

    public String getUploadUrl() {
        return root();
    }

    /**
     * Share pages; no trailing "/", callers append "/video-share?..." and "/vip-share?...".
     */
    public String getJiaoziUrl() {
        return root() + "share";
    }
}
