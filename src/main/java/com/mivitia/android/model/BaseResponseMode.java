/*
 * The envelope every server response shares: a result code (0 or 9772 success, 9708 logged in
 * on another device, anything else an error) and the server's message. Each response type adds
 * its own obj.
 */
package com.mivitia.android.model;

import java.io.Serializable;

public class BaseResponseMode implements Serializable {
    protected int code;
    protected String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
