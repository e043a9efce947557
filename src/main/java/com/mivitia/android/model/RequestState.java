package com.mivitia.android.model;

import net.ixleria.lib.net.IxleriaException;

public class RequestState<T> {
    private Status status;
    private T data;
    private IxleriaException message;
    private int code;

    public RequestState(Status status, T data, IxleriaException message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isFailure() {
        return status == Status.FAILURE;
    }

    public boolean isStartLoading() {
        return status == Status.LOADING;
    }

    public RequestState() {
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public IxleriaException getMessage() {
        return message;
    }

    public int getCode() {
        return code == 0 && message != null ? message.getErrorCode() : code;
    }

    public RequestState<T> success(T data) {
        this.data = data;
        status = Status.SUCCESS;
        return this;
    }

    public RequestState<T> failure(IxleriaException message) {
        this.data = null;
        status = Status.FAILURE;
        this.message = message;
        return this;
    }
    public RequestState<T> failure(int code,IxleriaException message) {
        this.data = null;
        status = Status.FAILURE;
        this.message = message;
        this.code = code;
        return this;
    }

    public RequestState<T> onRequestPre(){
        this.data = null;
        status = Status.LOADING;
        return this;
    }

    public enum Status {
        SUCCESS,
        FAILURE,
        LOADING
    }
}
