package com.lorrovia.lawsec.server.threaded;

import com.lorrovia.security.server.EventSourceManager;

/**
 * Event source manager that also accepts trace and log messages.
 */
public interface LSFEventSourceManager extends EventSourceManager {

/**
 * CVS content id:
 * Modulename, revision, date and author populated automatically by CVS
 */
static final String WhatStr =
"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/threaded/Attic/LSFEventSourceManager.java,v 1.1.2.1 2008/02/26 22:58:50 dev1 Exp $";

	 public void trace(String msg);
	 public void log(String msg);
	
}
