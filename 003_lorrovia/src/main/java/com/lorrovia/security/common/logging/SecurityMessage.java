/*
 * Message subclass that records its creation time in milliseconds and can carry a SecurityContext
 * set after construction. Each constructor calls the matching Message constructor before recording
 * the time.
 */
package com.lorrovia.security.common.logging;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.SecurityContext;

public class SecurityMessage extends Message
{
	/**
	 * Stays null until setSecurityContext is called, because no constructor sets it.
	 */
	private SecurityContext	ctx;

	private long	timestamp;

	/**
	 * Package-private, so only code in this package can supply explicit message text together with
	 * an id and variables.
	 */
	SecurityMessage(Object source, String id, String messageText, Object[] variables)
	{
		super(source, id, messageText, variables);
		setTimeStamp();
	}

	public SecurityMessage(String text)
	{
		super(text);
		setTimeStamp();
	}

	public SecurityMessage(Object source, String id, Object[] variables)
	{
		super(source, id, variables);
		setTimeStamp();
	}

	public SecurityMessage(Object source, String id)
	{
		super(source, id);
		setTimeStamp();
	}

	public SecurityMessage(Object source, String id, Object arg1)
	{
		super(source, id, arg1);
		setTimeStamp();
	}

	public SecurityMessage(Object source, String id, Object arg1, Object arg2)
	{
		super(source, id, arg1, arg2);
		setTimeStamp();
	}

	/**
	 * Records the creation time of this message.
	 */
	private void setTimeStamp()
	{
		// This is wall-clock time, so stamps can jump if the system clock is adjusted.
		timestamp = System.currentTimeMillis();

	}

	/**
	 * @return Returns the ctx.
	 */
	public SecurityContext getSecurityContext()
	{
		return ctx;
	}

	/**
	 * @param ctx
	 *            The ctx to set.
	 */
	public void setSecurityContext(SecurityContext ctx)
	{
		this.ctx = ctx;
	}

	/**
	 * @return Returns the timestamp.
	 */
	public long getTimeStamp()
	{
		return timestamp;
	}
}
