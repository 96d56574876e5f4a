/*
 * Handles login-service requests while running in primary SSO domain mode. _processRequest picks
 * one handler from the request's action string and returns that handler's AuthenticationAction.
 * Handlers inside its try block have their exceptions turned into a SecurityErrorAction; the
 * earlier handlers let them propagate. addSvcToSvcList keeps two case-insensitive sets in the HTTP
 * session, creating each on first use. One holds the names of services that logged in. The other
 * holds the network endpoints of requesting services whose SSO URL endpoint differs from the
 * primary domain's.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CISet;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.WebRequestContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.SecurityErrorAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * This class is used by the login service when processing in a primary domain mode.
 */

class PrimarySSOServiceInteractor extends SSOServiceInteractor {

    /**
     * Default constructor.
     */
    public PrimarySSOServiceInteractor() {
        super();
    }

    /**
     * Dispatches the request to the handler for its action.
     */
    protected AuthenticationAction _processRequest(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {

        // The trace check runs once and the flag is reused for the entry, error and exit messages.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);

        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "_processRequest()", "none" });

            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        String action = webRequestCtx.getAction();

        AuthenticationAction retAct = null;

        // A null or blank action is handled the same way as LOGINASSERT. It returns before the try
        // block, so no exit trace is written for it.
        if ((action == null) || (action.trim().equals("")))
        {
        		return processLoginAssertionAction(webRequestCtx);
        }

        // This check and the six after it run outside the try block. An exception from these
        // handlers reaches the caller instead of becoming a SecurityErrorAction, and no exit trace
        // is logged.
        if (action.equals("LOGOUT")) {
            return processLogoutAction(webRequestCtx);
        }

        if (action.equals("LOGGEDOUT")) {
            return processLoggedOutAction(webRequestCtx);
        }

        if (action.equals("TIMEOUTASSERT")) {
            return processTimeoutAssertionAction(webRequestCtx);
        }

        if (action.equals("LOGOUTLOCALRESULT")) {
            return processLogoutBroadcastResult(webRequestCtx);
        }

        if (action.equals("TIMEOUTQUERYRESULT")) {
            return processTimeoutQueryBroadcastResult(webRequestCtx);
        }
        
        if(action.equals("TIMEOUTQUERYRESPONSE")) {
            return processTimeOutQueryResponseResult(webRequestCtx);        	
        }

        if (action
                .equals("SESSIONUPDATELOCALRESULT")) {
            return processSessionUpdateBroadcastResult(webRequestCtx);
        }
        
        // From here, any Exception from a handler is caught below. The finally block logs the exit
        // trace on every path out of the try, returns included.
        try {

            // Plain logins and both session-transfer actions share one login handler.
            if ((action.equals("LOGIN"))
                    || (action.equals("XFER_SESSION"))
                    || (action
                            .equals("XFER_SESSION_EVENT"))) {
                return processLoginAction(webRequestCtx);
            }
            
            if (action.equals("GET_XFER_SESSION")) {
                return processGetXferUrl(webRequestCtx); 
            }
       
            if (action.equals("LOGINASSERT")) {
                return processLoginAssertionAction(webRequestCtx);
            }

            if (action.equals("LOGINREQD")) {
                return processLoginRequiredAction(webRequestCtx);
            }

            if (action.equals("REGISTER")) {
                return processRegisterAction(webRequestCtx);
            }

            if (action.equals("REGCOMPLETE")) {
                return processRegisterationComplete(webRequestCtx);
            }

            if (action.equals("PWDRESET")) {
                return processPwdResetAction(webRequestCtx);
            }

            if (action.equals("CHANGEPWD")) {
                return processChangePasswordAction(webRequestCtx);
            }

            // Both timed-out variants share one handler, separate from the normal login path.
            if ((action.equals("TIMEDOUTLOGIN"))
                    || (action
                            .equals("TIMEDOUT_XFER_SESSION_EVENT"))) {
                return processTimedOutLoginAction(webRequestCtx);
            }

            if (action.equals("SETTIMEOUT")) {
                return processSetTimeOutAction(webRequestCtx);
            }
            
            
            if (action.equals("BLACKBOX")) {
                return processBlackBoxAction(webRequestCtx);
            }
            
            if (action.equals("PING")) {
                return processPingAction(webRequestCtx);
            }
            
            if (action.equals("COMPLETE_IDENTITY")) {
                return processCompleteIdentityAction(webRequestCtx);
            }

            if(action.equals("OSSERVICE")) {
                return processOSServiceAction(webRequestCtx);            	
            }
            if(action.equals("GET_TRANSIENT_KEY")) {
                return processGetTransientKeyAction(webRequestCtx);
            }
            if(action.equals("SET_PROXY_USER")) {
                return processSetProxyUserAction(webRequestCtx);
            }
            if(action.equals("RESET_PROXY_USER")) {
                return processResetProxyUserAction(webRequestCtx);
            }
        } catch (Exception e) {
            // Full exception details go to the trace log only when trace is on. The error action
            // is built either way.
            if (traceLogging) {
                Message msg = new Message("Action handling failed. Error \n"
                        + AuthenConstants.getExceptionDetails(e));
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // The error is returned as an action rather than thrown, so the caller receives an
            // error response object.
            AuthenticationAction errorAction = new SecurityErrorAction(
                    webRequestCtx, e);

            return errorAction;
        } finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "_processRequest", "none" });

                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }

        // Reached only when no action string matched. retAct is never assigned, so this returns
        // null after the exit trace.
        return retAct;
    }

    /**
     * Returns a flag pertaining to whether or not this is the primary SSO service. 
     * 
     * @return flag indicating whether or not this is a primary service.
     */
    public boolean isPrimaryService() throws GeneralLawsonSecurityException {
        // Constant answer for this subclass, with no check against the context.
        return true;
    }
    
    protected void addSvcToSvcList(HttpSession session,
            SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {

        // The set is created once and stored in the session. Later calls change that same object
        // in place, so setAttribute is not needed again.
        Object tmpObj = session.getAttribute("LOGGEDIN_SERVICES");

        Set services = null;

        if (tmpObj == null) {
            services = new CISet();
            session.setAttribute("LOGGEDIN_SERVICES", services);
        } else {
            services = (Set) tmpObj;
        }

        String relyingServiceName = webRequestCtx
                .getRequestingService(false);

        // A null service name is skipped. Adding a name that is already present leaves the set
        // unchanged.
        if (relyingServiceName != null) {
            services.add(relyingServiceName);
        }
        
        // Follows the same lazy create-and-store pattern as the service list above.
        tmpObj = session.getAttribute("NW_ENDPOINTS");
        Set nwEndPts = null;

        if (tmpObj == null) {
            nwEndPts = new CISet();
            session.setAttribute("NW_ENDPOINTS", nwEndPts);
        } else {
            nwEndPts = (Set) tmpObj;
        }

        // The managers from the request's security context are used to resolve the requesting
        // service's own SSO URL.
        IWebLawsonService service = webRequestCtx.getRequestingService();
        
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        
        ManagerFactory mgrFactory = CommonAuthenticationFactory.getManagerFactory(ctx);
        ILawsonClntServiceManager lsm = mgrFactory.getClntServiceManager(ctx);
       
        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mgrFactory.getHEPManager(ctx));
        
        String ssoServletURL = service.getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), lsm, hepGrp);
        
        String endPoint = WebRequestContext.getNetworkEndPoint(ssoServletURL);
        
        String protocol = WebRequestContext.getProtocol(ssoServletURL);
        
        // The primary domain's SSO URL is resolved with the same context, managers and endpoint
        // group, so the two endpoints can be compared.
        String primSsoServletURL = webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), lsm, hepGrp);
        
        String primEndPoint = WebRequestContext.getNetworkEndPoint(primSsoServletURL);
        
        if (!primEndPoint.equalsIgnoreCase(endPoint)) {
            nwEndPts.add(protocol + "://" + endPoint);
        }
    }

}
