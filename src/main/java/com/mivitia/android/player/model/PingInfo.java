/*
 * Holds the u_ip, ping_host_ip and ping_time strings, each starting as an empty string, so a fresh
 * instance returns no null until a setter stores one; plain getter and setter pairs with no other
 * logic.
 */
package com.mivitia.android.player.model;

public class PingInfo {
    private String u_ip = "";
    private String ping_host_ip = "";
    private String ping_time = "";

    public String getU_ip() {
        return u_ip;
    }

    public void setU_ip(String u_ip) {
        this.u_ip = u_ip;
    }

    public String getPing_host_ip() {
        return ping_host_ip;
    }

    public void setPing_host_ip(String ping_host_ip) {
        this.ping_host_ip = ping_host_ip;
    }

    public String getPing_time() {
        return ping_time;
    }

    public void setPing_time(String ping_time) {
        this.ping_time = ping_time;
    }
}
