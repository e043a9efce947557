/*
 * Wraps the outcome of one request as a status, data, error and optional code, ready to post
 * through LiveData. In LoginViewModel an empty instance is created and one of success, failure or
 * onRequestPre is called on it. Each of these sets the status and returns this, so the result can
 * be posted in one expression.
 */
package com.mivitia.android.model;

import net.ixleria.lib.net.IxleriaException;

public class RequestState<T> {
    private Status status;
    private T data;
    private IxleriaException error;
    /**
     * Stays 0 unless the two-argument failure sets it.
     */
    private int code;

    public RequestState(Status status, T data, IxleriaException error) {
        this.status = status;
        this.data = data;
        this.error = error;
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

    /**
     * Status stays null until a setter below runs, so all three is-checks return false.
     */
    public RequestState() {
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public IxleriaException getError() {
        return error;
    }

    /**
     * An explicit code wins. With code 0 and an error, the error's own code is returned, so
     * failure(e) reports e.getErrorCode() while failure(7, e) reports 7; with neither, the result
     * is 0.
     */
    public int getCode() {
        return code == 0 && error != null ? error.getErrorCode() : code;
    }

    /**
     * Leaves any earlier error in place; only failure and the three-argument constructor set it.
     */
    public RequestState<T> success(T data) {
        this.data = data;
        status = Status.SUCCESS;
        return this;
    }

    public RequestState<T> failure(IxleriaException error) {
        this.data = null;
        status = Status.FAILURE;
        this.error = error;
        return this;
    }
    public RequestState<T> failure(int code,IxleriaException error) {
        this.data = null;
        status = Status.FAILURE;
        this.error = error;
        this.code = code;
        return this;
    }

    /**
     * Clears data but keeps any earlier error and code.
     */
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
