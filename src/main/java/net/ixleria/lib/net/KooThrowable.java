/*
 * Wraps a cause together with a retrofit2.Response; RequestObserver reports it according to the
 * type of its cause.
 */
package net.ixleria.lib.net;

/**
 * 可扩展的异常,用了处理自定义异常与网络异常
 *
 */

public class KooThrowable extends Throwable {
    
    private final retrofit2.Response<?> response;

    public KooThrowable(Throwable e, retrofit2.Response<?> response) {
        super(e);
        this.response = response;
    }
}
