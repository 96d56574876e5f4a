package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Serialized through readExternal and writeExternal. Externalizable needs the public no-argument
 * constructor below.
 */
public final class LawsonSecurityContextImpl implements SecurityContext {
    /**
     * Default Serial Version UID to maintain serializability.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     * @throws GeneralLawsonSecurityException caused by low-level errors.
     */
    public LawsonSecurityContextImpl() throws GeneralLawsonSecurityException {
    }
	
	/**
	 * Constructs a LawsonSecurityContext
	 * @param userCtx <code>LawsonUserContext</code> The user context
	 * @param nativeRuntimeCtx <code>Object</code> Native runtime context, i.e one that is understood by the underlying LWS
	 * @throws GeneralLawsonSecurityException caused by low-level errors.
	 */
	public LawsonSecurityContextImpl(LawsonUserContextImpl userCtx, Object nativeRuntimeCtx) throws GeneralLawsonSecurityException {
		super();
		_userCtx = userCtx;
		_nativeRuntimeCtx = nativeRuntimeCtx;
	}

	/**
	 * Returns the a flag indicating whether the context corresponds to an anonymous user 
	 * @return boolean True if the Actor is anonymous, false otherwise
	 * @throws GeneralLawsonSecurityException caused by low-level errors.
	 */
	public boolean isAnonymousUser() throws GeneralLawsonSecurityException {
		// getActorName returns "" instead of null, so this never throws on a missing actor. The
		// comparison is case-sensitive.
		return this.getActorName().equals("Anonymous");
	}
	
	/**
	 * Returns the LawsonUserContextImpl associated with this SecurityContext
	 * @return LawsonUserContext
	 */
	public LawsonUserContextImpl getUserContext() {
		return _userCtx;
	}

	/**
	 * Returns the native runtime context object associated with this SecurityContext
	 * @return Object
	 */
	public Object getNativeRuntimeContext() {
		return _nativeRuntimeCtx;
	}
	
	/**
	 * Returns true if this is a proxy context
	 * @return boolean True if this is a proxy context, false otherwise
	 * @throws GeneralLawsonSecurityException caused by low-level errors.
	 */
	public boolean isProxyContext() throws GeneralLawsonSecurityException {
		if (_userCtx != null)
			return _userCtx.isProxyContext();
		return false;
	}

	/**
	 * Returns true if this is a system context
	 * @return boolean True if this is a system context, false otherwise
	 * @throws GeneralLawsonSecurityException caused by low-level errors.
	 */
	public final boolean isSystemContext() throws GeneralLawsonSecurityException {

		// The system flag lives in the native runtime context. If it is absent the context is not
		// a system context, and a non-Boolean value would throw ClassCastException.
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
		LawsonContextManager lcm = mf.getContextManager();
		Object isSystemContextObject = lcm.getNativeRuntimeObject(_nativeRuntimeCtx, "IS_SYSTEM_CONTEXT");
			
		if ( isSystemContextObject != null ) {
			Boolean isSystemContext = (Boolean)isSystemContextObject;
			return isSystemContext.booleanValue();
		} 
		else 
			return false;
	}
		
	/**
	 * Returns the actor name in the context.
	 * @return String Actor name in the context (blank if absent)
	 * @throws GeneralLawsonSecurityException caused by low-level errors.
	 */
	public String getActorName() throws GeneralLawsonSecurityException {
		if (_userCtx != null) {
			// The actor name is read from the "context.actor" attribute. A missing user context or
			// attribute gives "" rather than null.
			Object actor = _userCtx._getContextAttribute("context.actor");
			if (actor != null) {return (String)actor;}
		}
		return "";
	}
	
	/**
	 * Returns the authorized actor name in the context
	 * @return String Authorized actor name in the context (blank if absent)
	 * @throws GeneralLawsonSecurityException caused by low-level errors.
	 */
	public String getAuthActorName() throws GeneralLawsonSecurityException {
		if (_userCtx != null) {
			return _userCtx.getAuthActorId();
		}
		return "";
	}

	/**
	 * Returns the LawsonIdentity associated with this Context
	 * @return LawsonIdentity
	 * @throws GeneralLawsonSecurityException caused by low-level errors.
	 */
	public LawsonIdentity getIdentityObject() throws GeneralLawsonSecurityException {
		if (_userCtx != null) {
				return _userCtx._getIdentityObject();
		}
		return null;
	}

	/**
	 * Returns the session ID associated with this context
	 * @return String Session id associated with this context (blank is absent)
	 * @throws GeneralLawsonSecurityException caused by low-level errors.
	 */
	public String getSessionID() throws GeneralLawsonSecurityException
	{
		if (_userCtx != null) {
			Object userSessionID = _userCtx._getContextObject("context.user.session_id");
			if (userSessionID != null) {return (String)userSessionID;}
		}
		return "";
	}

	/**
	 * Returns the service associated with this context
	 * @return String The service associated with this context (blank is absent)
	 * @throws GeneralLawsonSecurityException caused by low-level errors.
	 */
	public String getServiceName() throws GeneralLawsonSecurityException
	{
		if (_userCtx != null) {
			Object serviceName = _userCtx._getContextObject("context.identity.Service");
			if (serviceName != null) {return (String)serviceName;}
		}
		return "";
	}
	
	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Fields must be read in the same order writeExternal writes them.
		_userCtx = (LawsonUserContextImpl)in.readObject();
		_nativeRuntimeCtx = in.readObject();
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// doNotCache is not written, so a deserialized context starts with the FALSE default.
		out.writeObject(_userCtx);
		out.writeObject(_nativeRuntimeCtx);
	}
	
	/**
	 * An existing system context is returned unchanged. Otherwise a new context shares the same
	 * user context with a system native runtime context. A null context throws.
	 */
	public static SecurityContext getSystemContext(SecurityContext ctx) throws GeneralLawsonSecurityException {
		if (ctx != null) {
			if (ctx.isSystemContext()) {
				return ctx;
			} else {
				LawsonUserContextImpl userCtx = ctx.getUserContext();
				ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
				LawsonContextManager lcm = mf.getContextManager();
				Object nativeSystemRuntimeCtx = lcm.getSystemNativeRuntimeContext(ctx.getNativeRuntimeContext());
				return new LawsonSecurityContextImpl(userCtx, nativeSystemRuntimeCtx);
			}
		}
		throw new SecurityAuthenException("security.authen.bad_system_context");
	}
	
	static SecurityContext getSecurityContextFromSecurityAssertionContext(SecurityAssertionContext secAssertCtx) throws GeneralLawsonSecurityException {
		
		if (secAssertCtx == null)
			throw new SecurityAuthenException("security.authen.bad_security_assertion_context");
		
		// The assertion must pass validation before any actor or identity lookup is made from its
		// contents.
		if ( !CommonAuthenticationFactory.isSecAssertCtxValidated(secAssertCtx) )
		{
			throw new SecurityAuthenException("security.authen.security_token_is_not_valid");
		}
		
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
		// Managers are obtained with a null context because no security context exists yet at this
		// point.
		LawsonIdentityManager lim = mf.getIdentityManager(null);
		LawsonActorManager lam = mf.getActorManager(null);
		
		String actorID = CommonAuthenticationFactory.getSecAssertCtxAuthID(secAssertCtx);
		String serviceName = CommonAuthenticationFactory.getSecAssertCtxServiceName(secAssertCtx);
		String sessionID = CommonAuthenticationFactory.getSecAssertCtxSessionID(secAssertCtx);
		
		LawsonActor actor = lam.getActor(null, actorID );
		LawsonIdentity identity = lim.getIdentityForActor(null, serviceName, actorID);
		
		// Contexts built from an assertion always use the "LOCAL" domain.
		LawsonProgrammaticUserContextImpl userCtx = new LawsonProgrammaticUserContextImpl(actor, sessionID, "LOCAL", identity );
		
		LawsonContextManager lcm = mf.getContextManager();
		Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
	    return new LawsonSecurityContextImpl(userCtx, nativeRuntimeCtx);
	}
	
	public Boolean getDoNotCache() throws GeneralLawsonSecurityException {
		// May return null if setDoNotCache was given null.
		return doNotCache;
	}

	public void setDoNotCache(Boolean value) throws GeneralLawsonSecurityException {
		this.doNotCache = value;
	}
	private Boolean doNotCache = Boolean.FALSE;

	// Attributes
	private LawsonUserContextImpl _userCtx;
	private Object _nativeRuntimeCtx;
}
