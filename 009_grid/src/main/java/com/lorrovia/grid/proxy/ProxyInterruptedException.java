package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

/**
 * Exception which can be thrown upon interruption of call processing.
 */
@API
public class ProxyInterruptedException extends ProxyException {

	/** Constant field for generating this class's version. */
	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyInterruptedException.java $";

	/** Unique identifier for a serializable class. */
	private static final long serialVersionUID = 1L;

	/**
	 * Only the message-less and message forms exist, so no cause can be attached through these
	 * constructors.
	 */
	public ProxyInterruptedException() {
	}

	public ProxyInterruptedException(String message) {
		super(message);
	}
}
