/*
 * What the share popup sends to WeChat: title, text and link, plus the popup's own title and
 * whether it is shown (0 hides it).
 */
package com.mivitia.android.model;

/**
 * Every field has a setter, so an instance can be built field by field in code as well as parsed
 * from a page's share request.
 */
public class JSShareContentModel {
    private String shareTitle;
    private String shareContent;
    /**
     * shareUrl is the link the shared card opens; shareTitle and shareContent are the text shown
     * with it.
     */
    private String shareUrl;
    /**
     * Kept as an int flag rather than a boolean, so the value passes through exactly as given.
     */
    private int showShareDialogTitle;
    /**
     * shareDialogTitle titles the popup itself and is separate from shareTitle, which is what
     * WeChat shows.
     */
    private String shareDialogTitle;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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
}
