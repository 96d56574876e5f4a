package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;

/**
 * User context created through programmatic authentication.
 * 
 * @see LawsonUserContextImpl
 *
 */
public class LawsonProgrammaticUserContextImpl extends LawsonUserContextImpl {
    private static final long serialVersionUID = 1L;

    /**
	  * Constructor taking an actor object
	  * @param authActor <code>LawsonActor</code> The authorized actor context.
	  * @param sessionId <code>String</code> The session ID.
	  * @param domain <code>String</code> The SSO domain context.
	  * @param identity <code>LawsonIdentity</code> The identity context.
	  * @throws GeneralLawsonSecurityException If invocation fails.
	  */
	 protected LawsonProgrammaticUserContextImpl(LawsonActor authActor, String sessionId, String domain, 
			 	        LawsonIdentity identity) throws GeneralLawsonSecurityException {
		 // The trace is written only after the superclass has finished building the context,
		 // because the message producer is read from this object.
		 super(authActor,sessionId,domain,identity);
		 // logger
		 if (this.getMessageProducer().acceptsTrace(this)) {
			 this.getMessageProducer().logTrace("Created a Programmatic User Context");
		 }
	 }

	 /**
	  * Constructor taking an actor ID
	  * @param actorId <code>String</code> The actor ID (name).
	  * @param sessionId <code>String</code> The session ID.
	  * @param domain <code>String</code> The SSO domain context.
	  * @param identity <code>LawsonIdentity</code> The identity context.
	  * @throws GeneralLawsonSecurityException If invocation fails.
	  */
	 protected LawsonProgrammaticUserContextImpl(String actorId, String sessionId, String domain, 
		        LawsonIdentity identity) throws GeneralLawsonSecurityException {
		 super(actorId,sessionId,domain,identity);
			 // logger
			 if (this.getMessageProducer().acceptsTrace(this)) {
				 this.getMessageProducer().logTrace("Created a Programmatic User Context");
			 }
	 }

	/**
	 * Empty constructor
	 */
	public LawsonProgrammaticUserContextImpl() {
		// Unlike the other constructors, this one writes no creation trace.
		super();
	}
	

}
