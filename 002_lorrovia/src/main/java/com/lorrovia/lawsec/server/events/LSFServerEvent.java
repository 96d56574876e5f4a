package com.lorrovia.lawsec.server.events;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.events.ServerEvent;

/**
 *	<tt>LSFServerEvent</tt> is the interface implemented by events.
 *	
 *	@see	com.lorrovia.security.server.events.ServerEvent
 */

public interface LSFServerEvent extends ServerEvent
{
	static final String WhatStr =
		"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/LSFServerEvent.java,v 1.1.2.1 2008/02/26 22:52:06 devtwo Exp $";

	/**
	 *	readEvent() -- reads the event
	 */
	public void readEvent() throws
		GeneralLawsonSecurityException;

	@Override
	public void cleanup();
}
