/*
 * Wraps a request outcome as a status plus payload on top of the inherited BaseResponseMode
 * fields. onSuccess and onFailure change this object and return it for chaining. Before either
 * call, status is null and both checks return false.
 */
package com.mivitia.android.net;

import com.mivitia.android.model.BaseResponseMode;

import net.ixleria.lib.net.IxleriaException;

/**
 * 网络请求返回状态
 */
public class RequestState<T> extends BaseResponseMode {

    public enum Status {SUCCESS, FAILURE, LOADING}

    private Status status;
    private T data;


    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isFailure() {
        return status == Status.FAILURE;
    }


    public T getData() {
        return data;
    }


    public RequestState<T> onSuccess(T data) {
        this.data = data;
        this.status = Status.SUCCESS;
        return this;
    }

    public RequestState<T> onFailure(IxleriaException error) {
        this.data = null;
        this.status = Status.FAILURE;
        // Failure clears the data and keeps the error's code (-1000: no network) and message in
        // the inherited fields.
        this.code = error.getErrorCode();
        this.message = error.getErrorMessage();
        return this;
    }
}
