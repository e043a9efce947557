/*
 * Holds the content of one share request. The type is fixed at construction, and the string fields
 * start as empty strings rather than null. Subtitle, bitmap and thumbnail URL have no setter here,
 * so they keep their defaults: empty strings and a null bitmap.
 */
package com.dramevel.snslib.share;

import android.graphics.Bitmap;

import com.dramevel.snslib.util.ShareType;

public class ShareParams {
    private ShareType type;
    private String title = "";
    private String description = "";
    private String subtitle = "";
    /**
     * A null bitmap makes the message builder download from imageUrl instead.
     */
    private Bitmap bitmap = null;
    private String imageUrl = "";
    private String url = "";
    private String backupUrl = "";
    private String thumbUrl = "";

    public ShareParams(ShareType shareType) {
        this.type = shareType;
    }

    public ShareType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
