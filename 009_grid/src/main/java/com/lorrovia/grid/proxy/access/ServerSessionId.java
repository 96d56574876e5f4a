package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.node.Node;

import java.io.Serializable;

/**
 * Server side session information.
 */
public class ServerSessionId implements Serializable
{

	/** Class file version. */
	static final String FILE_VERSION = "$Revision: 7502 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/access/ServerSessionId.java $";

	private static final long serialVersionUID = 1L;

	/** The client address, or {@code null} if not restricted to a particular client system. */
	byte[] callerAddress;

	/** Time of expiration or zero if no timeout. */
	long expires;

    /** The principal for this session. */
    GridPrincipal principal;

	/** Lifetime for this session in milliseconds */
	int lifeTimeMillis;

	/**
	 * Creates a new instance of this session id.
	 * @param callerAddress the address of the client to which this session is
	 *      restricted, or {@code null} if there is no such restriction.
	 * @param principal the principal for this session.
	 * @param lifeTimeMillis the lifetime in milliseconds or zero for no timeout.
	 * @throws NullPointerException if principal is {null}.
	 */
	ServerSessionId(final byte[] callerAddress, final GridPrincipal principal, final int lifeTimeMillis)
	{
		if (principal == null)
		{
			throw new NullPointerException();
		}
		this.lifeTimeMillis = lifeTimeMillis;
		this.callerAddress = callerAddress;
		touch();
		this.principal = principal;
	}

	/**
	 * Returns the principal associated with this session.
	 * @return the principal for this session.
	 */
	GridPrincipal getPrincipal()
	{
		return principal;
	}

	/**
	 * Touch this session moving its timeout value forward.
	 */
	void touch()
	{
		this.expires = lifeTimeMillis == 0 ? 0 : Node.getAdjustedCurrentTimeMillis() + lifeTimeMillis;
	}

	/**
	 * Returns whether this session id needs to be touched.
	 * @return true if the session id needs to be touched.
	 */
	boolean needsTouching()
	{
		return expires > 0 && (Node.getAdjustedCurrentTimeMillis() + lifeTimeMillis - expires) > 0x0000EA60L;
	}
}
