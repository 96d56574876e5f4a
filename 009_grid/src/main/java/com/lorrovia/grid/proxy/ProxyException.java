package com.lorrovia.grid.proxy;

import java.io.IOException;

import com.lorrovia.grid.meta.API;

/**
 * Base of the proxy layer's exceptions: a failed remote call is an IOException.
 */
@API
public class ProxyException extends IOException {

    private static final long serialVersionUID = 1L;

    /** Set when the exception wraps one that the remote method itself threw (the cause). */
    boolean causedByInvoke;

    public ProxyException() {
    }

    public ProxyException(String message) {
        super(message);
    }

    public ProxyException(Throwable cause) {
        super(cause);
    }

    public ProxyException(String message, Throwable cause) {
        super(message, cause);
    }
}
