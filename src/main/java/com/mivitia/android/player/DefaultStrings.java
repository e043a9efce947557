/*
 * Supplies an empty string through a static helper.
 */
package com.mivitia.android.player;

public class DefaultStrings {
    public static String empty() {
        return "";
    }
}
