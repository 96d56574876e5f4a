/*
 * A ProxyException subtype with message and no-argument constructors; ProxyStream.getInBytes
 * throws it when no pushed data arrives within its read timeout.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

@API
public class ProxyTimeoutException extends ProxyException {

    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyTimeoutException.java $";

    private static final long serialVersionUID = 1;

    public ProxyTimeoutException() {
    }

    public ProxyTimeoutException(String message) {
        super(message);
    }
}
