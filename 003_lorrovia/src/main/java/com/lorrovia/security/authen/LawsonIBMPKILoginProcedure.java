/*
 * Authenticates a web request whose servlet request already carries an authenticated user
 * principal, and does no password check of its own. The web authenticate resolves a principal name
 * and stops if there is none. Otherwise it hands the principal's name to _authenticate, which
 * looks up the identity for this procedure's service. That identity must have exactly one
 * non-blank actor, and the result is a ContinueAction holding the login id and the identity. A
 * missing identity yields a SecurityErrorAction rather than an exception, and every other entry
 * point throws login_method_not_supported.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.SecurityErrorAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.HashMap;
import java.util.List;

public class LawsonIBMPKILoginProcedure extends AbstractLoginScheme implements ILawsonLoginProcedure {

    public LawsonIBMPKILoginProcedure(String name, ILawsonLoginScheme loginScheme, LawsonService service) {
        super(name, loginScheme, service);
    }

    @Override
    public void setName(String name) {
        // Overrides the inherited setter with a direct assignment to the inherited _name field.
        _name = name;
    }

    public AuthenticationAction authenticate(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        AuthenticationAction returnAction = null;

        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        // Trace acceptance is checked once, by class name, so the trace message is built only when
        // tracing is on.
        boolean fAcceptsTrace = msgProducer.acceptsTrace("com.lorrovia.security.authen.LawsonIBMPKILoginProcedure");

        String principalName = CommonAuthenticationFactory.getPrincipalName(webRequestCtx.getReq());

        // A null principal name ends the flow with a StopAction bound to this request, and no
        // identity lookup is attempted.
        if (principalName == null) {
            if (fAcceptsTrace) {
                Message msg = new Message("Could not find principal resolver.  Authentication failed");
                msgProducer.logTrace(msg);
            }

            return new StopAction(webRequestCtx);
        }
        else {
            // The user name passed on is read from the request's user principal, not from
            // principalName.
            returnAction = _authenticate(sysCtx, webRequestCtx, webRequestCtx.getReq().getUserPrincipal().getName());
            // _authenticate builds its ContinueAction without a request context, so the context is
            // attached here before returning.
            returnAction.setWebRequestContext(webRequestCtx);
        }
        return returnAction;
    }

    public AuthenticationAction authenticate(SecurityContext sysCtx, RemoteSecurityRequestContext remoteRequestCtx)
            throws GeneralLawsonSecurityException {
        // Only web requests are handled here; the remote, programmatic, registration-completion
        // and both transfer entry points all throw this same not-supported error with the
        // arguments authenticate and IBMPKI.
        throw new SecurityAuthenException(AuthenMessages.class, "security.authen.login_method_not_supported", new String[] {"authenticate", "IBMPKI"});
    }

    public AuthenticationAction authenticate(SecurityContext sysCtx, ProgrammaticSecurityRequestContext secReqCtx)
            throws GeneralLawsonSecurityException {
        throw new SecurityAuthenException(AuthenMessages.class, "security.authen.login_method_not_supported", new String[] {"authenticate", "IBMPKI"});
    }

    public AuthenticationAction authenticateForCompletedRegistration(SecurityContext sysCtx,
            SecurityWebRequestContext webRequestCtx, String loginName) throws GeneralLawsonSecurityException {
        throw new SecurityAuthenException(AuthenMessages.class, "security.authen.login_method_not_supported", new String[] {"authenticate",  "IBMPKI"});
    }
    
    public AuthenticationAction authenticateXfer(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx)
	    throws GeneralLawsonSecurityException 
    {
	    throw new SecurityAuthenException(AuthenMessages.class,
	            "security.authen.login_method_not_supported", new String[] {
	                    "authenticate", "IBMPKI" });
    }

    public AuthenticationAction authenticateXfer(SecurityContext sysCtx,
	    RemoteSecurityRequestContext remoteRequestCtx)
	    throws GeneralLawsonSecurityException {
	    throw new SecurityAuthenException(AuthenMessages.class,
	            "security.authen.login_method_not_supported", new String[] {
	                    "authenticate", "IBMPKI" });
    }
    
    /**
     * Maps an already authenticated user name to a stored identity and checks its actors. It
     * returns an error action or a ContinueAction, or throws when the actor list is malformed.
     */
    private AuthenticationAction _authenticate(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx, String userName) throws GeneralLawsonSecurityException {
        boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
        AuthenticationAction action = null;
        
        HashMap identValues = new HashMap();
        // The identity manager receives the user name under the attribute key User, scoped by the
        // service name taken from the inherited _svc.
        identValues.put("User", userName);
        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(sysCtx);
        
        ILawsonIdentityManager identMgr = (ILawsonIdentityManager)mgr.getIdentityManager(sysCtx);
        LawsonIdentity ident = identMgr.getIdentityForServiceD(sysCtx, _svc.getServiceName(), identValues);

        // When no identity exists for the user, the failure is reported through a
        // SecurityErrorAction whose message carries the user name; it is not thrown.
        if (ident == null) {
            SecurityErrorAction tempSecAction = new SecurityErrorAction(webRequestCtx, 
                     new Message(AuthenMessages.class, "security.authen.ibmpki_authentication_failed_no_identity_found", 
                        new Object[] { userName }));
            return tempSecAction;
        }
        else
        {
            if (fTraceAccepts) {
                this.getMessageProducer().logTrace(new Message("IBMPKI based login successful for user " + userName));
            }

            List actorList = ident.getActorList(sysCtx);

            // Exactly one actor is required: a null list, an empty list or two actors all throw
            // BAD_ARGUMENT. With two actors the detail reads actorList.size()=2.
            if (actorList == null || actorList.size() != 1) {
                throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT",
                                                  (actorList == null) ? "(actorList=null)" : "actorList.size()=" + actorList.size());
            }
            Object actorId = actorList.get(0);

            // The actor is cast to String, and a blank id such as three spaces trims to empty and
            // is rejected just like null.
            if (actorId == null || ((String)actorId).trim().equals("")) {
                throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT",
                                                  (actorId == null) ? "(actorId=null)" : "(actorId=\"" + actorId + "\")");
            }

            // The action is created without a request context; the public authenticate sets it
            // afterwards.
            ContinueAction contAction = new ContinueAction(null);
            contAction.setActionParameter("LoginId", userName);
            contAction.setIdentityObject(ident);

            action = contAction;
        }

        return action;
    }
}
