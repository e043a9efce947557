/*
 * Adapts observable callbacks to a RequestListener. A non-null item goes to onRequestSuccess, a
 * null item or an error becomes a IxleriaException passed to requestError, and completion calls
 * onRequestComplete.
 */
package net.ixleria.lib.net;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

/**
 * 请求观察着
 */

class RequestObserver<M> implements Observer<M> {
    
    /**
     * When null, every callback returns without doing anything.
     */
    private RequestListener listener;
    
    RequestObserver(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(M result) {
        if (listener == null) {
            return;
        }
        if (result == null) {
            listener.requestError(new IxleriaException("操作失败"));
        } else {
            listener.onRequestSuccess(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (listener == null) {
            return;
        }
        // For a KooThrowable the cause picks the message. SocketException, SSLHandshakeException
        // and SocketTimeoutException are all IOException subclasses, so they are tested before
        // IOException. A timeout, for example, yields 请求超时,请稍后重试10003. The number is only appended
        // to the text, and the code stays 0.
        if (e instanceof KooThrowable) {
            Throwable cause = e.getCause();
            if (cause instanceof SocketException) {
                listener.requestError(new IxleriaException("连接异常,请检查网络连接" + 10002, e));
            } else if (cause instanceof SSLHandshakeException) {
                listener.requestError(new IxleriaException("连接异常" + 10001, e));
            } else if (cause instanceof SocketTimeoutException) {
                listener.requestError(new IxleriaException("请求超时,请稍后重试" + 10003, e));
            } else if (cause instanceof IOException) {
                listener.requestError(new IxleriaException("网络异常,请检查网络连接" + 10000, e));
            } else {
                listener.requestError(new IxleriaException("请求错误", e));
            }

        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.response().code();
            // Only this branch sets an error code: if the value read is 500, both the code and the
            // message 网络服务异常:code:500 carry it.
            listener.requestError(new IxleriaException(code, "网络服务异常:" + "code:" + code, e));
        } else {
            listener.requestError(new IxleriaException("请求错误", e));
        }
    }

    @Override
    public void onComplete() {
        if (listener == null) {
            return;
        }
        listener.onRequestComplete();
    }

}
