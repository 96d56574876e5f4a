/*
 * Authenticates a caller against one named service, looking up the service and its login scheme
 * through the manager factory for the stored security context. The constructor rejects a blank
 * service name or a null context. authenticate accepts only a ProgrammaticSecurityRequestContext
 * and returns an error action, rather than throwing, for any other kind. A service with a login
 * scheme expression goes to a compound scheme. Otherwise the single named scheme must be an
 * ILawsonLoginScheme: it is given the service, then authenticates, and any exception it throws
 * becomes a SecurityErrorAction.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.ISecurityRequestContext;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonProgrammaticAuthenticator;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.SecurityErrorAction;
import com.lorrovia.security.interfaces.managers.LawsonLoginSchemeManager;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

/**
 * This is the concrete implementation of the LawsonProgrammaticAuthenticator interface.
 * 
 * @see LawsonProgrammaticAuthenticator
 *
 */
public class LawsonProgrammaticAuthenticatorImpl implements LawsonProgrammaticAuthenticator {
	
    /**
     * The constructor to instantiate an implementation of LawsonProgrammaticAuthenticator.
     * @param ctx <code>SecurityContext</code> Contains caller security information.
     * @param forService <code>String</code> The service name.
     * @throws GeneralLawsonSecurityException If the service name is blank or the context is missing.
     */
	public LawsonProgrammaticAuthenticatorImpl(SecurityContext ctx, String forService) throws GeneralLawsonSecurityException {
		// Trimming means a name of only spaces is rejected too. The name is checked before the
		// context, so when both are bad the service-name error is the one reported.
		if (forService == null || forService.trim().equals("")) {
    		throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", "forService");
		}
		_forService = forService;
		if (ctx == null) throw new SecurityAuthenException("security.authen.bad_security_context");
		_ctx = ctx;
	}
	
	/**
	 * This is the method that authenticates the login scheme
	 * @param reqCtx <code>ISecurityRequestContext</code> The current request context.
	 * @return action <code>AuthenticationAction</code> Tells caller what to do next to complete the login.
	 * @throws GeneralLawsonSecurityException For low level non recoverable errors.
	 */
	public AuthenticationAction authenticate(ISecurityRequestContext reqCtx) throws GeneralLawsonSecurityException {
		
		// The factory, service and scheme manager are looked up again on every call, with nothing
		// cached between calls. Exceptions from these lookups reach the caller directly rather
		// than becoming an error action.
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(_ctx);
		LawsonServiceManager serviceMgr = mf.getServiceManager(_ctx);
		LawsonService service = serviceMgr.getServiceForName(_ctx,_forService);
		LawsonLoginSchemeManager loginSchemeMgr = mf.getLoginSchemeManager();

        AuthenticationAction action = null;
        ProgrammaticSecurityRequestContext progReqCtx = null;

        // For any other kind of request context, the else branch returns an error action without
        // throwing.
        if (reqCtx instanceof ProgrammaticSecurityRequestContext) {

            progReqCtx = (ProgrammaticSecurityRequestContext) reqCtx;

            if (service.hasLoginSchemeExpression()) {
    			LawsonCompoundLoginScheme compoundLoginScheme = loginSchemeMgr.getCompoundLoginScheme(_ctx, service);
                if (reqCtx instanceof ProgrammaticSecurityRequestContext) {
                	progReqCtx = (ProgrammaticSecurityRequestContext) reqCtx;
                }
            	return compoundLoginScheme.authenticate(_ctx, progReqCtx);
            }
            else {
                LawsonLoginScheme loginScheme = loginSchemeMgr.getLoginScheme(_ctx,service.getLoginSchemeName());
                // The scheme receives the service through setService before authenticate is
                // called, so the cast type is needed for both steps.
                if (loginScheme instanceof ILawsonLoginScheme ) {
                	((ILawsonLoginScheme)loginScheme).setService(service);
                }
                else {
                    // This is thrown outside the try block, so the caller gets an exception here,
                    // not a SecurityErrorAction.
                    throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_instantiate", "ILawsonLoginScheme"));
                }
                try {
                   action = ((ILawsonLoginScheme)loginScheme).authenticate(_ctx,progReqCtx);
                }
                catch (Exception e) {
                    // The failure details are traced only when the message producer accepts trace
                    // output for this object.
                    if (reqCtx.getMessageProducer().acceptsTrace(this)) {
                        Message msg = new Message("Action handling failed. Error \n" + AuthenConstants.getExceptionDetails(e));
                        reqCtx.getMessageProducer().logTrace(msg);
                    }
                    // The caught exception travels inside the returned action, so callers must
                    // inspect the action to detect the failure.
                    action = new SecurityErrorAction(reqCtx, e);
                }
                finally {
                    // This runs on both the success and the failure path, logging the method exit
                    // with "none" as the reported value.
                    if (reqCtx.getMessageProducer().acceptsTrace(this)) {
                        Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object [] {"authenticate", "none"});
                        reqCtx.getMessageProducer().logTrace(msg);
                    }
                }
                return action;
            }
        } else {
            action = new SecurityErrorAction(reqCtx, new Message("security.interfaces.cannot_instantiate","ProgrammaticSecurityRequestContext"));
            return action;
        }
    }
    
    // Private Attributes
    private final String _forService;
    /**
     * This field is never reassigned after the constructor, which rejects null, so it is non-null
     * whenever authenticate runs.
     */
    private SecurityContext _ctx = null;
}
