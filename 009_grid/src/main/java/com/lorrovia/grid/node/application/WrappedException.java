/*
 * Turns any throwable into an unchecked exception that copies its message and stack trace and
 * keeps its class name for getWrappedExceptionName.
 */
package com.lorrovia.grid.node.application;

import com.lorrovia.grid.meta.API;

/**
 * This exception class wraps another throwable, keeping its class name, message and stack trace.
 */
@API
public class WrappedException extends RuntimeException {

	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/WrappedException.java $";

	private static final long serialVersionUID = 1L;
	private final String wrappedExceptionName;
	
	public WrappedException(Throwable t) {
		// For example an IOException with message "x" gives "[wrapped java.io.IOException] x"; a
		// null message leaves only the bracketed part. The cause passed on is t's own cause, not t
		// itself.
		super("[wrapped "  + t.getClass().getName() + "]" + (t.getMessage() == null ? "" : " " + t.getMessage()), t.getCause());
		setStackTrace(t.getStackTrace());
		this.wrappedExceptionName = t.getClass().getName();
	}
	
	public String getWrappedExceptionName() {
		return wrappedExceptionName;
	}
}
