/*
 * A Serializable holder for the three values a notification's extras JSON carries. Gson fills it
 * by field name, and it then travels between components as an Intent extra.
 */
package com.ixleria.kpush.modle;

import java.io.Serializable;

public class PushModel implements Serializable {

    /**
     * These codes are not interpreted here. When the JSON lacks the key, the value stays at the
     * default of 0; a missing productId likewise stays 0 and a missing content stays null.
     */
    private int imNoticeType;
    private String imNoticeContent;
    private long productId;

    public int getImNoticeType() {
        return imNoticeType;
    }

    public void setImNoticeType(int imNoticeType) {
        this.imNoticeType = imNoticeType;
    }

    public String getImNoticeContent() {
        return imNoticeContent;
    }

    public void setImNoticeContent(String imNoticeContent) {
        this.imNoticeContent = imNoticeContent;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "PushModel{" +
                "imNoticeType=" + imNoticeType +
                ", imNoticeContent='" + imNoticeContent + '\'' +
                ", productId=" + productId +
                '}';
    }
}
