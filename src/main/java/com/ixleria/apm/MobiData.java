/* The error that KMonitor.mobiError reports: request url, message and error code. */
package com.ixleria.apm;

import java.io.Serializable;

public class MobiData implements Serializable {
    public String url;
    public String errorMessage;
    public int code;
}
