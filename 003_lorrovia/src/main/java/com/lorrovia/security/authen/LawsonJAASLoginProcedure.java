package com.lorrovia.security.authen;

import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.HashMap;
import java.util.List;

/**
 *  
 * Lawson Authentication scheme that uses JAAS for authentication 
 *
 */
public class LawsonJAASLoginProcedure extends AbstractUPLoginScheme implements ILawsonLoginProcedure {
	
	public static final String LOGIN_PAGE = "/sso/SSOSecured";
	
	/**
	 * Creates the JAAS login procedure for the identity and network service object specified. 
	 * @param name  Identity name that this procedure object is being instantiated for
	 * @param loginScheme ILawsonLoginScheme object that provides the properties required by this procedure
	 * @param service network service object that this instance is being constructed for  
	 */
	public LawsonJAASLoginProcedure(String name, ILawsonLoginScheme loginScheme, LawsonService service) {
		super(name, loginScheme, service);
	}

	/**
	 * Authenticates in the context of a web request and returns the action based on the current scheme settings. 
	 * @param sysCtx current system context to help in the required processing
	 * @param webRequestCtx current web request context
	 * @return Lawson authentication action object.
	 * @throws GeneralLawsonSecurityException If any error.
	 */
	public AuthenticationAction authenticate(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {			
		
		// A missing container principal means the container has not authenticated this request, so
		// stop without consulting the identity manager.
		if (webRequestCtx.getReq().getUserPrincipal() == null) {
			return new StopAction(webRequestCtx);
		}		
		// The container principal's name is the user name for the identity lookup below.
		String userName = webRequestCtx.getReq().getUserPrincipal().getName();   
		// login already done by the external container assuming security propagation is intact, so call the common _authenticate method 
		AuthenticationAction returnAction = this._authenticate(sysCtx,userName, "");
		// _authenticate builds its action without a request context, so both the retry and the
		// continue results get this request attached here.
		returnAction.setWebRequestContext(webRequestCtx);
		return returnAction;		
	}
	
	/**
	 * Authenticates in the context of a non-web remote request (e.g. web service request) and returns the action based on the current scheme settings. 
	 * @param sysCtx current system context to help in the required processing
	 * @param remoteRequestCtx current remote request context
	 * @return Lawson authentication action object.
	 * @throws GeneralLawsonSecurityException If any error.
	 */
	public AuthenticationAction authenticate(SecurityContext sysCtx, RemoteSecurityRequestContext remoteRequestCtx) throws GeneralLawsonSecurityException {	
		//Authentication with a remote request context is not supported for the JAAS based scheme.
		throw new SecurityAuthenException(AuthenMessages.class, "security.authen.login_method_not_supported",
				                              new String[] {"authenticate", "JAAS"});	
	}
	
	
	/**
	 * Authentication for the case where the authentication object has completed an closed-loop registration call and still needs to perform authentication.
	 * Not supported for the JAAS based scheme.
	 * @param sysCtx current system context to help in the required processing
	 * @param webRequestCtx current web request context
	 * @param loginName User ID to use for the authentication
	 * @return Lawson authentication action object.
	 * @throws GeneralLawsonSecurityException If any error.
	 */		
	public AuthenticationAction authenticateForCompletedRegistration(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx, 
			                                                       String loginName) throws GeneralLawsonSecurityException {
		throw new SecurityAuthenException(AuthenMessages.class, "security.authen.login_method_not_supported",
                new String[] {"authenticateForCompletedRegistration", "JAAS"});
	}		
	
	
	/**
	 * Authentication for the specified user ID and password. Returns the required action based on the current scheme settings.
	 * @param sysCtx Current system context to help in the required processing
	 * @param userName Authentication object user name, assumed to be non-null, unicode string
	 * @param passwd Authentication object password, assumed to be non-null string
	 * @return Authentication action object that contains the appropriate attribute set based on the actions defined in the interface ({@link AuthenticationAction}
	 *         and appropriate action class {@link AuthenticationRetryAction} or {@link ContinueAction}).
	 * @throws GeneralLawsonSecurityException If any error occurs.
	 */
	private AuthenticationAction _authenticate(SecurityContext sysCtx, String userName, String passwd) throws GeneralLawsonSecurityException {
	    boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this); 

		//
		// 1. Now we need to determine if we have the user.
		//
		// First off, build the dictionary of "Main fields" to get the identity for.
		HashMap identValues = new HashMap();
		// "User" is the only main field used to look up the identity.
		identValues.put("User", userName);
		
		//  Ask via the AuthenticationFactory to get the identity.
		ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory( sysCtx );
		ILawsonIdentityManager identMgr = (ILawsonIdentityManager) mgr.getIdentityManager(sysCtx);
		// The lookup is scoped to this service's name, so the same user name can resolve
		// differently per service.
		LawsonIdentity ident = identMgr.getIdentityForServiceD(sysCtx, _svc.getServiceName(), identValues);

		// 
		// 2. If we didn't get the identity, ask for the login ID again.
		//
		if (ident == null) {
			// We didn't get the ID - just return a retry action with the login ID
			AuthenticationRetryAction action = new AuthenticationRetryAction(2);
			// The retry action carries the user name back under "LoginId"; no identity is
			// attached.
			action.setActionParameter("LoginId", userName);			
			return action;
		}
		if (fTraceAccepts) { this.getMessageProducer().logTrace("JAAS based login successful for user "+userName); }
		
		//
		// 3. We have an Identity.  Now lets make sure we got a valid actor
		// In the JAAS-based we require an actor.
		List actorList = ident.getActorList(sysCtx);
		// Exactly one actor is required; a null list, an empty list and a list of two or more are
		// all rejected with BAD_ARGUMENT, and the message records which case occurred.
		if (actorList == null ||
				actorList.size() != 1) {
			throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT",
					actorList == null ? "(actorList=null)" : ("actorList.size()=" + actorList.size()));
		}
		
		Object actorId = actorList.get(0);
		// The single entry is cast to String; a null, empty or whitespace-only actor ID is
		// rejected the same way.
		if (actorId == null || ((String) actorId).trim().equals("")) {
			throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT",
					actorId == null ? "(actorId=null)" : ("(actorId=\"" + actorId + "\")"));
		}
		
		// Lets go.
		ContinueAction action = new ContinueAction(null);
		// The continue action carries both the login ID and the resolved identity.
		action.setActionParameter("LoginId", userName);
		action.setIdentityObject(ident);
		return action;
	}
	
	/**
	 * Returns the property value as string for the name specified.
	 * @param propName The name of the property to retrieve
	 * @return Returns the string property value.
	 */
	public String getStringProperty(String propName) { 
		
		// These are the standard Java EE form-login field names. Any other property name yields
		// null, and propName must not be null.
		if (propName.equals("USERNAMEFIELD")) {
			return "j_username";
		}
		if (propName.equals("PASSWDFIELD")) {
			return "j_password";			
		}
		return null;
	}

}
