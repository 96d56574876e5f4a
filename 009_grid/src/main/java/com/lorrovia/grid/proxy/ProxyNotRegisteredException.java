package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

/**
 * Exception type which indicates that the proxy for the grid entity that is
 * being referenced was destroyed.
 */
@API
public class ProxyNotRegisteredException extends ProxyException {

	/** Constant field for generating this class's version. */
	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyNotRegisteredException.java $";

	private static final long serialVersionUID = 1L;

    /**
     * Each constructor passes its message and cause unchanged to ProxyException.
     */
    public ProxyNotRegisteredException() {
    }

    public ProxyNotRegisteredException(String message) {
        super(message);
    }

    public ProxyNotRegisteredException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyNotRegisteredException(Throwable cause) {
        super(cause);
    }
}
