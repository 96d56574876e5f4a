package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;

import java.util.Locale;

/**
 * A user context built from an actor, a session, an identity key, a service and a web locale;
 * beyond the parent's setup it adds only trace logging.
 */
public class LawsonWebUserContextImpl extends LawsonUserContextImpl {

    /**
     * Version.
     */
    private static final long serialVersionUID = 1L;
    
    /**
	 * Empty constructor.
	 */
	public LawsonWebUserContextImpl()
	{}
	
	/**
	 * Constructor.
	 * @param actor the actor.
	 * @param session the session.
	 * @param executor the executor.
	 * @param identityKey the identity key.
	 * @param service the service.
	 * @param locale the web locale.
	 * @throws GeneralLawsonSecurityException
	 */
	protected LawsonWebUserContextImpl(final LawsonActor actor,
			      	     final String session,
			      	     final String executor,
			      	     final String identityKey,
			      	     final String service,
			      	     final Locale locale)
			throws GeneralLawsonSecurityException
	{
		super(actor, session, executor, identityKey, service, locale);

		if (this.getMessageProducer().acceptsTrace(this))
		{
			this.getMessageProducer().logTrace("Created a Web User Context.");
		}
	}
}
