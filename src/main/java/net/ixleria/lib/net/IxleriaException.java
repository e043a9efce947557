/*
 * Carries an integer code and its own copy of the message alongside the standard exception
 * message. The code stays 0 unless one of the code-taking constructors is used.
 */
package net.ixleria.lib.net;

public class IxleriaException extends Exception {

    /**
     * Stays 0 by default; NetworkManager.execute sets -1000 when there is no network, and
     * RequestObserver sets the code read from an HttpException.
     */
    private int   code;
    private String message;

    public IxleriaException() {
        super();
    }

    /**
     * Constructor with a detail message.
     */
    public IxleriaException(String detailMessage) {
        super(detailMessage);
        message = detailMessage;
    }

    /**
     * Constructor with error code and message.
     */
    public IxleriaException(int errorCode, String detailMessage) {
        // Delegates to the message constructor first so that both the superclass message and the
        // message field are set before the code.
        this(detailMessage);
        code = errorCode;
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace, the
     * specified detail message and the specified cause.
     */
    public IxleriaException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        message = detailMessage;
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace, the
     * specified detail message and the specified cause.
     */
    public IxleriaException(int errorCode,String detailMessage, Throwable throwable) {
        this(detailMessage, throwable);
        code = errorCode;
    }

    /**
     * Returns null when the no-argument constructor was used.
     */
    public String getErrorMessage() {
        return message;
    }

    public int getErrorCode(){
        return code;
    }
}
