/*
 * Holds process-wide upload settings as a singleton with chainable setters: an upload count, an
 * sid, custom parameters, a listener, and the server base URL that ApiServiceClass reads when it
 * first builds its client.
 */
package com.tencent.mars.xlog;

import java.util.Map;

public class KlogUploadSpec {

    /**
     * Stays 3 unless setUploadCount is called; the other settings stay null until set.
     */
    private int uploadCount = 3;
    private String sid;
    /**
     * Stored by reference, so later changes to the caller's map show through getParams.
     */
    private Map<String, String> params;
    private KlogUploadListener uploadListener;
    private String uploadDomainUrl;

    private static class KlogUploadSpecHolder{
        private final static KlogUploadSpec instance = new KlogUploadSpec();
    }

    public static KlogUploadSpec getInstance(){
        return KlogUploadSpecHolder.instance;
    }

    /**
     * 设置上传logFile所携带的用户自定义参数
     */
    public KlogUploadSpec setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * 设置上传次数
     */
    public KlogUploadSpec setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
        return this;
    }

    /**
     * 设置上传日志携带的sid
     */
    public KlogUploadSpec setSid(String sid) {
        this.sid = sid;
        return this;
    }

    /**
     * 设置上传url
     */
    public KlogUploadSpec setUploadDomainUrl(String uploadDomainUrl) {
        this.uploadDomainUrl = uploadDomainUrl;
        return this;
    }

    /**
     * 设置上传监听器
     */
    public KlogUploadSpec setUploadListener(KlogUploadListener uploadListener) {
        this.uploadListener = uploadListener;
        return this;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public String getSid() {
        return sid;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public KlogUploadListener getUploadListener() {
        return uploadListener;
    }

    public String getUploadDomainUrl() {
        return uploadDomainUrl;
    }
}
