/*
 * Callback pair that delivers either the fetched data or a IxleriaException.
 */
package com.mivitia.android.net;

import net.ixleria.lib.net.IxleriaException;

/**
 * 用来返回网络请求状态和数据的回调接口
 */
public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onError(IxleriaException error);

}
