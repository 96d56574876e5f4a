package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

/**
 * Indicates that access was lost to a connection that was lost while a waiting client was receiving a response from a server.
 * This condition may or may not have actually taken place, depending on whether the response was sent by the server and
 * received by the client.
 *
 */
@API
public class ProxyDisconnectedException extends ProxyException {
    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyDisconnectedException.java $";

    private static final long serialVersionUID = 1L;

    /**
     * All constructors delegate unchanged to ProxyException and add no state of their own.
     */
    public ProxyDisconnectedException() {
        super();
    }

    public ProxyDisconnectedException(String message) {
        super(message);
    }

    public ProxyDisconnectedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyDisconnectedException(Throwable cause) {
        super(cause);
    }

}
