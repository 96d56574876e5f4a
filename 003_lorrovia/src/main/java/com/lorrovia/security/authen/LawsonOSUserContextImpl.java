/*
 * Marks a user context as belonging to the operating-system user. The protected constructor hands
 * actor, session, executor and identity to the parent and logs a trace line when tracing is on,
 * while the public one creates an empty context.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;

public class LawsonOSUserContextImpl extends LawsonUserContextImpl {

	private static final long serialVersionUID = 1L;

	public LawsonOSUserContextImpl() {
		super();
	}

	protected LawsonOSUserContextImpl(
			LawsonActor actor, String session, String executor, LawsonIdentity identity)
			throws GeneralLawsonSecurityException {
		super(actor, session, executor, identity);
		if (getMessageProducer().acceptsTrace(this)) {
			getMessageProducer().logTrace("Created an OS User Context.");
		}	
	}

}
