/*
 * Holds one permission item's image resource id, title and description in public fields set by the
 * constructor.
 */
package com.mivitia.android.model;

public class PermissionBean {
    public int imgResId;
    public String itemTitle;
    public String itemDescription;

    public PermissionBean(int imgResId, String itemTitle, String itemDescription) {
        this.imgResId = imgResId;
        this.itemTitle = itemTitle;
        this.itemDescription = itemDescription;
    }
}
