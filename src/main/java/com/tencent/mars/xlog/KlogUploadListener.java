/*
 * Told how a log upload (Klog.upLoadLog) ended: the url the server keeps the zip at, or why it
 * failed.
 */
package com.tencent.mars.xlog;

public interface KlogUploadListener {

    void uploadSuccess(String url);

    void uploadFail(String errorMsg);
}
