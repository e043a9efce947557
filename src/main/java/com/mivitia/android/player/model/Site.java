/*
 * A playback line: its display name and the host (domain) that video URLs are built on. Two
 * sites are equal when both name and host match.
 */
package com.mivitia.android.player.model;

import java.util.Objects;

public class Site {
    private String name;
    private String site;

    public Site(String name, String site) {
        this.name = name;
        this.site = site;
    }

    public String getName() {
        return name;
    }

    public String getSite() {
        return site;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Site)) {
            return false;
        }
        Site other = (Site) o;
        return Objects.equals(name, other.name) && Objects.equals(site, other.site);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, site);
    }
}
