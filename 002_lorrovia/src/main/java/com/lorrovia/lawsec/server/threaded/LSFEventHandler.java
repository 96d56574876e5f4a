package com.lorrovia.lawsec.server.threaded;

import com.lorrovia.security.server.EventHandler;
import com.lorrovia.security.server.EventSourceManager;

/**
 * Event handler that can also check event sources for idleness at a given number of seconds
 * between checks.
 */
public interface LSFEventHandler extends EventHandler
{
	/**
	 * CVS content id:
	 * Modulename, revision, date and author populated automatically by CVS
	 */
	static final String WhatStr =
		"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/threaded/Attic/LSFEventHandler.java,v 1.1.2.1 2008/02/26 22:58:50 dev1 Exp $";



	 /*
      * Enable or disable idle event source management
       */
       public abstract boolean enableIdleEventSourceManagement(EventSourceManager eventSourceMgr, int secsBetweenChecks);
       /**
        * Reports whether idle event source management is currently on.
        */
       public abstract boolean isIdleEventSourceManagementEnabled();


}
