/*
 * Authenticates a user from a transfer value instead of a password, for both remote and web
 * requests, and refuses every other authentication entry point with a login_method_not_supported
 * exception. Both authenticateXfer variants read a user name and a transfer value, then pass them
 * to _authenticate. That method looks up the identity for the configured service, validates the
 * transfer value, and requires exactly one non-blank actor before it returns a ContinueAction
 * carrying the identity. A missing identity or a failed validation comes back as a retry action
 * with code 2 or 6 and the LoginId, not as an exception.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.RemoteDesktopProxy;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.util.HashMap;
import java.util.List;

/**
 * Base login scheme that supports transfer (token) based authentication
 * for web and remote requests. The other authentication methods are
 * not supported here and have to be provided by derived classes.
 */
public abstract class AbstractUPLoginScheme extends AbstractLoginScheme
{


 public AbstractUPLoginScheme(String name, ILawsonLoginScheme loginScheme, LawsonService service)
 {
   super(name, loginScheme, service);
 }

 public void setName(String name)
 {
   // A null name falls back to "LDAPBind". The base constructor calls this before the service and
   // the delegate are set.
   if (name == null)
      _name = "LDAPBind";
    else
      _name = name;
 }

 public String getStringProperty(String propName) throws GeneralLawsonSecurityException
 {
     // Maps the logical field names to the request parameter names used by the web transfer path;
     // any other name yields null.
     if (propName.equals("USERNAMEFIELD"))
       return "_ssoUser";
     if (propName.equals("PASSWDFIELD"))
         return "_ssoPass";
     return null;
 }
 
 public AuthenticationAction authenticateXfer(
   SecurityContext sysCtx,
   RemoteSecurityRequestContext remoteRequestCtx
 )
      throws GeneralLawsonSecurityException
 {
    String userName = null;
    String tknString = null;
    
    // On the remote path the user name and the token arrive as the next two String envelopes, read
    // in that order.
    RemoteDesktopProxy rdp = CommonAuthenticationFactory.getManagerFactory(sysCtx).getRemoteDesktopProxy();
    
    userName = (String)rdp.readNextEnvelope(remoteRequestCtx,String.class);
    // A missing user name ends the exchange with a StopAction rather than a retry.
    if (userName == null) {
       return new StopAction();
    }
    tknString = (String)rdp.readNextEnvelope(remoteRequestCtx,String.class);
    
    // A null or whitespace-only token asks for a retry with code 2, and no identity lookup is
    // done.
    if (tknString == null || tknString.trim().equals("")) {
       AuthenticationRetryAction action = new AuthenticationRetryAction(2);
            action.setActionParameter("LoginId", userName);
            return action;
    }
    
    AuthenticationAction returnAction = null;
    
    // There is no session and no web context, so _authenticate checks the token as a transfer
    // token against an empty endpoint address.
    returnAction = _authenticate(null, sysCtx, userName, null, tknString);
    
    return returnAction;
    
 }

 public AuthenticationAction authenticateXfer(
        SecurityContext sysCtx,
        SecurityWebRequestContext webRequestCtx
 )
        throws GeneralLawsonSecurityException
 {

   // The user name comes from the parameter named by USERNAMEFIELD, "_ssoUser". Without it the
   // request stops with the web context attached.
   String userName = webRequestCtx.getStringParameter(getStringProperty("USERNAMEFIELD"));
   if (userName == null) {
     return new StopAction(webRequestCtx);
   }
   
   AuthenticationAction returnAction = null;
   
   // The _session parameter selects the validation path: a non-blank session validates _xfer as a
   // session transfer string, and otherwise _xfer is checked as a transfer token for this server's
   // endpoint.
   returnAction = _authenticate(
     webRequestCtx, 
     sysCtx, 
     userName, 
     webRequestCtx.getStringParameter("_session"),
     webRequestCtx.getStringParameter("_xfer"));
   // _authenticate either returns a retry or continue action or throws, so the web context is
   // bound to whichever action comes back.
   returnAction.setWebRequestContext(webRequestCtx);

   return returnAction;
 }

 /*
  * Looks up the identity for the user, validates the transfer
  * string (against the session if one is given, otherwise as a
  * transfer token for the request endpoint) and continues with
  * the identity if it has exactly one actor.
  */
 protected AuthenticationAction _authenticate(
      SecurityWebRequestContext webRequestCtx,
      SecurityContext sysCtx, 
      String userName, 
      String session,
      String xferString
 )
    throws GeneralLawsonSecurityException
{

  // Retrieve the identity that matches the userName
  // Returns null if there is no matching identity
  HashMap identValues = new HashMap();
  // The identity is looked up by its "User" value within the service named by _svc, so _svc must
  // be set before authenticating.
  identValues.put("User", userName);

  LawsonIdentityManager identMgr =
          CommonAuthenticationFactory.getManagerFactory(sysCtx).getIdentityManager(sysCtx);
  LawsonIdentity ident = identMgr.getIdentityForService(sysCtx, _svc.getServiceName(), identValues);

  if (ident == null)
  {
    AuthenticationRetryAction action = new AuthenticationRetryAction(2);
    action.setActionParameter("LoginId", userName);
    return action;
  }
  
  
  
  // A null or blank session selects token validation against the caller's endpoint.
  if (session == null || session.trim().equals("")) {
	  String endpointAddress = "";
	  if (webRequestCtx != null) {
		  // Builds the scheme, "://", the server name and then ":" plus the port, leaving the port
		  // part out when the port is -1; without a web context the address stays empty.
		  endpointAddress = webRequestCtx.getReq().getScheme() + "://" + webRequestCtx.getReq().getServerName() +
	                         (webRequestCtx.getReq().getServerPort() == -1 ? "" : ":" + webRequestCtx.getReq().getServerPort());
	  }
	  
	  // The token is checked against the identity's user, not the submitted login name; a failure
	  // gives retry code 6.
	  if (!AuthenUtil.validateXferTokenEvent(xferString, ident.getUser(), endpointAddress))
	  {
		  AuthenticationRetryAction action = new AuthenticationRetryAction(6);
		  action.setActionParameter("LoginId", userName);
		  return action;					
	  }
	  
  } else {

	  // With a session, the transfer string is validated against the session and the submitted
	  // user name; a failure also gives retry code 6.
	  if (!AuthenUtil.validateXferString(session, xferString, userName))
	  {
		  AuthenticationRetryAction action = new AuthenticationRetryAction(6);
		  action.setActionParameter("LoginId", userName);
		  return action;
	  }
  }

  // Check if the Actor list is present
  List actorList = ident.getActorList(sysCtx);
  // Only an identity with exactly one actor may continue. A null list, an empty list or several
  // actors is a hard error thrown as an exception rather than a retry.
  if ((actorList == null) || (actorList.size() != 1)) {
      throw new SecurityAuthenException(CommonMessages.class, 
    		  "security.common.BAD_ARGUMENT",
              actorList == null ? "(actorList=null)" : "actorList.size()=" + actorList.size());
  }
  // there is exactly one actor for this identity
  Object actorId = actorList.get(0);
  
  // The single actor is cast to String, so it must be a non-blank String.
  if (actorId == null || ((String)actorId).trim().equals("")) {
      throw new SecurityAuthenException(CommonMessages.class, 
      		  "security.common.BAD_ARGUMENT",
                actorId == null ? "(actorId=null)" : "actorId=\"" + actorId + "\")");
  }

  // Return Continue with valid identity
  ContinueAction action = new ContinueAction(null);
  // The continue action carries both the login name and the resolved identity to the next login
  // step.
  action.setActionParameter("LoginId", userName);
  action.setIdentityObject(ident);
  return action;

}

  public AuthenticationAction authenticate(
      SecurityContext sysCtx,
      SecurityWebRequestContext webRequestCtx)
     throws GeneralLawsonSecurityException
  {
     // Direct web authentication is not offered here. The message names the entry point and the
     // delegate's login procedure, or "not available" when there is no delegate.
     throw new SecurityAuthenException(AuthenMessages.class, "security.authen.login_method_not_supported", new String[]{"authenticate", (_loginScheme == null ? "not available" : _loginScheme.getLoginProcedure())});
  }

  public AuthenticationAction authenticate(
       SecurityContext sysCtx,
       RemoteSecurityRequestContext remoteRequestCtx)
    throws GeneralLawsonSecurityException
  {
     // Direct remote authentication is refused in the same way.
     throw new SecurityAuthenException(AuthenMessages.class, "security.authen.login_method_not_supported", new String[]{"authenticate", (_loginScheme == null ? "not available" : _loginScheme.getLoginProcedure())});
  }
  
  public AuthenticationAction authenticate(
       SecurityContext sysCtx,
       ProgrammaticSecurityRequestContext programmaticRequestCtx)
    throws GeneralLawsonSecurityException
{
	 // Programmatic authentication is refused in the same way.
	 throw new SecurityAuthenException(AuthenMessages.class, "security.authen.login_method_not_supported", new String[]{"authenticate", (_loginScheme == null ? "not available" : _loginScheme.getLoginProcedure())});
}

  public AuthenticationAction authenticateForCompletedRegistration(
    SecurityContext sysCtx,
    SecurityWebRequestContext webRequestCtx,
    String loginName) throws GeneralLawsonSecurityException
  {
     // Completing a registration is refused too; the message still names the entry point as
     // "authenticate".
     throw new SecurityAuthenException(AuthenMessages.class, "security.authen.login_method_not_supported", new String[]{"authenticate", (_loginScheme == null ? "not available" : _loginScheme.getLoginProcedure())});
  }
  
  /**
   * @return the authentication message producer, created lazily
   */
  public SecurityMessageProducer getMessageProducer() {
      // Same double-checked lazy load as the base class, but over this class's own private
      // producer fields declared below.
      SecurityMessageProducer producerReference = msgProducer;
      if (producerReference == null) {
          synchronized (msgProducerLocker) {
              producerReference = msgProducer;
              if (producerReference == null) {
                  msgProducer = Logger.getAuthenProducer();
                  producerReference = msgProducer;
              }
          }
      }
      return producerReference;
  }

  private volatile SecurityMessageProducer msgProducer = null;

  private Object msgProducerLocker = new Object();

}
