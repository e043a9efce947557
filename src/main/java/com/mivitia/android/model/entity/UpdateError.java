/*
 * Why an app update could not be downloaded or installed.
 */
package com.mivitia.android.model.entity;

public class UpdateError extends Exception {

    public UpdateError(String message, Throwable cause) {
        super(message, cause);
    }
}
