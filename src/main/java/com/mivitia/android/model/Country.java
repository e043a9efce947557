/*
 * One entry of the phone country list: dialling code (e.g. "86"), the server's key for it and
 * its display name. Passed between the login screens as an intent extra.
 */
package com.mivitia.android.model;

import java.io.Serializable;

public class Country implements Serializable {
    private String countryCode;
    private String countryKey;
    private String countryName;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryKey() {
        return countryKey;
    }

    public String getCountryName() {
        return countryName;
    }
}
