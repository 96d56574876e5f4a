/*
 * A ProxyException subtype whose four constructors pass any message and cause unchanged to the
 * superclass; serialVersionUID is fixed at 1 so its serialized form stays compatible across
 * builds.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

@API
public class ProxyUnknownMethodException extends ProxyException {

    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyUnknownMethodException.java $";

    private static final long serialVersionUID = 1;

    public ProxyUnknownMethodException() {
    }

    public ProxyUnknownMethodException(String message) {
        super(message);
    }

    public ProxyUnknownMethodException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyUnknownMethodException(Throwable cause) {
        super(cause);
    }
}
