/*
 * Share data a web page hands to the app: whether to show the share icon (0 shows it) for which
 * page URL, the title, text and dialog title of the share, and for an image share the base64
 * image and its target type.
 */
package com.mivitia.android.model;

public class JSShareModel {
    private int showShareIcon;
    private String url;
    private String title;
    private String content;
    private int showShareDialogTitle;
    private String shareDialogTitle;
    private String image;
    private String type;

    public int getShowShareIcon() {
        return showShareIcon;
    }

    public void setShowShareIcon(int showShareIcon) {
        this.showShareIcon = showShareIcon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getShowShareDialogTitle() {
        return showShareDialogTitle;
    }

    public void setShowShareDialogTitle(int showShareDialogTitle) {
        this.showShareDialogTitle = showShareDialogTitle;
    }

    public String getShareDialogTitle() {
        return shareDialogTitle;
    }

    public void setShareDialogTitle(String shareDialogTitle) {
        this.shareDialogTitle = shareDialogTitle;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
