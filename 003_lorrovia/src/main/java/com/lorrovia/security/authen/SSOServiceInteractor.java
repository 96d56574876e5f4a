/*
 * Handles single sign-on requests sent by external web services. processRequest reads the _action
 * parameter, and _processRequest sends it to one process* method. The AuthenticationAction that
 * method returns goes to an SSOServiceActionHandler, which turns it into the response. Most
 * handlers begin with checkForLocalSession, branch on whether it reports StopAction,
 * ExpiredSessionAction, ContinueAction or InvalidSessionAction, and then create, migrate,
 * reactivate or destroy the local session. State passes between requests through HttpSession
 * attributes such as ACTOR, SSO_USERNAME, NW_ENDPOINTS, LOGGEDIN_SERVICES, LOGIN_SERVICE and
 * TIME_OUT_MODEL.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.encryption.DHKeyAgreement;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonSecurityAnswer;
import com.lorrovia.security.interfaces.LawsonSecurityQuestion;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.WebRequestContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.BlackBoxFormAction;
import com.lorrovia.security.interfaces.actions.BroadcastModel;
import com.lorrovia.security.interfaces.actions.BroadcastReplyAction;
import com.lorrovia.security.interfaces.actions.BroadcastSessionUpdateAction;
import com.lorrovia.security.interfaces.actions.ChangePasswordAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityFailedAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentitySuccessfulAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.ExpiredSessionAction;
import com.lorrovia.security.interfaces.actions.InvalidSessionAction;
import com.lorrovia.security.interfaces.actions.LocalLogoutAction;
import com.lorrovia.security.interfaces.actions.LoggedOutPageAction;
import com.lorrovia.security.interfaces.actions.LoggingOutPageAction;
import com.lorrovia.security.interfaces.actions.LoginSuccessfulAction;
import com.lorrovia.security.interfaces.actions.MigrateSessionAction;
import com.lorrovia.security.interfaces.actions.OSServiceAction;
import com.lorrovia.security.interfaces.actions.PingAction;
import com.lorrovia.security.interfaces.actions.PwdResetAction;
import com.lorrovia.security.interfaces.actions.PwdResetPageAction;
import com.lorrovia.security.interfaces.actions.ReactivateSessionAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.actions.RegistrationPageAction;
import com.lorrovia.security.interfaces.actions.ResetProxyUserAction;
import com.lorrovia.security.interfaces.actions.ReturnTransientKeyAction;
import com.lorrovia.security.interfaces.actions.ReturnXferUrlAction;
import com.lorrovia.security.interfaces.actions.SecurityAssertionDataAction;
import com.lorrovia.security.interfaces.actions.SecurityErrorAction;
import com.lorrovia.security.interfaces.actions.SessionUpdateLocalAction;
import com.lorrovia.security.interfaces.actions.SetProxyUserAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.actions.TimeOutQueryPageAction;
import com.lorrovia.security.interfaces.actions.TimedOutLoginPageAction;
import com.lorrovia.security.interfaces.actions.TimedOutLoginSuccessfulAction;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;
import com.lorrovia.security.interfaces.managers.LawsonLoginSchemeManager;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handler for requests originating primarily from instances of IWebLawsonService objects external to this system.
 */

class SSOServiceInteractor extends AbstractBaseAuthenticationInteractor implements ISSOServiceInteractor {

    /**
     * Dispatcher and main processor for web requests originating from IWebLawsonService objects external to this
     * system.
     * 
     * @param webRequestCtx - object which encapsulates data from a web request
     * @exception GeneralLawsonSecurityException
     */

    public AuthenticationAction processRequest(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // The trace flag is read once and reused, so the exit message in the finally block is
        // logged exactly when the entry message was, even if the dispatch throws.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "processRequest()", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        try {
            // The handler is built from this class's own class loader and is given this
            // interactor, so it can call back into it while it turns the action into a response.
            SSOServiceActionHandler actionHandler = (new CommonInternalLawsonWebAuthFactory(getClass().getClassLoader()))
                    .getAuthenticationActionHandlerInstance(webRequestCtx, this);
            // Dispatch runs only after the handler has been obtained, so a failure while creating
            // the handler ends the request before any session is read or changed.
            AuthenticationAction action = _processRequest(webRequestCtx);
            // The action from _processRequest is passed on unchanged, including the null it
            // returns for an unrecognised _action value.
            return actionHandler.handleAction(webRequestCtx, action);
        } finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processRequest", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }

    /**
     * Dispatches on the _action request parameter using exact, case-sensitive string matches. A
     * missing, blank or LOGINASSERT value takes the non-primary login assertion path, so assertion
     * is the default. Any value not listed, such as "LOGIN" or "logout", matches no branch, and
     * the method returns null after the finally block has logged the exit.
     */
    protected AuthenticationAction _processRequest(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processRequestForRelyingService", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        try {

            String action = webRequestCtx.getStringParameter("_action");
            // trim() applies only to the blank test; the equality tests below compare the raw
            // value, so " PING" with a leading space does not select the ping handler.
            if (action == null || action.trim().equals("") || action.equals("LOGINASSERT")) {
                return processNonPrimaryLoginAssertionAction(webRequestCtx);
            } else if (action.equals("MIGRATESESSION")) {
                return processMigrateSessionAction(webRequestCtx);
            } else if (action.equals("LOGOUTLOCAL")) {
                return processLocalLogoutAction(webRequestCtx);
            } else if (action.equals("LOGOUTLOCALRESULT")) {
                return processLogoutBroadcastResult(webRequestCtx);
            } else if (action.equals("PWDRESET")) {
                return processPwdResetAction(webRequestCtx);
            } else if (action.equals("REGISTER")) {
                return processRegisterAction(webRequestCtx);
            } else if (action.equals("TIMEOUTQUERY")) {
                return processTimeoutQueryAction(webRequestCtx);
            } else if (action.equals("TIMEOUTASSERT")) {
                return processTimeoutAssertionAction(webRequestCtx);
            } else if (action.equals("TIMEOUTQUERYRESULT")) {
                return processTimeoutQueryBroadcastResult(webRequestCtx);
            } else if (action.equals("TIMEOUTQUERYRESPONSE")) {
                return processTimeOutQueryResponseResult(webRequestCtx);
            } else if (action.equals("PING")) {
                return processPingAction(webRequestCtx);
            } else if (action.equals("SETTIMEOUT")) {
                return processSetTimeOutAction(webRequestCtx);
            } else if (action.equals("SESSIONUPDATELOCAL")) {
                return processSessionUpdateActionLocal(webRequestCtx);
            }
        }

        finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processRequestForRelyingService", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
        // Reached only when no branch matched and no handler was called; the finally block has
        // already written the exit trace by this point.
        return null;

    }

    /**
     * login request
     */
    public boolean isLoginRequest(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        // These predicates compare webRequestCtx.getAction() rather than the _action parameter
        // that _processRequest reads, and a null action counts as no match.
        return webRequestCtx.getAction() != null && webRequestCtx.getAction().equals("LOGIN");
    }

    /**
     * login assertion
     */
    public boolean isLoginAssertion(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        return webRequestCtx.getAction() != null && webRequestCtx.getAction().equals("LOGINASSERT");
    }

    /**
     * relogin request
     */
    public boolean isReloginRequest(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        // A constant false: this interactor never reports a relogin request, whatever the request
        // holds.
        return false;
    }

    /**
     * logout request
     */
    public boolean isLogoutRequest(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        return webRequestCtx.getAction() != null && webRequestCtx.getAction().equals("LOGOUT");
    }

    /**
     * logout response
     */
    public boolean isLogoutResponse(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        // A constant false, so no request is treated as a logout response here.
        return false;
    }

    /**
     * service logout response
     */
    public boolean isServiceLogoutResponse(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // A constant false, so no request is treated as a service logout response here.
        return false;
    }

    /**
     * is Time out assertion
     */
    public boolean isTimeoutAssertion(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        // True only for the exact action TIMEOUTASSERT, which _processRequest also dispatches to
        // processTimeoutAssertionAction.
        return webRequestCtx.getAction() != null && webRequestCtx.getAction().equals("TIMEOUTASSERT");
    }

    /**
     * is time out query
     */
    public boolean isTimeoutQuery(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        // A constant false, even though _processRequest does dispatch the TIMEOUTQUERY action to
        // its own handler.
        return false;
    }

    /**
     * is time out response
     */
    public boolean isTimeoutQueryResponse(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // A constant false, even though _processRequest dispatches TIMEOUTQUERYRESPONSE to
        // processTimeOutQueryResponseResult.
        return false;
    }

    /**
     * isMigrateSessionRequest
     */
    public boolean isMigrateSessionRequest(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // True only for the exact action MIGRATESESSION, the same value that _processRequest
        // routes to processMigrateSessionAction.
        return webRequestCtx.getAction() != null && webRequestCtx.getAction().equals("MIGRATESESSION");
    }

    /**
     * Makes the same TIMEOUTASSERT test as isTimeoutAssertion; both spellings give the same answer
     * for any request.
     */
    public boolean isTimeOutAssertion(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        return webRequestCtx.getAction() != null && webRequestCtx.getAction().equals("TIMEOUTASSERT");
    }

    /**
     * isTimedOutLoginRequest
     */
    public boolean isTimedOutLoginRequest(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        // TIMEDOUTLOGIN is not one of the values that _processRequest dispatches.
        return webRequestCtx.getAction() != null && webRequestCtx.getAction().equals("TIMEDOUTLOGIN");
    }

    /**
     * Returns a SetProxyUserAction when the session is either expired or live and not anonymous.
     * Any other result, including no session, gets the plain login page. lawsonSession stays null
     * when the session is not a LawsonSession, and that null is passed to the action as is.
     */
    protected AuthenticationAction processSetProxyUserAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processSetProxyUser", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        HttpSession session = null;
        // getSessionObject can yield null; the instanceof test is false for null, so the cast
        // below runs only on a real LawsonSession.
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        session = action.getSessionObject();
        LawsonSession lawsonSession = null;
        if (session != null && session instanceof com.lorrovia.security.authen.LawsonSession) {
            lawsonSession = (LawsonSession) session;
        }

        AuthenticationAction returnAction = null;

        // An expired session qualifies without re-authentication. A live anonymous session or a
        // missing one falls through to the login page.
        if ((action instanceof ExpiredSessionAction)
                || (action instanceof ContinueAction && !isAnonymousUser(session)))
            returnAction = new SetProxyUserAction(webRequestCtx,lawsonSession);
        else {
            // The login page is built with no user name, no strike count and empty message text.
            returnAction = getLoginPageAction(webRequestCtx, null, null, "");
        }
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processSetProxyUser", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return returnAction;
    }

    /**
     * Applies the same session test as processSetProxyUserAction and returns a
     * ResetProxyUserAction instead, again passing null when the session is not a LawsonSession.
     */
    protected AuthenticationAction processResetProxyUserAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processResetProxyUser", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();

        session = action.getSessionObject();
        LawsonSession lawsonSession = null;
        if (session != null && session instanceof com.lorrovia.security.authen.LawsonSession) {
            lawsonSession = (LawsonSession) session;
        }

        AuthenticationAction returnAction = null;

        if ((action instanceof ExpiredSessionAction)
                || (action instanceof ContinueAction && !isAnonymousUser(session)))
            returnAction = new ResetProxyUserAction(webRequestCtx,lawsonSession);
        else {
            returnAction = getLoginPageAction(webRequestCtx, null, null, "");
        }
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processResetProxyUser", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return returnAction;

    }

    /**
     * Returns the Diffie-Hellman secret key held on the session. getLoginSuccessfulAction stores
     * that key when the login request carried security assertion data. A result needs both an
     * expired or non-anonymous live session and a non-null key, so a session that logged in
     * without assertion data gets the login page.
     */
    protected AuthenticationAction processGetTransientKeyAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processGetTransientKey", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        session = action.getSessionObject();
        LawsonSession lawsonSession = null;
        if (session != null && session instanceof com.lorrovia.security.authen.LawsonSession) {
            lawsonSession = (LawsonSession) session;
        }
        // Only a LawsonSession can hold the key; any other session type leaves secretKey null and
        // so leads to the login page.
        SecretKeySpec secretKey = (lawsonSession != null) ? lawsonSession.getDHSecretKey() : null;

        AuthenticationAction returnAction = null;

        // Example: a live authenticated session with no stored key fails the second condition and
        // gets the login page, the same as having no session at all.
        if (((action instanceof ExpiredSessionAction) || (action instanceof ContinueAction && !isAnonymousUser(session)))
                && (secretKey != null))
            returnAction = new ReturnTransientKeyAction(webRequestCtx, secretKey);
        else {
            returnAction = getLoginPageAction(webRequestCtx, null, null, "");
        }
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processGetXferUrl", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return returnAction;
    }

    /**
     * Applies the identity changes described in the _xml request parameter, once a usable session
     * is present. StopAction gives the login page. An expired session gives the timed-out login
     * page when it has no NW_ENDPOINTS, or a time-out query page when it has some. Otherwise each
     * SERVICE element is applied in document order. Any exception thrown inside the try block
     * turns the result into CompleteIdentityFailedAction.
     */
    protected AuthenticationAction processCompleteIdentityAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processCompleteIdentityAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        LawsonService relyingSvc = (LawsonService) webRequestCtx.getRequestingService();

        //
        // if the request doesn't have a session and if the request is not a
        // login or inapplet request, stop
        //
        if (action instanceof StopAction) {

            if (traceLogging) {
                Message msg = new Message("Session is null and current request is not an authentication request, redirect to login page.");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // The login page is built with no user, no strike count and empty text, the same as in
            // the other handlers.
            AuthenticationAction tmpAction = getLoginPageAction(webRequestCtx, null, null, "");
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processCompleteIdentityAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return tmpAction;
        }

        if (action instanceof ExpiredSessionAction) {

            session = action.getSessionObject();

            // The session id and last access time are used only in the trace message below.
            String sessId = session.getId();

            if (traceLogging) {
                Message msg = new Message("Session '" + sessId + "' Timed Out. Last access time is "
                        + session.getLastAccessedTime() + " ... Trying to reAuthenticate...");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // An absent or empty NW_ENDPOINTS set leads to the timed-out login page, which is
            // given the expired session cast to LawsonSession. A non-empty set leads to a time-out
            // query page built from the same session.
            Set nwEndPoints = (Set) session.getAttribute("NW_ENDPOINTS");
            if (nwEndPoints == null || nwEndPoints.size() == 0) {
                // Invalid session or unlogged in.Send to login page.

                AuthenticationAction tmpAction = getTimedOutLoginPageAction(webRequestCtx,
                        (LawsonSession) session, null, null, "");
                if (traceLogging) {
                    Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                            "processCompleteIdentityAction", "none" });
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return tmpAction;
            }

            // getTimeOutQueryPageAction also stores TIME_OUT_MODEL on the session;
            // processTimeOutQueryResponseResult reads it back when the query answers arrive.
            AuthenticationAction tmpAction = getTimeOutQueryPageAction(webRequestCtx, null, session);

            if (traceLogging) {
                Message msg = new Message("Invalid authentication on timeout. Sending to timeout login page again.");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processCompleteIdentityAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            return tmpAction;

        }

        try {
            //get list of Actors from XML
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // the XML comes from the request: reject DOCTYPE declarations to keep external entities out
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // If _xml is missing, xml is null and the exception that follows is caught below and
            // reported as CompleteIdentityFailedAction.
            String xml = webRequestCtx.getStringParameter("_xml");
            InputStream is = new ByteArrayInputStream(xml.getBytes());
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            SecurityContext secCtx = webRequestCtx.getSecurityContext();
            // The identity manager is obtained once and reused for every SERVICE element below.
            ILawsonIdentityManager identityMgr = (ILawsonIdentityManager) mf.getIdentityManager(secCtx);

            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message(
                        "Complete Identity - parsing XML to document from request");
               webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // A malformed document, or one carrying a DOCTYPE, throws here; the catch below turns
            // that into the failure action before any identity has changed.
            Document dom = db.parse(is);

            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message(
                        "Complete Identity - parsing XML to document from request completed");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            Element docEle = dom.getDocumentElement();
            // getElementsByTagName searches all descendants, so SERVICE elements are found at any
            // depth. Only the first match of each child field is read.
            NodeList serviceNodes = docEle.getElementsByTagName("SERVICE");
            if (serviceNodes != null) {
                // A document with no SERVICE elements changes nothing and still returns the
                // success action.
                if (serviceNodes.getLength() > 0) {
                    for (int i = 0; i < serviceNodes.getLength(); i++) {
                        String actorName = "";
                        String serviceName = "";
                        String oldIdentityKey = "";
                        String newIdentityKey = "";
                        String newPassword = "";

                        Element serviceEl = (Element) serviceNodes.item(i);
                        NodeList fieldNodes = serviceEl.getElementsByTagName("_ACTORNAME");
                        Element actorNameEl = (Element) fieldNodes.item(0);
                        // A missing field element, or one with no text child, throws here and
                        // fails the request. _NEWPASSWORD is the one exception, since an empty
                        // element there becomes an empty string.
                        actorName = actorNameEl.getFirstChild().getNodeValue().trim();

                        fieldNodes = serviceEl.getElementsByTagName("_SERVICENAME");
                        Element serviceNameEl = (Element) fieldNodes.item(0);
                        serviceName = serviceNameEl.getFirstChild().getNodeValue().trim();

                        fieldNodes = serviceEl.getElementsByTagName("_OLDIDENTITYKEY");
                        Element oldKeyEl = (Element) fieldNodes.item(0);
                        oldIdentityKey = oldKeyEl.getFirstChild().getNodeValue().trim();

                        fieldNodes = serviceEl.getElementsByTagName("_NEWIDENTITYKEY");
                        Element newKeyEl = (Element) fieldNodes.item(0);
                        newIdentityKey = newKeyEl.getFirstChild().getNodeValue();

                        fieldNodes = serviceEl.getElementsByTagName("_NEWPASSWORD");
                        Element newPasswordEl = (Element) fieldNodes.item(0);
                        // An empty _NEWPASSWORD element has no first child, so the password is
                        // stored as an empty string rather than failing the request.
                        if (newPasswordEl.getFirstChild() != null) {
                            newPassword = newPasswordEl.getFirstChild().getNodeValue();
                        } else {
                            newPassword = "";
                        }

                        // The identity is looked up under the User field by the trimmed old key,
                        // within the service named in _SERVICENAME.
                        HashMap identValues = new HashMap();
                        identValues.put("User", oldIdentityKey);
                        LawsonIdentityImpl identity = (com.lorrovia.security.authen.LawsonIdentityImpl) identityMgr
                                .getIdentityForService(secCtx, serviceName, identValues);

                        // When the keys are equal ignoring case, the existing identity is updated
                        // in place with the new spelling and password. Example: old "user1" and
                        // new "User1" update the record, while old "user1" and new "user2" take
                        // the remove-then-create branch.
                        if (oldIdentityKey.equalsIgnoreCase(newIdentityKey)) {
                            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                                Message msg = new Message(
                                        "Complete Identity - updating identity for key " + newIdentityKey);
                                webRequestCtx.getMessageProducer().logTrace(msg);
                            }
                            identity.setIdentityKey(newIdentityKey);
                            identity.setPassword(newPassword);
                            identityMgr.updateIdentity(secCtx, identity);
                            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                                Message msg = new Message("Complete Identity - identity:" + newIdentityKey
                                        + " updated");
                                webRequestCtx.getMessageProducer().logTrace(msg);
                            }

                        } else {
                            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                                Message msg = new Message(
                                        "Complete Identity - removing identity for key " + oldIdentityKey);
                                webRequestCtx.getMessageProducer().logTrace(msg);
                            }
                            // The old identity is removed, and the same object is then reused to
                            // create the new one with a single actor taken from _ACTORNAME. This
                            // method does not restore the removed identity if creation fails, and
                            // changes already made for earlier SERVICE elements also remain.
                            identity.setIdentityKey(oldIdentityKey);
                            identityMgr.removeIdentity(secCtx, identity);
                            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                                Message msg = new Message("Complete Identity - identity:" + oldIdentityKey
                                        + " removed");
                                webRequestCtx.getMessageProducer().logTrace(msg);
                                msg = new Message("Complete Identity - creating identity for key " + newIdentityKey);
                                webRequestCtx.getMessageProducer().logTrace(msg);
                            }
                            List actorList = new ArrayList();
                            actorList.add(actorName);
                            identity.setActorList(actorList);
                            identity.setIdentityKey(newIdentityKey);
                            identity.setPassword(newPassword);
                            identityMgr.createLawsonIdentity(secCtx, identity);
                            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                                Message msg = new Message("Complete Identity - identity:" + newIdentityKey + " created");
                               webRequestCtx.getMessageProducer().logTrace(msg);
                            }
                        }
                    }

                }
            }

            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processCompleteIdentityAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return new CompleteIdentitySuccessfulAction(webRequestCtx);
        } catch (Exception e) {
            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processCompleteIdentityAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return new CompleteIdentityFailedAction(webRequestCtx);
        }
    }

    /**
     * Changes the stored password for the user named in _ssoUser through a chain of checks, each
     * of which can end with a localised status message. The service comes from _ssoServiceName
     * when that is given, and otherwise from the domain's primary service. Only when every check
     * passes is the identity updated and changeSuccessful set. A ChangePasswordAction always
     * carries the flag and the formatted message.
     */
    protected AuthenticationAction processChangePasswordAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processChangePasswordAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        // All five values come straight from the request; _ssoVerifyPass is used only to confirm
        // _ssoNewPass.
        String userName = webRequestCtx.getStringParameter("_ssoUser");
        String currentPassword = webRequestCtx.getStringParameter("_ssoPass");
        String newPassword = webRequestCtx.getStringParameter("_ssoNewPass");
        String verifyPassword = webRequestCtx.getStringParameter("_ssoVerifyPass");
        String serviceName = webRequestCtx.getStringParameter("_ssoServiceName");

        SecurityContext ctx = webRequestCtx.getSecurityContext();
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
        ILawsonSSODomainManager ssoDomainMgr = (ILawsonSSODomainManager) mf.getSSODomainManager(ctx);
        ILawsonSSODomain domain = webRequestCtx.getDomainForRequestingService(ssoDomainMgr);
        
        LawsonService service = null;
        // A null or empty _ssoServiceName falls back to the primary service of the requesting
        // service's domain.
        if (serviceName != null && !serviceName.equals(""))
        {
            LawsonServiceManager lsm = mf.getServiceManager(ctx);
            service = lsm.getServiceForName(ctx, serviceName);
        }
        else
        {
            service = ssoDomainMgr.getPrimaryServiceForDomain(webRequestCtx.getSecurityContext(), domain);
        } 
        // The login scheme always comes from the domain, even when a named service was chosen
        // above, so the XRefLookup test below looks at the domain's procedure.
        LawsonLoginScheme loginScheme = ssoDomainMgr.getLoginSchemeForDomain(webRequestCtx.getSecurityContext(), domain);
        
        String loginProcedure = loginScheme.getLoginProcedure();
        
        boolean changeSuccessful = false;
        Message statusMessage = null;
        // set when the status message carries password values and must stay out of the trace log
        boolean statusHasPasswords = false;
        
        // The property must equal "TRUE" exactly; "true", any other value or a missing property
        // gives the not-enabled message.
        if (service.getServiceProperty("ChangePassword") != null
                && service.getServiceProperty("ChangePassword").equals("TRUE"))
        { // see if service is enabled to support password changes
            // Only the XRefLookup procedure, compared ignoring case, supports changes here. Any
            // other procedure name is placed in the status message.
            if (loginProcedure.equalsIgnoreCase("XRefLookup"))
            { //verify service has XRefLookup login procedure
              ILawsonIdentityManager identityMgr = (ILawsonIdentityManager) mf
                        .getIdentityManager(ctx);
              HashMap identValues = new HashMap();
              identValues.put("User", userName);
              // getIdentityForServiceD is used here, with the user name under the User key; a null
              // result gives the unknown-user message.
              LawsonIdentityImpl identity = (com.lorrovia.security.authen.LawsonIdentityImpl) identityMgr
                    .getIdentityForServiceD(ctx, service.getServiceName(), identValues);
                if (identity != null)
                {
                  // Exactly one actor is required. A null list, an empty one or one with several
                  // actors all give the same unknown-user message as a missing identity.
                  if (identity.getActorList(ctx) != null && identity.getActorList(ctx).size() == 1)
                  { // make sure we got one identity (and only one) from xref
                    // The stored password and _ssoPass are compared with case-sensitive equals.
                    if (identity.getPassword().equals(currentPassword))
                    { // current password matches
                      // A null or empty new password is rejected before the verify comparison, so
                      // updateIdentity never receives a blank password.
                      if (newPassword != null && !newPassword.equals(""))
                      {
                        if (newPassword.equals(verifyPassword))
                        { // send new pwd to xref!
                          identity.setPassword(newPassword);
                          // The update is the last step and runs only after every check passes;
                          // changeSuccessful is set only after it returns.
                          identityMgr.updateIdentity(ctx, identity);
                          statusMessage = new Message(AuthenMessages.class,
                                "security.authen.password_change_successful", userName, webRequestCtx.getReq().getLocale());
                          changeSuccessful = true;
                        }
                        else
                        { // verification password not same as new password
                          statusMessage = new Message(AuthenMessages.class,
                                "security.authen.password_change_verification_failed", new Object[] { newPassword,
                                        verifyPassword });
                          // This message embeds both password values, so the flag keeps it out of
                          // the trace log below; the message is still placed in the returned
                          // ChangePasswordAction.
                          statusHasPasswords = true;
                        }
                      }
                      else
                      { // new password is blank
                        statusMessage = new Message(AuthenMessages.class,
                              "security.authen.password_new_password_invalid",webRequestCtx.getReq().getLocale());
                      }
                    }
                    else
                    { // current password not correct
                      statusMessage = new Message(AuthenMessages.class, "security.authen.password_incorrect",
                            userName, webRequestCtx.getReq().getLocale());
                    }
                  }
                  else
                  { // identity not found or too many found
                    statusMessage = new Message(AuthenMessages.class, "security.authen.userid_unknown", userName, webRequestCtx.getReq().getLocale());
                  }
                }
                else
                { // identity not found
                  statusMessage = new Message(AuthenMessages.class, "security.authen.userid_unknown", userName, webRequestCtx.getReq().getLocale());
                }    
            }
            else
            { // not supported login procedure
                statusMessage = new Message(AuthenMessages.class, "security.authen.password_change_invalid_login_procedure",
                        loginProcedure, webRequestCtx.getReq().getLocale());
            }
        }
        
        else
        { // service is not enabled for changing passwords
            statusMessage = new Message(AuthenMessages.class, "security.authen.password_change_not_enabled", webRequestCtx.getReq().getLocale());
        }
        if (traceLogging)
        {
            if (!statusHasPasswords) {
                webRequestCtx.getMessageProducer().logTrace(statusMessage);
            }
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processChangePasswordAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        // Every branch above assigns statusMessage, so getFormattedMessage is always called on a
        // non-null message.
        return new ChangePasswordAction(webRequestCtx, changeSuccessful, statusMessage.getFormattedMessage());
    }

    /**
     * Handles the default LOGINASSERT path. When the local session cannot serve the request, it
     * redirects to the authenticating service's SSO URL with a follow-up _action; otherwise it
     * migrates the session. No session leads to LOGINASSERT. An expired session leads to
     * TIMEOUTASSERT without NW_ENDPOINTS and to TIMEOUTQUERY with them. An anonymous session on a
     * service without anonymous support leads to TIMEOUTASSERT.
     */
    protected AuthenticationAction processNonPrimaryLoginAssertionAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processNonPrimaryLoginAssertionAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        LawsonService relyingSvc = (LawsonService) webRequestCtx.getRequestingService();

        if (action instanceof StopAction) {
            try {
            SecurityContext ctx = webRequestCtx.getSecurityContext();
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
            // Each redirect branch repeats the same lookup: the manager factory, then the HTTP
            // endpoint group, then the client service manager, and finally the authenticating
            // service's SSO URL for that endpoint group.
            HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mf.getHEPManager(ctx));
            ILawsonClntServiceManager svcMgr = mf.getClntServiceManager(ctx);
            LawsonService svc = svcMgr.getServiceForName(ctx,webRequestCtx.getAuthenticatingService());

            String loginURL = ((IWebLawsonService) svc).getSSOServiceURL(ctx,webRequestCtx.getMessageProducer(),svcMgr,hepGrp);

            // Example: for SSO URL U the redirect is U?_action=LOGINASSERT&_ssoAuthUrl=<encoded
            // originating URI>&_ssoOrigUrl=<encoded originating URL>&_serviceName=<requesting
            // service>. Only the two URLs are UTF-8 URL-encoded.
            loginURL = loginURL + "?_action=LOGINASSERT"
                    + "&_ssoAuthUrl=" + URLEncoder.encode(webRequestCtx.getOriginatingURIParameter(), "UTF-8")
                    + "&_ssoOrigUrl=" + URLEncoder.encode(webRequestCtx.getOriginatingURLParameter(true), "UTF-8")
                    +  "&_serviceName=" + webRequestCtx.getRequestingService(true);

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processNonPrimaryLoginAssertionAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return new RedirectAction(loginURL, webRequestCtx);
            } catch (Exception e) {
                // Any failure while building the redirect becomes a SecurityAuthenException with
                // the NOGO key and the cause attached. That includes an unsupported encoding and a
                // service that is not an IWebLawsonService.
                throw new SecurityAuthenException("security.authen.NOGO_NONPRIMARY_LOGIN_ASSERTION", e);
            }
        }

        // An expired session never gets a local migration here; the authenticating service decides
        // what happens next through the TIMEOUTASSERT or TIMEOUTQUERY action.
        if (action instanceof ExpiredSessionAction) {

            session = action.getSessionObject();
            String sessId = session.getId();
            if (traceLogging) {
                Message msg = new Message("Session '" + sessId + "' Timed Out. Last access time is "
                        + session.getLastAccessedTime() + " ... Trying to reAuthenticate...");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            Set nwEndPoints = (Set) session.getAttribute("NW_ENDPOINTS");
            if (nwEndPoints == null || nwEndPoints.size() == 0) {
                // Invalid session or unlogged in.Send to login page.

                try {
                SecurityContext ctx = webRequestCtx.getSecurityContext();
                ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
                HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mf.getHEPManager(ctx));
                ILawsonClntServiceManager svcMgr = mf.getClntServiceManager(ctx);
                LawsonService svc = svcMgr.getServiceForName(ctx,webRequestCtx.getAuthenticatingService());

                String loginURL = ((IWebLawsonService) svc).getSSOServiceURL(ctx,webRequestCtx.getMessageProducer(),svcMgr,hepGrp);

                // With no endpoints recorded there is nothing to query, so the assertion goes
                // straight to the timeout login handling.
                loginURL = loginURL + "?_action=TIMEOUTASSERT"
                        + "&_ssoAuthUrl=" + URLEncoder.encode(webRequestCtx.getOriginatingURIParameter(), "UTF-8")
                        + "&_ssoOrigUrl=" + URLEncoder.encode(webRequestCtx.getOriginatingURLParameter(true), "UTF-8")
                        +  "&_serviceName=" + webRequestCtx.getRequestingService(true);

                if (traceLogging) {
                    Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                            "processNonPrimaryLoginAssertionAction", "none" });
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return new RedirectAction(loginURL, webRequestCtx);
                } catch (Exception e) {
                    throw new SecurityAuthenException("security.authen.NOGO_NONPRIMARY_LOGIN_ASSERTION", e);
                }

            }
            else {
                try {
                    SecurityContext ctx = webRequestCtx.getSecurityContext();
                    ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
                    HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mf.getHEPManager(ctx));
                    ILawsonClntServiceManager svcMgr = mf.getClntServiceManager(ctx);
                    LawsonService svc = svcMgr.getServiceForName(ctx,webRequestCtx.getAuthenticatingService());

                    String loginURL = ((IWebLawsonService) svc).getSSOServiceURL(ctx,webRequestCtx.getMessageProducer(),svcMgr,hepGrp);

                    // With endpoints recorded, TIMEOUTQUERY asks the authenticating service to
                    // poll them before the user has to log in again.
                    loginURL = loginURL + "?_action=TIMEOUTQUERY"
                            + "&_ssoAuthUrl="
                                  + URLEncoder.encode(webRequestCtx.getOriginatingURIParameter(), "UTF-8")
                            + "&_ssoOrigUrl="
                                  + URLEncoder.encode(webRequestCtx.getOriginatingURLParameter(true), "UTF-8")
                            +  "&_serviceName="
                                   + webRequestCtx.getRequestingService(true);

                            if (traceLogging) {
                        Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                                "processNonPrimaryLoginAssertionAction", "none" });
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }

                    return new RedirectAction(loginURL, webRequestCtx);
                } catch (Exception e) {

                    throw new SecurityAuthenException("security.authen.NOGO_NONPRIMARY_LOGIN_ASSERTION", e);
                }
            }
        }
        // Only a live session reaches this point. ACTOR is compared with the literal "Anonymous",
        // constant first, so a missing attribute counts as not anonymous.
        session = action.getSessionObject();
        if ("Anonymous".equals(session.getAttribute("ACTOR"))
                && !relyingSvc.supportsAnonymousUsers()) {
            try {
                SecurityContext ctx = webRequestCtx.getSecurityContext();
                ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
                HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mf.getHEPManager(ctx));
                ILawsonClntServiceManager svcMgr = mf.getClntServiceManager(ctx);
                LawsonService svc = svcMgr.getServiceForName(ctx,webRequestCtx.getAuthenticatingService());

                String loginURL = ((IWebLawsonService) svc).getSSOServiceURL(ctx,webRequestCtx.getMessageProducer(),svcMgr,hepGrp);

                // An anonymous session uses the same TIMEOUTASSERT redirect as an expired session
                // without endpoints.
                loginURL = loginURL + "?_action=TIMEOUTASSERT"
                        + "&_ssoAuthUrl=" + URLEncoder.encode(webRequestCtx.getOriginatingURIParameter(), "UTF-8")
                        + "&_ssoOrigUrl=" + URLEncoder.encode(webRequestCtx.getOriginatingURLParameter(true), "UTF-8")
                        +  "&_serviceName=" + webRequestCtx.getRequestingService(true);

                if (traceLogging) {
                    Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                            "processNonPrimaryLoginAssertionAction", "none" });
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return new RedirectAction(loginURL, webRequestCtx);
            } catch (Exception e) {

                throw new SecurityAuthenException("security.authen.NOGO_NONPRIMARY_LOGIN_ASSERTION", e);
            }
        }
        // A usable session ends in a MigrateSessionAction, which carries the trust response and
        // the ACTOR to the relying service.
        AuthenticationAction tmpAction = getMigrateSessionAction(webRequestCtx, session);

        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processLoginAssertionAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return tmpAction;
    }

    /**
     * Wraps the session found by the local check in a PingAction. That session may be null. The
     * action type is not inspected, so expired and missing sessions also get a ping reply.
     */
    protected AuthenticationAction processPingAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processPingAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        session = action.getSessionObject();
        AuthenticationAction tmpAction = new PingAction(webRequestCtx, session);

        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processPingAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return tmpAction;
    }

    /**
     * process a login request
     */
    protected AuthenticationAction processLoginAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Authenticates a login request and then creates the session. It refuses to run over an
        // expired or authenticated session by throwing login_already_done, while an anonymous
        // session is kept and upgraded by createNewSession. The domain's primary service decides
        // how validation and authentication are done: a compound scheme when the service has a
        // login scheme expression, and the domain's single scheme otherwise.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processLoginAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        try {
            HttpSession session = null;
            AuthenticationAction action = webRequestCtx.checkForLocalSession();
            session = action.getSessionObject();

            //
            // if the request has a session check if it is unauthen session
            // if yes,fall through to create a new session
            // if no,that means user has been already logged in
            //
            if ((action instanceof ExpiredSessionAction)
                    || (action instanceof ContinueAction && !isAnonymousUser(session))) {
                if (traceLogging) {
                    Message msg = new Message(AuthenMessages.class, "security.authen.login_already_done");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                // The trace entry and this exception use the same key, so the client sees the same
                // reason the trace records.
                throw new SecurityAuthenException("security.authen.login_already_done");
            }
            //
            // handle the login/inapplet request
            //
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext());
            ILawsonSSODomainManager domainMgr = (ILawsonSSODomainManager) mgr.getSSODomainManager(webRequestCtx.getSecurityContext());
            ILawsonSSODomain domain = getSSODomain(webRequestCtx);
            LawsonService service = domainMgr.getPrimaryServiceForDomain(webRequestCtx.getSecurityContext(), domain);
            AuthenticationAction tempAction = null;
            // Both branches make the same two calls: validateLoginRequest, which throws
            // invalid_login_request on false, and then authenticate. Only the scheme object
            // differs.
            if (service.hasLoginSchemeExpression()) {
                LawsonCompoundLoginScheme compoundLoginScheme = domainMgr.getCompoundLoginSchemeForDomain(webRequestCtx.getSecurityContext(), domain);
                if (!compoundLoginScheme.validateLoginRequest(webRequestCtx)) {
                    if (traceLogging) {
                        Message msg = new Message(AuthenMessages.class, "security.authen.invalid_login_request");
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }
                    throw new SecurityAuthenException("security.authen.invalid_login_request");
                }
                if (traceLogging) {
                    Message msg = new Message("Authenticating...");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                tempAction = compoundLoginScheme.authenticate(webRequestCtx.getSecurityContext(), webRequestCtx);
                
            } else {
                LawsonLoginScheme loginScheme = domainMgr.getLoginSchemeForDomain(webRequestCtx.getSecurityContext(), domain);
                
                if (!((ILawsonLoginScheme)loginScheme).validateLoginRequest(webRequestCtx)) {
                    if (traceLogging) {
                        Message msg = new Message(AuthenMessages.class, "security.authen.invalid_login_request");
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }
                    throw new SecurityAuthenException("security.authen.invalid_login_request");
                }
                if (traceLogging) {
                    Message msg = new Message("Authenticating...");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                tempAction = ((ILawsonLoginScheme)loginScheme).authenticate(webRequestCtx.getSecurityContext(), webRequestCtx);            
            }
            
         // String holding the login procedure
			String loginProc="";
            // The procedure is looked up again after authentication. For a compound scheme it
            // comes through the login scheme manager for the service; otherwise it comes from the
            // domain scheme. It controls the failure handling and the session flag below.
            if (service.hasLoginSchemeExpression()) {
               LawsonLoginSchemeManager lsm = mgr.getLoginSchemeManager();
               LawsonCompoundLoginScheme compoundLoginScheme = lsm.getCompoundLoginScheme(webRequestCtx.getSecurityContext(), service);
               loginProc = compoundLoginScheme.getLoginProcedure(webRequestCtx.getSecurityContext());
            } else {
               LawsonLoginScheme loginScheme = domainMgr.getLoginSchemeForDomain(webRequestCtx.getSecurityContext(), domain);
               loginProc = loginScheme.getLoginProcedure();
            }
            // Any result other than ContinueAction is a failed or partial login.
            // SecurityErrorAction is returned as is, and so is AuthenticationRetryAction under the
            // PKI procedure checked by name. PwdResetAction goes on to create a session as a
            // success would. Anything else becomes the login page with retry data.
            if (!(tempAction instanceof ContinueAction)) {
                //send redirect to login page
                if (traceLogging) {
                    Message msg = new Message("Invalid authentication. Sending to login page again.");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
          
                //if the user is unsuccessful in logging in and the authen module is IBMPKI, send redirect to login page without adding retry logic
		if (tempAction instanceof SecurityErrorAction || (loginProc.equals("IBMPKI") && (tempAction instanceof AuthenticationRetryAction) ) ) {
		   return tempAction;
		} else if (tempAction instanceof PwdResetAction) {
		   // password reset: continue with session creation
		} else {
                   return getLoginRetryPageAction(webRequestCtx, tempAction);
		}
            }
            if (traceLogging) {
                Message msg = new Message(
                        "Authentication successful for user " + webRequestCtx.getStringParameter("SSO_USERNAME"));
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // createNewSession reuses the anonymous session when there is one, so its id is kept;
            // if that fails, the session is destroyed and the error rethrown.
            session = createNewSession(tempAction, webRequestCtx, session);
            
            // if the authentication is done using IBM PKI certificate
            //set the property checkSessionTime property for the session to false
            if (loginProc.equals("IBMPKI") && (session instanceof com.lorrovia.security.authen.LawsonSession)) {
               ((com.lorrovia.security.authen.LawsonSession) session).setCheckSessionTime(false);
            }
            if (traceLogging) {
                Message msg = new Message("Session Id is " + session.getId());
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // Only programmatic clients are sent to complete their identity. Browser clients get
            // the success action even when the identity is incomplete.
            if (webRequestCtx.isProgrammaticClient() && !isIdentityComplete(webRequestCtx, session)) {

                if (traceLogging) {
                    Message msg = new Message("Identity is not complete!  Returning IdentityCompleteAction.");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return getIdentityCompleteAction(webRequestCtx, session);
            } else {
                if (traceLogging) {
                    Message msg = new Message("Returning LoginSuccessfulAction.");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }

                return getLoginSuccessfulAction(webRequestCtx, session);
            }
        } finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processLoginAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }

    /**
     * Returns a transfer URL that AuthenUtil.formXferUrl builds from the session id, ACTOR and
     * SSO_USERNAME. It uses the same expired-or-authenticated test as the proxy-user handlers; any
     * other case gets the login page.
     */
    protected AuthenticationAction processGetXferUrl(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processGetXferUrl", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        session = action.getSessionObject();

        AuthenticationAction returnAction;
        if ((action instanceof ExpiredSessionAction)
                || (action instanceof ContinueAction && !isAnonymousUser(session))) {
            // An expired session still supplies its id and attributes, so a transfer URL can be
            // issued without re-authentication.
            String sessionID = session.getId();
            String actor = (String) session.getAttribute("ACTOR");
            String username = (String) session.getAttribute("SSO_USERNAME");
            String xferUrl = AuthenUtil.formXferUrl(webRequestCtx,sessionID,actor,username);
            returnAction = new ReturnXferUrlAction(webRequestCtx, xferUrl);

        } else {
            returnAction = getLoginPageAction(webRequestCtx, null, null, "");
        }
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processGetXferUrl", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return returnAction;
    }

    /**
     * Resolves a login assertion on this box, without redirecting to the authenticating service as
     * processNonPrimaryLoginAssertionAction does. The result is a MigrateSessionAction for an
     * existing or new anonymous session, or else a login or timeout page. With no session,
     * services that support anonymous users get a fresh anonymous session and the rest get the
     * login page.
     */
    protected AuthenticationAction processLoginAssertionAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processLoginAssertionAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        LawsonService relyingSvc = (LawsonService) webRequestCtx.getRequestingService();
        if (action instanceof StopAction) {

            // If this is a security error that occurs this is probably
            // about the session being invalid.  Just return.
            if (action instanceof SecurityErrorAction) {
                if (traceLogging) {
                    Message msg = new Message("A security error has occurred during assertion.  Session may be invalid.");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return action;
            }
            else
            {
                if (traceLogging) {
                    Message msg = new Message(
                        "Session is null and current request is not an authentication request, redirect to login page.");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                // Anonymous support on the relying service decides between the login page and an
                // anonymous session for a request that has no session.
                if (!relyingSvc.supportsAnonymousUsers()) {
                    AuthenticationAction tmpAction = getLoginPageAction(webRequestCtx, null, null, "");
                    if (traceLogging) {
                        Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                            "processLoginAssertionAction", "none" });
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }
                    return tmpAction;
                }
                // The new anonymous session falls through to the migrate-session action at the
                // end, the same as an existing session.
                session = createAnonymousSession(webRequestCtx);
            }
        } else if (action instanceof ExpiredSessionAction) {
            session = action.getSessionObject();

            String sessId = session.getId();
            if (traceLogging) {
                Message msg = new Message("Session '" + sessId + "' Timed Out. Last access time is "
                        + session.getLastAccessedTime() + " ... Trying to reAuthenticate...");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            // With no endpoints there is nothing to query, so the user goes straight to the
            // timed-out login page for this session.
            Set nwEndPoints = (Set) session.getAttribute("NW_ENDPOINTS");
            if (nwEndPoints == null || nwEndPoints.size() == 0) {
                // Invalid session or unlogged in.Send to login page.

                AuthenticationAction tmpAction = getTimedOutLoginPageAction(webRequestCtx,
                        (LawsonSession) session, null, null, "");
                if (traceLogging) {
                    Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                            "processLoginAssertionAction", "none" });
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return tmpAction;

            }
            AuthenticationAction tmpAction = getTimeOutQueryPageAction(webRequestCtx, null, session);
            // The query page is built first because it stores TIME_OUT_MODEL on this session.
            // Boolean.parseBoolean gives false for a missing property or any value other than
            // "true" ignoring case, so the session is destroyed only when destroy.expired.session
            // is true.
            if(Boolean.parseBoolean(LawsonSessionSecurity.getSecureSessionProperty("destroy.expired.session"))) {
                //Expire the session.
                webRequestCtx.destroyLocalSession(session);
            }

            if (traceLogging) {
                Message msg = new Message("Invalid authentication on timeout. Sending to timeout login page again.");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processLoginAssertionAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return tmpAction;
        } else {
            session = action.getSessionObject();
            // A live anonymous session on a service that rejects anonymous users gets the login
            // page; every other live session is migrated.
            if ("Anonymous".equals(session.getAttribute("ACTOR"))
                    && !relyingSvc.supportsAnonymousUsers()) {
                AuthenticationAction tmpAction = getLoginPageAction(webRequestCtx, null, null, "");
                if (traceLogging) {
                    Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                            "processLoginAssertionAction", "none" });
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return tmpAction;
            }
        }

        AuthenticationAction tmpAction = getMigrateSessionAction(webRequestCtx, session);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processLoginAssertionAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return tmpAction;
    }

    /**
     * Migrates the existing session when it is expired, or live and not anonymous, and returns the
     * login page otherwise. Expired sessions are migrated here without re-authentication.
     */
    protected AuthenticationAction processLoginRequiredAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processLoginRequiredAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        LawsonService relyingSvc = (LawsonService) webRequestCtx.getRequestingService();

        // A null session skips both tests and leads straight to the login page.
        session = action.getSessionObject();
        if (session != null) {

            if (action instanceof ExpiredSessionAction) {

                AuthenticationAction tmpAction = getMigrateSessionAction(webRequestCtx,session);
                if (traceLogging) {
                    Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                            "processLoginRequiredAction", "none" });
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return tmpAction;
            } else if (action instanceof ContinueAction && !isAnonymousUser(session)) {
                AuthenticationAction tmpAction = getMigrateSessionAction(webRequestCtx,session);
                if (traceLogging) {
                    Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                            "processLoginRequiredAction", "none" });
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return tmpAction;
            }
        }
        AuthenticationAction tmpAction = getLoginPageAction(webRequestCtx, null, null, "");
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processLoginRequiredAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return tmpAction;
    }

    /**
     * handle logout request
     */
    protected AuthenticationAction processLogoutAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Starts a logout. The session check uses the WebSessionManager of the primordial context
        // when the asserting interactor supplies one, and the request's own context otherwise.
        // Without a session, the logged-out page is returned at once. Otherwise the session is
        // marked as logging out, and the method either returns a broadcast logging-out page (when
        // NW_ENDPOINTS is non-empty) or finishes the logout directly.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processLogoutAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        HttpSession session = null;

        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext());
        AssertingAuthenticationInteractor assertingInteractor = mf.getAssertingAuthenticationInteractor();
        SecurityContext ctx = assertingInteractor.getPrimordialContext(webRequestCtx);
        if (ctx == null) {
            if (traceLogging) {
                Message msg = new Message("Primordial context is not available.  Using system context instead.");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            ctx = webRequestCtx.getSecurityContext();
        }
        // The service manager is taken from the same context chosen above, so the session check
        // and a later destroy use the same manager.
        LawsonServiceManager svcMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx);
        WebSessionManager webSessionMgr = ((ILawsonClntServiceManager) svcMgr).getWebSessionManager(ctx);
        AuthenticationAction action = null;
        action = webSessionMgr.checkForLocalSession(webRequestCtx);
        // Only expired and live sessions are kept; any other action leaves session null and leads
        // to the early logged-out page.
        if (action instanceof ExpiredSessionAction || action instanceof ContinueAction) {
            session = action.getSessionObject();
        }

        if (session == null) {
            // no local session left to log out
            AuthenticationAction tmpAction = getLoggedOutPageAction(webRequestCtx, null, null,webRequestCtx.getStringParameter("_loggedOutUrl"));
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processLogoutAction", "session" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return tmpAction;
        }
        // The _loggedOutUrl stored here is read back by processLoggedOutAction when it builds the
        // final page.
        webSessionMgr.markLogoutInitiated(webRequestCtx,session);
        if (webRequestCtx.getStringParameter("_loggedOutUrl") != null)
           session.setAttribute("_loggedOutUrl", webRequestCtx.getStringParameter("_loggedOutUrl"));
        //
        // if broadcast model used
        //
        Set nwEndPoints = (Set) session.getAttribute("NW_ENDPOINTS");
        // Both this test and getBcastModel require a non-empty NW_ENDPOINTS set, so the broadcast
        // page normally carries a model.
        if (nwEndPoints != null && nwEndPoints.size() != 0) {
            if (traceLogging) {
                Message msg = new Message("Log out initiated on primary box");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            // LOG_OUT_MODEL is stored only when a model was built, so a later request can find the
            // broadcast it belongs to.
            LoggingOutPageAction retAction = (LoggingOutPageAction) getLoggingOutPageAction(webRequestCtx, null, session);
            if (retAction.getBroadcastModel() != null)
                session.setAttribute("LOG_OUT_MODEL", retAction.getBroadcastModel());

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processLogoutAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return retAction;
        }

        // processLoggedOutAction throws destroy_before_logout unless its own session check reports
        // InvalidSessionAction at that point.
        AuthenticationAction tmpAction = processLoggedOutAction(webRequestCtx);

        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processLogoutAction", "no broadcast" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return tmpAction;
    }

    /**
     * Answers a time-out query from another endpoint. It redirects back to _relyingURI with
     * _action=TIMEOUTQUERYRESULT, adding _result=YES when the local session is expired or missing
     * and _result=NO when it is still usable. Programmatic clients get null instead of the YES
     * redirect. Example: "/sso" becomes "/sso?_action=TIMEOUTQUERYRESULT&_result=YES", while
     * "/sso?x=1" gets "&" instead of "?".
     */
    protected AuthenticationAction processTimeoutQueryAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        AuthenticationAction action = webRequestCtx.checkForLocalSession();

        if (action instanceof ExpiredSessionAction || action instanceof StopAction) {
            // session expired or gone: programmatic clients get no action
            if (webRequestCtx.isProgrammaticClient()) {
                return null;
            } else {
                //Timeout Query is not valid, Sending to relyingService
                String redirectURL = webRequestCtx.getStringParameter("_relyingURI");
                // A missing _relyingURI throws on either branch, because there is nowhere to send
                // the answer.
                if (redirectURL == null)
                    throw new GeneralLawsonSecurityException("No Relying URL");

                redirectURL = redirectURL + ((redirectURL.indexOf('?') == -1) ? "?" : "&");
                redirectURL = redirectURL + "_action=TIMEOUTQUERYRESULT";
                redirectURL = redirectURL + "&_result=YES";
                return new RedirectAction(redirectURL, webRequestCtx);   
            }

        } else {
            //Timeout Query is valid, Sending to relyingService
            String redirectURL = webRequestCtx.getStringParameter("_relyingURI");
            if (redirectURL == null)
                throw new GeneralLawsonSecurityException("No Relying URL");

            redirectURL = redirectURL + ((redirectURL.indexOf('?') == -1) ? "?" : "&");
            redirectURL = redirectURL + "_action=TIMEOUTQUERYRESULT";
            redirectURL = redirectURL + "&_result=NO";
            return new RedirectAction(redirectURL, webRequestCtx);

        }

    }

    /**
     * Handles TIMEOUTASSERT. An expired session leads to the timed-out login page when it has no
     * NW_ENDPOINTS, and to a time-out query page when it has some. No session, or an invalid one,
     * leads to the login page. A live session gets a ReactivateSessionAction, which sends the user
     * back through the relying service. No entry or exit trace is written here.
     */
    protected AuthenticationAction processTimeoutAssertionAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);

        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        if (action instanceof ExpiredSessionAction) {
            HttpSession session = action.getSessionObject();
            String sessId = session.getId();
            if (traceLogging) {
                Message msg = new Message("Session '" + sessId + "' Timed Out. Last access time is "
                        + session.getLastAccessedTime() + " ... Trying to reAuthenticate...");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            Set nwEndPoints = (Set) session.getAttribute("NW_ENDPOINTS");
            if (nwEndPoints == null || nwEndPoints.size() == 0) {
                // Invalid session or unlogged in.Send to login page.
                return getTimedOutLoginPageAction(webRequestCtx, (LawsonSession) session, null, null, "");
            }
            if (traceLogging) {
                Message msg = new Message("Invalid authentication on timeout. Sending to timeout login page again.");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return getTimeOutQueryPageAction(webRequestCtx, null, session);
        } else if (action instanceof StopAction || action instanceof InvalidSessionAction) {
            if (traceLogging) {
                Message msg = new Message("Session orphaned and cleaned up since timeout. Sending to login page again.");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return getLoginPageAction(webRequestCtx, null, null, "");
        }
        // Any other result, normally ContinueAction, means the session is still live here.
        HttpSession session = action.getSessionObject();
        return getReactivateSessionAction(webRequestCtx, session);
    }

    /**
     * handle _ACTION=LOGOUTLOCAL
     */
    protected AuthenticationAction processLocalLogoutAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {

        // Destroys the local session when another endpoint asks, replying SUCCESS, or ERROR when
        // the check returns StopAction or the destroy throws GeneralLawsonSecurityException.
        // Exceptions of other types propagate.
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        LawsonServiceManager svcMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx);
        WebSessionManager webSessionMgr = ((ILawsonClntServiceManager) svcMgr).getWebSessionManager(ctx);
        AuthenticationAction action = null;
        action = webSessionMgr.checkForLocalSession(webRequestCtx);
        try {

            //
            // if session is invalid, stop
            //
            if (!(action instanceof StopAction)) {
                // Any result other than StopAction has its session destroyed, whether that session
                // is live or expired.
                webSessionMgr.destroyLocalSession(webRequestCtx, action.getSessionObject());
                return getLocalLogoutReplyAction(webRequestCtx, "SUCCESS");
            }
        } catch (GeneralLawsonSecurityException e) {
            // reported as ERROR below
        }
        return getLocalLogoutReplyAction(webRequestCtx, "ERROR");
    }

    /**
     * process the logged out action
     */
    protected AuthenticationAction processLoggedOutAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Completes a logout on this box. The session is found by cookie or, failing that, by the
        // LA_SESSION_ID parameter. Any result other than InvalidSessionAction aborts with
        // destroy_before_logout. The login procedure then chooses how to end. JAAS without _local
        // returns the logged-out page and leaves the session as it is. Every other procedure
        // destroys the session, clears the SSO.TRACING and SSO.TKM cookies, and returns the
        // logged-out page.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processLoggedOutAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        try {
            webRequestCtx.getRequestingService(true);

            SecurityContext ctx = webRequestCtx.getSecurityContext();
            LawsonServiceManager svcMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx);
            WebSessionManager webSessionMgr = ((ILawsonClntServiceManager) svcMgr).getWebSessionManager(ctx);

            AuthenticationAction action = null;
            HttpSession session = null;
            action = webSessionMgr.checkForLocalSession(webRequestCtx);
            // LA_SESSION_ID lets a request without the session cookie name the session to look up.
            if (action instanceof StopAction) {
                String sessionId = webRequestCtx.getStringParameter("LA_SESSION_ID");
                if (sessionId != null)
                    action = webSessionMgr.checkForLocalSession(webRequestCtx, sessionId);
            }
            // if session is valid
            //
            if (!(action instanceof InvalidSessionAction)) {
                session = action.getSessionObject();

                if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                    Message msg = new Message(AuthenMessages.class, "security.authen.destroy_before_logout");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                throw new SecurityAuthenException("security.authen.destroy_before_logout");

            }

            // The procedure comes from the compound scheme when the domain service has a login
            // scheme expression, and from the domain's single scheme otherwise.
            LawsonService service = webRequestCtx.getDomainManagerForRequestingService().getDomainService(ctx);
            String loginProc = null;
            
            if (service.hasLoginSchemeExpression()) {
               ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(ctx);
               LawsonLoginSchemeManager lsm = mgr.getLoginSchemeManager();
               LawsonCompoundLoginScheme compoundLoginScheme = lsm.getCompoundLoginScheme(ctx, service);
               loginProc = compoundLoginScheme.getLoginProcedure(ctx);
            } else {
               LawsonLoginScheme loginScheme = webRequestCtx.getDomainManagerForRequestingService().getLoginSchemeForDomain(webRequestCtx.getSecurityContext());
               loginProc = loginScheme.getLoginProcedure();
            }
            if (webRequestCtx != null && webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message("Login Procedure: " + loginProc);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            //
            // if jaas send to login page,else just a redirect url
            //
            if (loginProc.equals("JAAS") && webRequestCtx.getStringParameter("_local") == null) {
                // The JAAS page uses the _loggedOutUrl stored by processLogoutAction together with
                // the LoginId and LA_SESSION_ID parameters; destroyLocalSession is not called on
                // this path.
                session = action.getSessionObject();
                String useLoggedOutURL = (String)session.getAttribute("_loggedOutUrl");

                String userName = webRequestCtx.getStringParameter("LoginId");
                String sessionId = webRequestCtx.getStringParameter("LA_SESSION_ID");
                action = getLoggedOutPageAction(webRequestCtx, sessionId, userName, useLoggedOutURL);
                if (traceLogging) {
                    Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                            "processLoggedOutAction", loginProc });
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                return action;
            }

            session = action.getSessionObject();
            // The stored URL is read before destroyLocalSession runs on the next line. The
            // existing comment below explains the container-session step for the PKI procedure.
            String useLoggedOutURL = (String)session.getAttribute("_loggedOutUrl");
            webSessionMgr.destroyLocalSession(webRequestCtx, session);
	    if (loginProc.equals("IBMPKI")) {
                //invalidate the container session
	        webRequestCtx.getReq().getSession().invalidate();
	    }
            // For DELEGATED, the domain scheme's delegated logged-out URL replaces the stored
            // _loggedOutUrl, even when the delegated value is null.
            if (loginProc.equals("DELEGATED"))
            {
                LawsonLoginScheme loginScheme = webRequestCtx.getDomainManagerForRequestingService().getLoginSchemeForDomain(webRequestCtx.getSecurityContext());
                loginProc = loginScheme.getLoginProcedure();
                useLoggedOutURL = loginScheme.getDelegatedLoggedoutUrl();
            }

            // Each cookie is removed only if the request actually carries it.
            Object tmpObj = webRequestCtx.getCookie("SSO.TRACING");
            if (tmpObj != null)
                webRequestCtx.removeCookie((Cookie) tmpObj);

            tmpObj = webRequestCtx.getCookie("SSO.TKM");
            if (tmpObj != null)
                webRequestCtx.removeCookie((Cookie) tmpObj);

            // The content type is set before the logged-out page action is returned to the
            // handler.
            webRequestCtx.getRes().setContentType("text/html");

            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message("Logged out complete on primary box");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            String userName = webRequestCtx.getStringParameter("LoginId");
            String sessionId = webRequestCtx.getStringParameter("LA_SESSION_ID");
            return getLoggedOutPageAction(webRequestCtx, sessionId, userName, useLoggedOutURL);

        }
        // in any case, log this
        finally {
            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processLoggedOutAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }

    /**
     * Handle response to a relogin request
     */
    protected AuthenticationAction processReloginAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Re-authenticates the user of an existing session against the domain's login scheme. No
        // session throws invalid_expired_request, and an invalid request throws
        // invalid_login_request. A failed authentication returns the login retry page. On success,
        // reactivateSession refreshes the session only if _ssoUser matches the session's user, and
        // the success action is returned in either case.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        //
        // if the request doesn't have a session and if the request is not a
        // login or inapplet request, stop
        //
        if (action instanceof StopAction) {
            throw new SecurityAuthenException("security.authen.invalid_expired_request");
        }
        HttpSession session = action.getSessionObject();
        //
        // handle the login/inapplet request
        //

        LawsonLoginScheme loginScheme = webRequestCtx.getDomainManagerForRequestingService().getLoginSchemeForDomain(webRequestCtx.getSecurityContext());
        if (!((ILawsonLoginScheme)loginScheme).validateLoginRequest(webRequestCtx)) {
            throw new SecurityAuthenException("security.authen.invalid_login_request");
        }
        AuthenticationAction loginAction = ((ILawsonLoginScheme)loginScheme).authenticate(webRequestCtx.getSecurityContext(), webRequestCtx);
        // Anything other than ContinueAction, including retry or error actions from the scheme,
        // leads to the login retry page built from that action's parameters.
        if (!(loginAction instanceof ContinueAction)) {
            // Since unable to authenticate send to timeout login page
            if (traceLogging) {
                Message msg = new Message("Sending to timeout login page.");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return getLoginRetryPageAction(webRequestCtx, loginAction);
        }
        if (traceLogging) {
            Message msg = new Message(
                    "Authentication on timeout successful for user " + webRequestCtx.getStringParameter("SSO_USERNAME"));
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        session = reactivateSession(loginAction, webRequestCtx, session);
        if (traceLogging) {
            Message msg = new Message("Reactivated Session " + session.getId() + ". Last access time is "
                    + session.getLastAccessedTime());
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return getLoginSuccessfulAction(webRequestCtx, session);

    }

    /**
     * Handle the migrate session action
     */
    protected AuthenticationAction processMigrateSessionAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Receives a session handed over by the asserting service and makes it local. With no
        // local session, a new one is built from the request parameters. An expired session is
        // used as it is, and a live anonymous one is overwritten with the migrated actor. A live
        // authenticated one counts as a repeated migration and gives an error. At the end the user
        // is redirected to the original URL or, with _logininst, to the stored registration page.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processMigrateSessionAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        try {
            SecurityContext ctx = webRequestCtx.getSecurityContext();
            HttpSession session = null;
            LawsonServiceManager svcMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx);
            WebSessionManager webSessionMgr = ((ILawsonClntServiceManager) svcMgr).getWebSessionManager(ctx);
            // The check runs through the client service manager's WebSessionManager directly, the
            // same manager that later creates the migrated session.
            AuthenticationAction action = webSessionMgr.checkForLocalSession(webRequestCtx);

            if (action instanceof StopAction) {
                try {
                    // Passing null makes createLocalMigratedSession create a new container session
                    // and set its cookie.
                    session = createLocalMigratedSession(webSessionMgr, webRequestCtx,null);
                } catch (SecurityAuthenException e) {
                    if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                        Message msg = new Message("Session migration failed. Error \n" + AuthenConstants.getExceptionDetails(e));
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }
                    // A migration failure is returned as an error action rather than thrown, so
                    // the handler can render it.
                    return new SecurityErrorAction(webRequestCtx,
                            new Message(AuthenMessages.class, "security.authen.session_migration_failed"));
                }

                if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                    Message msg = new Message("Session was migrated for the first time.");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            } else if (action instanceof ExpiredSessionAction) {
                // An expired session is kept as it is; its ACTOR is not replaced by the parameters
                // of this request.
                session = action.getSessionObject();
            } else {
                session = action.getSessionObject();
                // With an existing session, createLocalMigratedSession only rewrites ACTOR and
                // RMID and keeps the rest of the anonymous session's attributes.
                if (action instanceof ContinueAction && isAnonymousUser(session)) {
                    // If it's an anonymous user we'll migrate the session.
                    createLocalMigratedSession(webSessionMgr, webRequestCtx,session);

                } else {
                    if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                        Message msg = new Message(
                            "This session was migrated more than once!  Most likely this is occuring because your browser "
                            + "isn't accepting the cookie.  Please check your browser settings.");
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }
                    return new SecurityErrorAction(webRequestCtx,
                        new Message(AuthenMessages.class, "security.authen.too_many_session_migrations", webRequestCtx.getReq().getLocale()));
                }
            }
            String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
            // Without a login instance the flow ends with a redirect to the originating URL, so
            // registration handling is skipped.
            if (loginInstanceKey == null) {
                return new RedirectAction(webRequestCtx.getOriginatingURLParameter(false), webRequestCtx);
            }

            //
            // handle possibility of registration services
            //
            HashMap map = getLoginInstanceMap(webRequestCtx);
            // The login instance map must exist and hold a REGISTERURL entry; otherwise the
            // request fails with invalid_registration_request.
            if (map == null || !map.containsKey("REGISTERURL")) {
                if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                    Message msg = new Message(AuthenMessages.class, "security.authen.invalid_registration_request",
                            "bad url");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                throw new SecurityAuthenException("security.authen.invalid_registration_request",
                        "Bad registration URL in session map.");
            }

            String trustStr = webRequestCtx.getStringParameter("_TKM");

            String service = webRequestCtx.getStringParameter("_serviceName");

            String redirectURL = (String) map.get("REGISTERURL");
            //remove the registration URL from the map
            map.remove("REGISTERURL");
            return new RegistrationPageAction(loginInstanceKey, service, trustStr, redirectURL, webRequestCtx);

        } finally {
            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "processMigrateSessionAction", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }

    /**
     * Turns the _result of a logout broadcast into a BroadcastReplyAction; the session is not
     * consulted.
     */
    protected AuthenticationAction processLogoutBroadcastResult(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);

        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processLogoutBroadcastResult", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        AuthenticationAction result = getBroadcastReplyAction(webRequestCtx);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processLogoutBroadcastResult", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return result;
    }

    /**
     * Relays a session-update broadcast result in the same way as the logout result;
     * _processRequest does not dispatch this handler.
     */
    protected AuthenticationAction processSessionUpdateBroadcastResult(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);

        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processSessionUpdateBroadcastResult", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        AuthenticationAction result = getBroadcastReplyAction(webRequestCtx);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processSessionUpdateBroadcastResult", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return result;
    }

    /**
     * Relays the result of a time-out query broadcast, received as TIMEOUTQUERYRESULT, through
     * getBroadcastReplyAction.
     */
    protected AuthenticationAction processTimeoutQueryBroadcastResult(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);

        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processTimeoutQueryBroadcastResult", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        AuthenticationAction result = getBroadcastReplyAction(webRequestCtx);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processTimeoutQueryBroadcastResult", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return result;
    }

    /**
     * Handle the _action=REGISTER
     */
    protected AuthenticationAction processRegisterAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Only an anonymous session may register. A null session or an authenticated one throws
        // cannot_register with the request's locale.
        HttpSession session = getSession(webRequestCtx);

        if (session != null && isAnonymousUser(session))
            return getRegistrationPageAction(webRequestCtx);
        else
            throw new SecurityAuthenException("security.authen.cannot_register", webRequestCtx.getReq().getLocale());

    }

    /**
     * Logs the user in once registration has finished. It refuses an expired or authenticated
     * session, checks the request with validateCompletedRegistrationRequest, and authenticates the
     * LoginId parameter through authenticateForCompletedRegistration. Success creates or upgrades
     * the session and returns the login-successful action; failure returns the login retry page.
     */
    protected AuthenticationAction processRegisterationComplete(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        session = action.getSessionObject();
        //
        // if the request has a session check if it is unauthen session
        // if yes, fall through to create a new session
        // if no, that means user has been already logged in
        //

        if ((action instanceof ExpiredSessionAction)
                || (action instanceof ContinueAction && !isAnonymousUser(session))) {
            throw new SecurityAuthenException("security.authen.login_already_done");
        }
        LawsonLoginScheme loginScheme = webRequestCtx.getDomainManagerForRequestingService().getLoginSchemeForDomain(webRequestCtx.getSecurityContext());
        if (!((ILawsonLoginScheme)loginScheme).validateCompletedRegistrationRequest(webRequestCtx)) {
            throw new SecurityAuthenException("security.authen.invalid_login_request");
        }
        if (traceLogging) {
            Message msg = new Message("Authenticating...");
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        AuthenticationAction loginAction = ((ILawsonLoginScheme)loginScheme).authenticateForCompletedRegistration(webRequestCtx.getSecurityContext(),
                webRequestCtx, webRequestCtx.getStringParameter("LoginId"));
        if (!(loginAction instanceof ContinueAction)) {
            // send redirect to login page
            if (traceLogging) {
                Message msg = new Message("Invalid authentication. Sending to login page again.");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return getLoginRetryPageAction(webRequestCtx, loginAction);
        }
        if (traceLogging) {
            Message msg = new Message(
                    "Authentication successful for user " + webRequestCtx.getStringParameter("SSO_USERNAME"));
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        // The cast to ContinueAction holds because every other result has already returned above;
        // an anonymous session, if present, is reused.
        session = createNewSession( (ContinueAction) loginAction, webRequestCtx, session);
        if (traceLogging) {
            Message msg = new Message("Session Id is " + session.getId());
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        return getLoginSuccessfulAction(webRequestCtx, session);
    }

    /**
     * Runs the password-reset pages as steps driven by _resetStep: 0 asks for the user, 1 shows
     * the security questions, and any higher step checks the answers. A failed step decrements
     * step, so the page shows the previous stage again with MSG set. Correct answers mark a reset
     * as required, log the user in and return the login-successful action.
     */
    protected AuthenticationAction processPwdResetAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        Message msgOut = null;
        HashMap<String,String> params = new HashMap<String,String>();
        String origURL = null;
        SecurityContext ctx = webRequestCtx.getSecurityContext();

        String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
        if (loginInstanceKey == null) {
            // Without a login instance, the originating URL travels in params as _ssoOrigUrl so
            // later pages can return to it.
            origURL = webRequestCtx.getOriginatingURLParameter(true);
            params.put("_ssoOrigUrl", origURL);
        } else {
            params.put("_logininst", loginInstanceKey);
        }
        String trustStr = webRequestCtx.getStringParameter("_TKM");
        params.put("_TKM",trustStr);

        String service = webRequestCtx.getStringParameter("_serviceName");
        params.put("_serviceName", service);

        String resetStep = webRequestCtx.getStringParameter("_resetStep");
        // Example: an absent _resetStep gives 0, "1" gives 1 and "2" goes to the default branch; a
        // non-numeric value throws NumberFormatException.
        int step = (resetStep == null) ? 0 : Integer.parseInt(resetStep);

        String username = webRequestCtx.getStringParameter("_ssoUser");
        // _User is the fallback when _ssoUser is missing or empty. The result, which may be null,
        // goes into params under User.
        if (username == null || username.length() == 0) {
            username = webRequestCtx.getStringParameter("_User");
        }
        params.put("User",username);

        ILawsonIdentityManager identMgr = null;
        LawsonIdentity ident = null;
        // The identity is looked up only from step 1 on; at step 0, ident and identMgr stay null.
        if (step != 0) {
            HashMap<String,String> identValues = new HashMap<String,String>();
            identValues.put("User", username);
            identMgr = (ILawsonIdentityManager) CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext()).getIdentityManager(ctx);
            ident = identMgr.getIdentityForService(webRequestCtx.getSecurityContext(),service,identValues);
        }
        // MSG starts empty so every page has the key; later failures overwrite it.
        params.put("MSG", "");
        switch (step) {
            case 0:
                break;
            case 1:
                if (ident == null) {
                    // Unknown user: step drops from 1 to 0, so the user-name page is shown again
                    // with login_not_found.
                    step--;
                    msgOut = new Message(AuthenMessages.class, "security.authen.login_not_found", webRequestCtx.getReq().getLocale());
                    params.put("MSG", msgOut.getFormattedMessage());
                } else {
                    // A valid questionnaire fills Q1, Q2 and so on with question texts in the
                    // map's insertion order, and puts the count in NUM. Example: two questions
                    // give Q1, Q2 and NUM "2".
                    if (!ident.isQuestionnaireInvalid()) {
                        LinkedHashMap map = ((ILawsonIdentity)ident).getQuestionsAndAnswers(webRequestCtx.getSecurityContext());

                        Set keys = map.keySet();
                        Iterator iter = keys.iterator();
                        int i = 0;
                        while (iter.hasNext()) {
                            i++;
                            Object key = iter.next();
                            String question = ((LawsonSecurityQuestion) key).getQuestionText();
                            String mapkey = "Q" + Integer.toString(i);
                            params.put(mapkey,question);
                        }
                        params.put("NUM",new Integer(i).toString());
                    } else {
                        // With an invalid questionnaire, the step falls back to 0 and a generated
                        // password is attempted instead. The disabled-reset and
                        // disabled-questionnaire messages do not stop the flow, and a later
                        // message overwrites them; only the GenPwd check leaves the switch early.
                        step--;
                        ILawsonServiceManager svcMgr = (ILawsonServiceManager) CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext()).getServiceManager(ctx);
                        ILawsonService svc = (ILawsonService) svcMgr.getServiceForName(ctx,ident.getServiceName());
                        LawsonPasswordResetPolicy passwordPolicy = svc.getPasswordResetPolicy();
                        if (!passwordPolicy.getIsPasswordResetEnabled()) {
                            msgOut = new Message(AuthenMessages.class, "security.authen.password_reset_not_enabled",webRequestCtx.getReq().getLocale());
                            params.put("MSG", msgOut.getFormattedMessage());

                        } else if (!passwordPolicy.getIsSecurityQuestionnaireEnabled()) {
                            msgOut = new Message(AuthenMessages.class, "security.authen.security_questionaire_not_enabled",webRequestCtx.getReq().getLocale());
                            params.put("MSG", msgOut.getFormattedMessage());

                        }
                        // Retrieve service and service property configuration.
                        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
                        ILawsonSSODomainManager ssoDomainMgr = (ILawsonSSODomainManager) mf.getSSODomainManager(webRequestCtx.getSecurityContext());
                        LawsonService primaryService = ssoDomainMgr.getDefaultPrimaryService(webRequestCtx.getSecurityContext());
                        String pwdEnabled = primaryService.getServiceProperty("GenPwd");
                        // GenPwd must be "true", ignoring case and surrounding spaces. Otherwise
                        // the missing-answers message is set and the switch is left.
                        if (pwdEnabled == null || !(pwdEnabled.trim().equalsIgnoreCase("true"))) {
                            msgOut = new Message(AuthenMessages.class, "security.authen.missing_security_question_answers",webRequestCtx.getReq().getLocale());
                            params.put("MSG", msgOut.getFormattedMessage());
                            break;
                        }

                        List actorList = ident.getActorList(ctx);
                        // The identity must map to exactly one actor with a non-blank id;
                        // otherwise BAD_ARGUMENT is thrown instead of being shown on the page.
                        if (actorList == null || actorList.size() != 1) {
                            throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (actorList == null) ? "(actorList=null)" : "actorList.size()=" + actorList.size());
                        }
                        String actorId = (String) actorList.get(0);
                        if (actorId == null || actorId.trim().equals("")) {
                            throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (actorId == null) ? "(actorId=null)" : "actorId=\"" + actorId + "\")");
                        }

                        LawsonActorManager lam = CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext()).getActorManager(ctx);
                        LawsonActor la = lam.getActor(ctx, actorId);
                        String emailAddress = la.getActorEmailAddress();
                        // If the actor has no email address, nothing is sent. Otherwise
                        // generateAndSendPassword is called and the user is told to check their
                        // mail. Either way the page stays at step 0.
                        if (emailAddress == null || emailAddress.equalsIgnoreCase("")) {
                            msgOut = new Message(AuthenMessages.class, "security.authen.missing_security_question_answers",webRequestCtx.getReq().getLocale());
                            params.put("MSG", msgOut.getFormattedMessage());
                        } else {
                            identMgr.generateAndSendPassword(ctx,ident,emailAddress);
                            msgOut = new Message(AuthenMessages.class, "security.authen.temporary_questions_sent_to_email",webRequestCtx.getReq().getLocale());
                            params.put("MSG", msgOut.getFormattedMessage());
                        }
                    }
                }
                break;
            default:
                // A null identity gives an empty map, so valid starts false. Each request
                // parameter Qi is compared with its stored answer ignoring case, and every
                // question is added to params so the page can be shown again. Example: stored
                // "Blue" and sent "blue" match, while one wrong answer out of three makes valid
                // false.
                LinkedHashMap map = (ident == null) ? new LinkedHashMap() : ((ILawsonIdentity)ident).getQuestionsAndAnswers(webRequestCtx.getSecurityContext());
                Set keys = map.keySet();
                Iterator iter = keys.iterator();
                boolean valid = !map.isEmpty();
                int i = 0;
                while (iter.hasNext()) {
                    i++;
                    Object key = iter.next();
                    String question = ((LawsonSecurityQuestion) key).getQuestionText();
                    String answer1 = ((LawsonSecurityAnswer) map.get(key)).getAnswerText();
                    String mapkey = "Q" + Integer.toString(i);
                    String answer2 = webRequestCtx.getStringParameter(mapkey);
                    // A missing Qi parameter makes answer2 null; equalsIgnoreCase then returns
                    // false, so the answer counts as wrong.
                    if (!answer1.equalsIgnoreCase(answer2)) {
                        valid = false;
                    }
                    params.put(mapkey,question);
                }
                params.put("NUM",new Integer(i).toString());
                if (valid) {
                    ((ILawsonIdentity)ident).setPasswordResetRequired();
                    // The reset-required flag is saved before authentication, so it stays set even
                    // when the login below fails.
                    identMgr.updateIdentity(webRequestCtx.getSecurityContext(),ident);
                    LawsonLoginScheme loginScheme = webRequestCtx.getDomainManagerForRequestingService().getLoginSchemeForDomain(webRequestCtx.getSecurityContext());
                    // The user name gathered above is authenticated through the
                    // completed-registration path. Failure shows the page again at step minus one
                    // with unable_to_authenticate.
                    AuthenticationAction loginAction = ((ILawsonLoginScheme)loginScheme).authenticateForCompletedRegistration(webRequestCtx.getSecurityContext(), webRequestCtx,
                            username);
                    if (!(loginAction instanceof ContinueAction)) {
                        // send redirect to login page
                        if (traceLogging) {
                            Message msg = new Message("Invalid authentication. Sending to login page again.");
                            webRequestCtx.getMessageProducer().logTrace(msg);
                        }
                        step--;
                        msgOut = new Message(AuthenMessages.class, "security.authen.unable_to_authenticate",webRequestCtx.getReq().getLocale());
                        params.put("MSG", msgOut.getFormattedMessage());
                        resetStep = Integer.toString(step);
                        params.put("_resetStep", resetStep);
                        return getPwdResetPageAction(webRequestCtx, params);
                    }
                    if (traceLogging) {
                        Message msg = new Message(
                          "Authentication successful for user " + webRequestCtx.getStringParameter("SSO_USERNAME"));
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }
                    // Passing null means a fresh session is always created here.
                    HttpSession session = createNewSession((ContinueAction) loginAction, webRequestCtx, null);
                    if (traceLogging) {
                        Message msg = new Message("Session Id is " + session.getId());
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }

                    return getLoginSuccessfulAction(webRequestCtx, session);

                }
                // Wrong answers move back one step with incorrect_answers. Example: step 2 becomes
                // 1, so the questions page is shown again.
                step--;
                msgOut = new Message(AuthenMessages.class, "security.authen.incorrect_answers",webRequestCtx.getReq().getLocale());
                params.put("MSG", msgOut.getFormattedMessage());
        }
        // step is written back as text after the switch, so a decremented value becomes the next
        // page's _resetStep.
        resetStep = Integer.toString(step);
        params.put("_resetStep", resetStep);
        return getPwdResetPageAction(webRequestCtx, params);
    }

    private ILawsonSSODomain getSSODomain(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {

        // Resolves the requesting service's SSO domain through the domain manager of the request's
        // security context.
        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext());
        ILawsonSSODomainManager domainMgr = (ILawsonSSODomainManager) mgr.getSSODomainManager(webRequestCtx.getSecurityContext());
        return webRequestCtx.getDomainForRequestingService(domainMgr);
    }

    protected AuthenticationAction processTimedOutLoginAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Handles a login from the timed-out login page for an existing session. Validation and
        // authentication follow processReloginAction, but a failure shows the timed-out retry
        // page. After reactivation, a true destroy.expired.session property combined with a
        // non-empty NW_ENDPOINTS set turns the reply into a session-update broadcast, stored as
        // SESSION_UPDATE_MODEL. Otherwise DELEGATED procedures redirect to the original URL, and
        // all others get the timed-out success action.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);

        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        //
        // if the request doesn't have a session and if the request is not a
        // login or inapplet request, stop
        //
        if (action instanceof StopAction) {
            throw new SecurityAuthenException("security.authen.invalid_expired_request");
        }
        HttpSession session = action.getSessionObject();
        //
        // handle the login/inapplet request
        //

        LawsonLoginScheme loginScheme = webRequestCtx.getDomainManagerForRequestingService().getLoginSchemeForDomain(webRequestCtx.getSecurityContext());
        if (!((ILawsonLoginScheme)loginScheme).validateLoginRequest(webRequestCtx)) {
            throw new SecurityAuthenException("security.authen.invalid_login_request");
        }

        AuthenticationAction loginAction = ((ILawsonLoginScheme)loginScheme).authenticate(webRequestCtx.getSecurityContext(), webRequestCtx);
        if (!(loginAction instanceof ContinueAction)) {
            // Since unable to authenticate send to timeout login page
            if (traceLogging) {
                Message msg = new Message("Sending to timeout login page.");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            // getTimedOutLoginRetryPageAction takes its session from the failed action, not from
            // the session found above.
            return getTimedOutLoginRetryPageAction(webRequestCtx, loginAction);
        }
        if (traceLogging) {
            Message msg = new Message(
                    "Authentication on timeout successful for user " + webRequestCtx.getStringParameter("SSO_USERNAME"));
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        // reactivateSession refreshes the session only when _ssoUser matches its user; the
        // broadcast and success paths below run in either case.
        session = reactivateSession(loginAction, webRequestCtx, session);
        if(Boolean.parseBoolean(LawsonSessionSecurity.getSecureSessionProperty("destroy.expired.session"))) {
            Set nwEndPoints = (Set) session.getAttribute("NW_ENDPOINTS");
            if (nwEndPoints != null && nwEndPoints.size() != 0) {
                if (traceLogging) {
                    Message msg = new Message("Log out initiated on primary box");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                BroadcastSessionUpdateAction retAction = (BroadcastSessionUpdateAction) getBroadcastSessionUpdateAction(webRequestCtx,
                        null, session);
                // SESSION_UPDATE_MODEL is stored only when a model exists, which requires the same
                // non-empty NW_ENDPOINTS set tested above.
                if (retAction.getBroadcastModel() != null)
                    session.setAttribute("SESSION_UPDATE_MODEL", retAction.getBroadcastModel());
                return retAction;
            }
        }

        if (traceLogging) {

            Message msg = new Message("Reactivated Session " + session.getId() + ". Last access time is "
                    + session.getLastAccessedTime());
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        String loginProcedure = loginScheme.getLoginProcedure();
        // DELEGATED procedures skip the success page and redirect straight to the originating URL.
        if(loginProcedure.equals("DELEGATED"))
        {
           String origURL = webRequestCtx.getOriginatingURLParameter(true);
           return new RedirectAction(origURL, webRequestCtx);
        }
        return getTimedOutLoginSuccessfulAction(webRequestCtx, session);
    }

    protected AuthenticationAction processBlackBoxAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Returns a BlackBoxFormAction when the local check reports ContinueAction or the session
        // is anonymous; any other case gets the login page.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processBlackBoxAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        session = action.getSessionObject();

        AuthenticationAction returnAction;
        if ((action instanceof ContinueAction) || isAnonymousUser(session)) {
            returnAction = new BlackBoxFormAction(session, webRequestCtx);
        } else {
            returnAction = getLoginPageAction(webRequestCtx, null, null, "");
        }
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processBlackBoxAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return returnAction;
    }

    protected AuthenticationAction processTimeOutQueryResponseResult(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Receives the answer to a time-out query broadcast, looking the session up by cookie or
        // else by LA_SESSION_ID. Both branches read TIME_OUT_MODEL, stored by
        // getTimeOutQueryPageAction, for the originating URL and relying-service data. _result NO,
        // ignoring case, is what processTimeoutQueryAction sends for a usable session, so the
        // session is reactivated. Any other value, or none, leads to a timed-out login page.
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        ManagerFactory mgrFactory = CommonAuthenticationFactory.getManagerFactory(ctx);
        LawsonServiceManager svcMgr = mgrFactory.getClntServiceManager(ctx);

        WebSessionManager webSessionMgr = ((ILawsonClntServiceManager) svcMgr).getWebSessionManager(ctx);
        AuthenticationAction action = webSessionMgr.checkForLocalSession(webRequestCtx);
        if (action instanceof StopAction) {
            String sessionId = webRequestCtx.getStringParameter("LA_SESSION_ID");
            if (sessionId != null)
                action = webSessionMgr.checkForLocalSession(webRequestCtx, sessionId);
        }
        HttpSession session = action.getSessionObject();
        String result = webRequestCtx.getStringParameter("_result");
        // no timeout on the queried endpoints: reactivate the session
        if (result != null && result.equalsIgnoreCase("NO")) {

            webSessionMgr.reactivateSession(session, webRequestCtx);
            session = action.getSessionObject();
            BroadcastModel model = (BroadcastModel) session.getAttribute("TIME_OUT_MODEL");

            // The trust query string and the asserting SSO URL are computed from this request;
            // only the originating URL and relying service details come from the stored model.
            String trustQueryStringSnippet = new SSOTrustManagerForLawson().getTrustForRelyingPartyAsQueryString(webRequestCtx);
            ctx = webRequestCtx.getSecurityContext();
            HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mgrFactory.getHEPManager(ctx));
            String assertingURL = webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(),
                                   webRequestCtx.getSvcMgrForRequestingService(), hepGrp);

             String userName = null;
            if (webRequestCtx.getStringParameter("LoginId") != null && !webRequestCtx.getStringParameter("LoginId").trim().equals("")) {
                userName = webRequestCtx.getStringParameter("LoginId").trim();
            }
            ReactivateSessionAction reactivateSessionAction = new ReactivateSessionAction(model.getOrginatingURL(),
                    model.getRelyingSSOServiceURL(), model.getRelyingServiceName(), trustQueryStringSnippet, assertingURL, userName,webRequestCtx);
            return reactivateSessionAction;
        }
        session = action.getSessionObject();
        BroadcastModel model = (BroadcastModel) session.getAttribute("TIME_OUT_MODEL");
        String trustQueryStringSnippet = new SSOTrustManagerForLawson().getTrustForRelyingPartyAsQueryString(webRequestCtx);
        ctx = webRequestCtx.getSecurityContext();
        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mgrFactory.getHEPManager(ctx));
        String assertingURL = webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(),
                               webRequestCtx.getSvcMgrForRequestingService(), hepGrp);

        // The timed-out login page starts with a strike count of "0".
        String strikeOut = "0";
        
        String userName = null;
        if (webRequestCtx.getStringParameter("LoginId") != null && !webRequestCtx.getStringParameter("LoginId").trim().equals("")) {
            userName = webRequestCtx.getStringParameter("LoginId").trim();
        }
        TimedOutLoginPageAction timedOutLoginAction = new TimedOutLoginPageAction(model.getOrginatingURL(),
                model.getRelyingSSOServiceURL(), model.getRelyingServiceName(), trustQueryStringSnippet, assertingURL, userName, strikeOut,webRequestCtx);
        return timedOutLoginAction;
    }

    protected AuthenticationAction processReactivateSessionAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Reactivates the current session unconditionally once one exists and returns the
        // login-successful action. No authentication is done in this method.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        AuthenticationAction action = webRequestCtx.checkForLocalSession();

        if (action instanceof StopAction) {
            throw new SecurityAuthenException("security.authen.invalid_expired_request");
        }
        HttpSession session = action.getSessionObject();
        if (traceLogging) {
            Message msg = new Message(
                    "Authentication on timeout successful for user " + webRequestCtx.getStringParameter("SSO_USERNAME"));
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        WebSessionManager webSessionMgr = webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext());
        webSessionMgr.reactivateSession(session,webRequestCtx);
        if (traceLogging) {

            Message msg = new Message("Reactivated Session " + session.getId() + ". Last access time is "
                    + session.getLastAccessedTime());
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return getLoginSuccessfulAction(webRequestCtx, session);

    }

    protected AuthenticationAction processSetTimeOutAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Handles SETTIMEOUT. It reactivates the existing session through the requesting service's
        // session manager and returns the timed-out success action; with no session it throws
        // invalid_expired_request.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        AuthenticationAction action = webRequestCtx.checkForLocalSession();

        if (action instanceof StopAction) {
            throw new SecurityAuthenException("security.authen.invalid_expired_request");
        }
        HttpSession session = action.getSessionObject();
        WebSessionManager webSessionMgr = webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext());
        webSessionMgr.reactivateSession(session, webRequestCtx);
        if (traceLogging) {
            Message msg = new Message("Reactivated Session " + session.getId() + ". Last access time is "
                    + session.getLastAccessedTime());
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        return getTimedOutLoginSuccessfulAction(webRequestCtx, session);
    }

    protected AuthenticationAction processSessionUpdateActionLocal(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Handles a session-update broadcast on this endpoint. A non-blank SESSION_ID_PREV names
        // the session to check instead of the one from the cookie. A missing session logs an error
        // and replies with a local logout action carrying ERROR. Otherwise the session is
        // reactivated and SUCCESS is sent as a session-update reply.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        AuthenticationAction action = null;

        String sessionId = webRequestCtx.getStringParameter("SESSION_ID_PREV");
        // SESSION_ID_PREV is sent by getSessionUpdateBcastModel when the asserting session holds a
        // previous id.
        if (sessionId != null && sessionId.trim().length() > 0)
            action = webRequestCtx.checkForLocalSession(sessionId);
        else
            action = webRequestCtx.checkForLocalSession();
        if (action instanceof StopAction) {
            action = getLocalLogoutReplyAction(webRequestCtx, "ERROR");
            Message msg = new Message("security.authen.invalid_expired_request");
            webRequestCtx.getMessageProducer().logError(msg);
            return action;
        }
        HttpSession session = action.getSessionObject();
        WebSessionManager webSessionMgr = webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext());
        // Reset the Time for the init session
        webSessionMgr.reactivateSession(session, webRequestCtx);

        if (traceLogging) {
            Message msg = new Message("Reactivated Session " + session.getId() + ". Last access time is "
                    + session.getLastAccessedTime());
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return getSessionUpdateLocalReplyAction(webRequestCtx, "SUCCESS");
    }

    protected AuthenticationAction processOSServiceAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Returns an OSServiceAction only when a session exists and is either live or anonymous;
        // otherwise it returns the login page.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "processOSServiceAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        HttpSession session = null;
        AuthenticationAction action = webRequestCtx.checkForLocalSession();
        session = action.getSessionObject();

        AuthenticationAction returnAction;
        if (session != null && (action instanceof ContinueAction || isAnonymousUser(session))) {
            returnAction = new OSServiceAction(session, webRequestCtx);
        } else {
            returnAction = getLoginPageAction(webRequestCtx, null, null, "");
        }
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "processOSServiceAction", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return returnAction;
    }

    // returns the Local Logout Action
    private AuthenticationAction getLocalLogoutReplyAction(SecurityWebRequestContext webRequestCtx, String result) {
        // The result text, "SUCCESS" or "ERROR" in this class, is passed to the reply unchanged.
        return new LocalLogoutAction(webRequestCtx, result);
    }

    // returns the Session Update Local Action
    private AuthenticationAction getSessionUpdateLocalReplyAction(SecurityWebRequestContext webRequestCtx, String result) {
        // Used only for the SUCCESS reply of processSessionUpdateActionLocal.
        return new SessionUpdateLocalAction(webRequestCtx, result);
    }

    /**
     * Get a Retry page for login if one was not successful.
     */
    protected AuthenticationAction getLoginRetryPageAction(SecurityWebRequestContext webRequestCtx,
            AuthenticationAction causeAction) throws GeneralLawsonSecurityException {
        // Copies the failed attempt's LoginStrikeCount, trimmed LoginId and message text onto the
        // login page. Example: a cause with LoginStrikeCount 2 and LoginId " user1 " gives strike
        // "2" and user "user1". A null cause gives strike "0", no user and empty text.
        String strikeOut = "0";
        if (causeAction != null && causeAction.getActionParameter("LoginStrikeCount") != null) {
            strikeOut = "" + causeAction.getActionParameter("LoginStrikeCount");
        }
        String userName = null;
        if (causeAction != null && causeAction.getActionParameter("LoginId") != null) {
            userName = ((String) causeAction.getActionParameter("LoginId")).trim();
        }
        String msgTxt = "";
        if (causeAction != null) {
            msgTxt = causeAction.getMsgTxt();
        }
        return getLoginPageAction(webRequestCtx, userName, strikeOut, msgTxt);
    }

    /**
     * get the Login Successful page
     */

    protected AuthenticationAction getLoginSuccessfulAction(SecurityWebRequestContext webRequestCtx, HttpSession session)
            throws GeneralLawsonSecurityException {
        // Builds the action that sends the user back to the relying service after login. Without
        // _logininst the originating URL is included; with it the URL stays null and the key is
        // passed instead. When the request carries security assertion data, a DHKeyAgreement is
        // run and its secret key stored on the session for processGetTransientKeyAction; in that
        // case the session must be a LawsonSession, or the cast throws.
        addSvcToSvcList(session, webRequestCtx);        
        String origURL = null;
        String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
        if (loginInstanceKey == null) {
            origURL = webRequestCtx.getOriginatingURLParameter(true);
        }

        LoginSuccessfulAction action = null;
        if (webRequestCtx.containsSecurityAssertionData()) {
            DHKeyAgreement keyAgreement = new DHKeyAgreement(webRequestCtx);
            ((com.lorrovia.security.authen.LawsonSession) session).setDHSecretKey(keyAgreement.getSecretKey());
            // SecurityAssertionDataAction also receives the key agreement, so the response can
            // carry the assertion data that goes with the stored secret.
            action = new SecurityAssertionDataAction(origURL, 
                                                     new SSOTrustManagerForLawson().computeTrustResponse(webRequestCtx),
                                                     webRequestCtx.getRequestingService(true),
                                                     (String) session.getAttribute("ACTOR"),
                                                     webRequestCtx,
                                                     session,
                                                     keyAgreement);
        } else {
             action = new LoginSuccessfulAction(origURL,
                                                   new SSOTrustManagerForLawson().computeTrustResponse(webRequestCtx),
                                                   webRequestCtx.getRequestingService(true),
                                                   (String) session.getAttribute("ACTOR"),
                                                   webRequestCtx,
                                                   session);
        }
        action.setLoginInstanceKey(loginInstanceKey);

        // _postRegistration counts only when its trimmed value is "true", ignoring case.
        if (webRequestCtx.getStringParameter("_postRegistration") != null
                && (webRequestCtx.getStringParameter("_postRegistration").trim().equalsIgnoreCase("true"))) {
            action.setPostRegistration();
        }
        // Relying services reporting version "1.0" also receive the ACTOR as RMId and the session
        // timeout in minutes.
        if (((LawsonService) (webRequestCtx.getRequestingService())).getVersion().equals("1.0")) {
            action.setRMId((String) session.getAttribute("ACTOR"));
            action.setSessionTimeOut(webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext())
                    .getSessionTimeoutInMinutes());
        }
        return action;
    }

    /**
     * Empty in this class. It runs first in getLoginSuccessfulAction, getMigrateSessionAction and
     * getTimedOutLoginSuccessfulAction, so any override sees each of those completions.
     */
    protected void addSvcToSvcList(HttpSession session, SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
    }

    protected AuthenticationAction getMigrateSessionAction(SecurityWebRequestContext webRequestCtx, HttpSession session)
            throws GeneralLawsonSecurityException {
        // Builds the MigrateSessionAction that hands the session to the relying service. It
        // follows the same originating-URL, login-instance and version "1.0" rules as
        // getLoginSuccessfulAction, but has no assertion-data or post-registration handling.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        String origURL = null;

        addSvcToSvcList(session, webRequestCtx);
        String relyingServiceName = webRequestCtx.getRequestingService(false);

        String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
        if (loginInstanceKey == null) {
            origURL = webRequestCtx.getOriginatingURLParameter(true);
        }
        if (traceLogging) {
            Message msg = new Message("Added " + relyingServiceName + " to the list of services logged in to.");
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        MigrateSessionAction action = new MigrateSessionAction(origURL,
                                                               new SSOTrustManagerForLawson().computeTrustResponse(webRequestCtx),
                                                               webRequestCtx.getRequestingService(true),
                                                               (String) session.getAttribute("ACTOR"),
                                                               webRequestCtx,
                                                               session);
        action.setLoginInstanceKey(loginInstanceKey);

        if (((LawsonService) (webRequestCtx.getRequestingService())).getVersion().equals("1.0")) {
            action.setRMId((String) session.getAttribute("ACTOR"));
            action.setSessionTimeOut(webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext())
                    .getSessionTimeoutInMinutes());
        }
        return action;
    }

    // returns the Logging Out page
    protected AuthenticationAction getLoggingOutPageAction(SecurityWebRequestContext webRequestCtx, String useUserName,
            HttpSession session) throws GeneralLawsonSecurityException {
        // Builds the logging-out page for a broadcast logout. The user name comes from the
        // argument or else the trimmed LoginId parameter, and the rendering service from
        // LOGIN_SERVICE or else the requesting service. A LoggedOutPageAction is created only to
        // compute the redirect URL for the logging-out page from the asserting service's SSO URL.
        String userName = null;
        if (useUserName != null && !useUserName.trim().equals("")) {
            userName = useUserName;
        } else if (webRequestCtx.getStringParameter("LoginId") != null
                && !webRequestCtx.getStringParameter("LoginId").trim().equals("")) {
            userName = webRequestCtx.getStringParameter("LoginId").trim();
        }
        // The trust string is the string form of getKeyPart1(), the same value the other page
        // builders use.
        String trustString = "" + new SSOTrustManagerForLawson().getKeyPart1();
        String renderingService = (String) session.getAttribute("LOGIN_SERVICE");

        if (renderingService == null) {
            renderingService = webRequestCtx.getRequestingService(true);
        }

        SecurityContext ctx = webRequestCtx.getSecurityContext();
        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx));
        String assertingServiceURL = webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(),
                                      webRequestCtx.getSvcMgrForRequestingService(), hepGrp);

        LoggedOutPageAction loggedOutPageAction = new LoggedOutPageAction(userName, trustString, renderingService,
                session.getId(),webRequestCtx);
        LoggingOutPageAction action = new LoggingOutPageAction(renderingService, userName, trustString,
                loggedOutPageAction.getRedirectURLForRenderingActionPage(assertingServiceURL),webRequestCtx);

        // getBcastModel returns null when there are no NW_ENDPOINTS, and the action is then left
        // without a broadcast model.
        SecurityBroadcastModel model = getBcastModel(webRequestCtx, session);
        if (model != null) {
            action.setBroadcastModel(model);
        }
        return action;
    }

    // returns the session update broadcast action
    protected AuthenticationAction getBroadcastSessionUpdateAction(SecurityWebRequestContext webRequestCtx,
            String useUserName, HttpSession session) throws GeneralLawsonSecurityException {
        // Uses the same rules for name, trust and rendering service as getLoggingOutPageAction,
        // and adds the originating URL when no _logininst is given. The model lists a
        // SESSIONUPDATELOCAL URL for each endpoint.
        String userName = null;
        if (useUserName != null && !useUserName.trim().equals("")) {
            userName = useUserName;
        } else if (webRequestCtx.getStringParameter("LoginId") != null
                && !webRequestCtx.getStringParameter("LoginId").trim().equals("")) {
            userName = webRequestCtx.getStringParameter("LoginId").trim();
        }
        String trustString = "" + new SSOTrustManagerForLawson().getKeyPart1();
        String renderingService = (String) session.getAttribute("LOGIN_SERVICE");

        if (renderingService == null) {
            renderingService = webRequestCtx.getRequestingService(true);
        }
        String origUrl = null;
        String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
        if (loginInstanceKey == null) {
            origUrl = webRequestCtx.getOriginatingURLParameter(true);
        }
        BroadcastSessionUpdateAction action = new BroadcastSessionUpdateAction(renderingService, userName, trustString, origUrl,webRequestCtx);

        SecurityBroadcastModel model = getSessionUpdateBcastModel(webRequestCtx, session);
        if (model != null) {
            action.setBroadcastModel(model);
        }
        return action;
    }

    // returns the TimeOut page
    protected AuthenticationAction getTimeOutQueryPageAction(SecurityWebRequestContext webRequestCtx,
                                                             String useUserName, HttpSession session)
                throws GeneralLawsonSecurityException {
        // Builds the time-out query page that lists LOGGEDIN_SERVICES, and attaches the model of
        // TIMEOUTQUERY URLs, one for each endpoint.
        String userName = null;
        if (useUserName != null && !useUserName.trim().equals("")) {
            userName = useUserName;
        } else if (webRequestCtx.getStringParameter("LoginId") != null
                && !webRequestCtx.getStringParameter("LoginId").trim().equals("")) {
            userName = webRequestCtx.getStringParameter("LoginId").trim();
        }
        String trustString = "" + new SSOTrustManagerForLawson().getKeyPart1();

        Set set = (Set) session.getAttribute("LOGGEDIN_SERVICES");
        String[] svcArr = getStrArrFromSet(set);

        TimeOutQueryPageAction action = new TimeOutQueryPageAction(userName, trustString, svcArr, null, null, webRequestCtx);

        SecurityBroadcastModel model = getBcastModelForTimeOut(webRequestCtx, session);
        if (model != null)
            action.setBroadcastModel(model);

        // The model is stored on the session even when it is null, replacing any earlier one;
        // processTimeOutQueryResponseResult reads it once the answer returns.
        session.setAttribute("TIME_OUT_MODEL", model);
        return action;

    }

    protected AuthenticationAction getLoggedOutPageAction(SecurityWebRequestContext webRequestCtx, String sessionId, String useUserName, String useLoggedOutURL)
            throws GeneralLawsonSecurityException {
        // A null useLoggedOutURL leaves the page's own default target untouched.
        String trustString = "" + new SSOTrustManagerForLawson().getKeyPart1();
        LoggedOutPageAction loggedOutPageAction = new LoggedOutPageAction(useUserName, trustString, webRequestCtx.getRequestingService(true), sessionId,webRequestCtx);
        if (useLoggedOutURL != null)
            loggedOutPageAction.setUseLoggedOutURL(useLoggedOutURL);
        return loggedOutPageAction;
    }

    protected AuthenticationAction getBroadcastReplyAction(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        // The _result parameter, possibly null, goes into the reply unchanged.
        String result = webRequestCtx.getStringParameter("_result");
        return new BroadcastReplyAction(webRequestCtx, result);
    }

    /**
     * Gets the registration page.
     */
    private AuthenticationAction getRegistrationPageAction(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Requires _logininst and a REGISTERURL entry in the login instance map. Unlike
        // processMigrateSessionAction, it leaves the entry in the map.
        String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
        if (loginInstanceKey == null) {
            throw new SecurityAuthenException("security.authen.invalid_registration_request", "Bad Login Instance Id.");
        }

        String trustStr = webRequestCtx.getStringParameter("_TKM");

        String service = webRequestCtx.getStringParameter("_serviceName");

        HashMap map = getLoginInstanceMap(webRequestCtx);

        if (map == null || !map.containsKey("REGISTERURL")) {
            throw new SecurityAuthenException("security.authen.invalid_registration_request",
                    "Bad registration URL in session map.");
        }
        return new RegistrationPageAction(loginInstanceKey, service, trustStr, (String) map.get("REGISTERURL"),webRequestCtx);

    }

    private AuthenticationAction getPwdResetPageAction(SecurityWebRequestContext webRequestCtx, HashMap params)
            throws GeneralLawsonSecurityException {
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        // Every reset page posts back to the asserting service's SSO URL for the current endpoint
        // group.
        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx));
        String assertUrl = webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(),
                           webRequestCtx.getSvcMgrForRequestingService(), hepGrp);
        return new PwdResetPageAction(params, assertUrl,webRequestCtx);
    }

    protected AuthenticationAction getTimedOutLoginRetryPageAction(SecurityWebRequestContext webRequestCtx,
            AuthenticationAction causeAction) throws GeneralLawsonSecurityException {
        // Extracts the same values as getLoginRetryPageAction but builds the timed-out page, which
        // needs the cause action's session as a LawsonSession.
        String strikeOut = "0";
        if (causeAction != null && causeAction.getActionParameter("LoginStrikeCount") != null) {
            strikeOut = "" + causeAction.getActionParameter("LoginStrikeCount");
        }
        String userName = null;
        if (causeAction != null && causeAction.getActionParameter("LoginId") != null) {
            userName = ((String) causeAction.getActionParameter("LoginId")).trim();
        }
        String msgTxt = "";
        if (causeAction != null) {
            msgTxt = causeAction.getMsgTxt();
        }
        return getTimedOutLoginPageAction(webRequestCtx, (LawsonSession) causeAction.getSessionObject(), userName, strikeOut, msgTxt);
    }

    protected AuthenticationAction getReactivateSessionAction(SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException {
        // Builds the reactivation redirect from the current request: the trust query string, the
        // trimmed LoginId, the originating URL and the relying service's SSO URL and name.
        String trustQueryStringSnippet = new SSOTrustManagerForLawson().getTrustForRelyingPartyAsQueryString(webRequestCtx);
        String userName = null;
        if (webRequestCtx.getStringParameter("LoginId") != null && !webRequestCtx.getStringParameter("LoginId").trim().equals("")) {
            userName = webRequestCtx.getStringParameter("LoginId").trim();
        }
        String originatingURL = webRequestCtx.getOriginatingURLParameter(true);
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx));
        String relyingSSOServiceURL = webRequestCtx.getRequestingService().getSSOServiceURL(ctx,webRequestCtx.getMessageProducer(),webRequestCtx.getSvcMgrForRequestingService(), hepGrp);
        String relyingServiceName = webRequestCtx.getRequestingService(true);

        // relyingSSOServiceURL fills both URL arguments of the action.
        ReactivateSessionAction reactivateSessionAction = new ReactivateSessionAction(originatingURL, relyingSSOServiceURL,
                relyingServiceName, trustQueryStringSnippet, relyingSSOServiceURL, userName,webRequestCtx);
        return reactivateSessionAction;
    }

    protected AuthenticationAction getTimedOutLoginSuccessfulAction(SecurityWebRequestContext webRequestCtx, HttpSession session)
            throws GeneralLawsonSecurityException {

        // The timed-out counterpart of getLoginSuccessfulAction, with the same originating URL,
        // post-registration and version "1.0" rules but no assertion-data branch.
        addSvcToSvcList(session, webRequestCtx);

        String origURL = null;
        String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
        if (loginInstanceKey == null) {
            origURL = webRequestCtx.getOriginatingURLParameter(true);
        }
        TimedOutLoginSuccessfulAction action = new TimedOutLoginSuccessfulAction(origURL, new SSOTrustManagerForLawson()
                    .computeTrustResponse(webRequestCtx), webRequestCtx.getRequestingService(true), (String) session.getAttribute("ACTOR"),webRequestCtx,session);
        action.setLoginInstanceKey(loginInstanceKey);

        if (webRequestCtx.getStringParameter("_postRegistration") != null
                && (webRequestCtx.getStringParameter("_postRegistration").trim().equalsIgnoreCase("true"))) {
            action.setPostRegistration();
        }
        if (((LawsonService) (webRequestCtx.getRequestingService())).getVersion().equals("1.0")) {
            action.setRMId((String) session.getAttribute("ACTOR"));
            action.setSessionTimeOut(webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext())
                    .getSessionTimeoutInMinutes());
        }
        return action;
    }

    /**
     * creates a new session for this request and returns it.
     */
    private HttpSession createNewSession(AuthenticationAction action, SecurityWebRequestContext webRequestCtx,
            HttpSession useAnonymousSession) throws GeneralLawsonSecurityException {
        // Creates or completes the authenticated session after a successful login. A given
        // anonymous session is reused; otherwise the session manager creates one for the LoginId.
        // The method sets the user name, language, first actor of the identity in
        // _ssoIdentityObject, timeout and LOGIN_SERVICE, then initialises the session context. On
        // any throwable the session is destroyed, including a reused one.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "createNewSession()", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        HttpSession session = useAnonymousSession;
        WebSessionManager sessionMgr = null;
        try {
            sessionMgr = webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext());

            // Create the container session object, if the session is not yet created.
            if (session == null) {
                session = sessionMgr.createLocalSession(webRequestCtx,webRequestCtx.getSecurityContext(),(String)action.getActionParameter("LoginId"));

            }
            // SSO_USERNAME and _ssoUser hold the same LoginId; reactivateSession later compares
            // _ssoUser requests against SSO_USERNAME.
            session.setAttribute("SSO_USERNAME", action.getActionParameter("LoginId"));
            session.setAttribute("_ssoUser",action.getActionParameter("LoginId"));

            session.setAttribute("LANGUAGE",webRequestCtx.getStringParameter("LANGUAGE"));

            Object identObj = action.getActionParameter("_ssoIdentityObject");
            // Only the first actor is used. An identity with no actors throws from get(0), and the
            // catch below then destroys the session.
            List actorList = ((LawsonIdentity) identObj).getActorList(webRequestCtx.getSecurityContext());
            String actorName = (String) actorList.get(0);
            session.setMaxInactiveInterval(sessionMgr.getSessionTimeoutInMinutes());
            webRequestCtx.getClientType(session);
            initSessionContext(webRequestCtx, session, actorName, ((LawsonIdentity) identObj).getIdentityKey());
            
            // LOGIN_SERVICE records which service the login came through; getLoggingOutPageAction
            // and getBroadcastSessionUpdateAction use it as the rendering service.
            session.setAttribute("LOGIN_SERVICE",webRequestCtx.getRequestingService(true));

            if (traceLogging) {
                Message msg = new Message(LawsonSession.getSessionInfoAsStr(session));
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return session;
        } catch (Throwable e) {
            if (traceLogging) {
                Message msg = new Message("exception detected");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            if (session != null)
                sessionMgr.destroyLocalSession(webRequestCtx, session);
            // Security exceptions, runtime exceptions and errors are rethrown unchanged once the
            // session has been destroyed.
            if (e instanceof GeneralLawsonSecurityException)
                throw (GeneralLawsonSecurityException) e;
            else if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else if (e instanceof Error)
                throw (Error) e;
        } finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "createNewSession()", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
        // Reached only when the caught throwable is a checked exception of some other type; it is
        // then dropped and null is returned.
        return null;
    }

    /**
     * creates an anonymous session for this request and returns it.
     */
    private HttpSession createAnonymousSession(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        // Creates a session for an anonymous visitor and has the session manager mark it as
        // anonymous. The Anonymous request parameter serves as both the login id and SSO_USERNAME,
        // and "Anonymous" is the actor passed to initSessionContext. Failures are handled as in
        // createNewSession.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "createAnonymousSession()", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        HttpSession session = null;
        WebSessionManager sessionMgr = null;
        try {
            sessionMgr = webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext());
            session = sessionMgr.createLocalSession(webRequestCtx,webRequestCtx.getSecurityContext(),webRequestCtx.getStringParameter("Anonymous"));

            // mark this session as an anonymous session
            sessionMgr.markSessionAnonymous(webRequestCtx,session);

            // set the user name property
            session.setAttribute("SSO_USERNAME",webRequestCtx.getStringParameter("Anonymous"));

            session.setAttribute("LANGUAGE", webRequestCtx.getStringParameter("LANGUAGE"));

            webRequestCtx.getClientType(session);
            // A null identity key is passed because an anonymous session has no identity.
            initSessionContext(webRequestCtx, session, "Anonymous", null);

            if (traceLogging) {
                Message msg = new Message(LawsonSession.getSessionInfoAsStr(session));
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return session;
        } catch (Throwable e) {
            if (traceLogging) {
                Message msg = new Message("exception detected");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            if (session != null)
                sessionMgr.destroyLocalSession(webRequestCtx, session);

            if (e instanceof GeneralLawsonSecurityException)
                throw (GeneralLawsonSecurityException) e;
            else if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else if (e instanceof Error)
                throw (Error) e;
        } finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "createAnonymousSession()", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
        return null;
    }

    private HttpSession reactivateSession(AuthenticationAction action, SecurityWebRequestContext webRequestCtx, HttpSession session)
            throws GeneralLawsonSecurityException {
        // Reactivates a session only when _ssoUser matches the session's user, both trimmed and
        // compared ignoring case. For a proxy session, the user of the original session is
        // compared. Example: session user "User1 " and request " user1" match. The same session
        // object is returned whether or not it was reactivated.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "reactivateSession()", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        WebSessionManager webSessionMgr = webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext());
        // The cast requires a LawsonSession; any other session type throws ClassCastException.
        LawsonSession lawsonSession = (LawsonSession) session;
        String sessionUser = "";
        if (lawsonSession.isProxySession()) {
            LawsonSession originalSession = lawsonSession.getOriginalSessionFromProxySession();
            sessionUser = (String) originalSession.getAttribute("SSO_USERNAME");
        } else {
            sessionUser = (String) session.getAttribute("SSO_USERNAME");
        }

        String requestUser = webRequestCtx.getStringParameter("_ssoUser");
        if (sessionUser != null && requestUser != null && sessionUser.trim().equalsIgnoreCase(requestUser.trim())) {
            // only reactivate when the request user matches the session user
            webSessionMgr.reactivateSession(session,webRequestCtx);
        }
        if (traceLogging) {
            Message msg = new Message(LawsonSession.getSessionInfoAsStr(session));
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                    "reactivateSession()", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        return session;
    }

    /**
     * creates or updates the migrated local session for this request and returns it.
     */
    private HttpSession createLocalMigratedSession(WebSessionManager webSessionMgr,SecurityWebRequestContext webRequestCtx,HttpSession useSessionObj)
            throws GeneralLawsonSecurityException {
        // Builds or updates the local session from parameters sent by the asserting service.
        // LA_SESSION_ID, ACTOR and _ssoClientType are required, and TIME_OUT must not be negative;
        // otherwise CANNOT_MIGRATE_SESSION is thrown. A new session takes the asserting session's
        // id, timeout, user, language, client type, login service and domain, and a cookie
        // carrying its id is added. An existing session only has ACTOR and RMID replaced.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "createLocalMigratedSession", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        try {
            String paramValue = null;
            String sessionId = null;
            String rmId = null;
            String userName = null;
            String language = null;
            String clientType = null;
            String loginService = null;
            String ssoDomain = null;
            long sessionCreationTime = System.currentTimeMillis();
            // The local manager's timeout is the default, and TIME_OUT overrides it. Example: "30"
            // gives 30, "-1" fails the check below and "abc" throws NumberFormatException.
            int timeOut = webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(webRequestCtx.getSecurityContext())
                    .getSessionTimeoutInMinutes();
            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message("createLocalMigratedSession: Got Query String=" + webRequestCtx.getQueryString());
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            paramValue = webRequestCtx.getStringParameter("LA_SESSION_ID");
            if (paramValue != null)
                sessionId = paramValue;
            paramValue = webRequestCtx.getStringParameter("TIME_OUT");
            if (paramValue != null)
                timeOut = Integer.parseInt(paramValue);
            paramValue = webRequestCtx.getStringParameter("ACTOR");
            if (paramValue != null)
                rmId = paramValue;
            paramValue = webRequestCtx.getStringParameter("SSO_USERNAME");
            if (paramValue != null)
                userName = paramValue;
            paramValue = webRequestCtx.getStringParameter("LANGUAGE");
            if (paramValue != null)
                language = paramValue;
            paramValue = webRequestCtx.getStringParameter("_ssoClientType");
            if (paramValue != null)
                clientType = paramValue;
            paramValue = webRequestCtx.getStringParameter("LOGIN_SERVICE");
            if (paramValue != null)
                loginService = paramValue;
            paramValue = webRequestCtx.getStringParameter("SSO_DOMAIN");
            if (paramValue != null)
                ssoDomain = paramValue;

            // SSO_USERNAME, LANGUAGE, LOGIN_SERVICE and SSO_DOMAIN are optional and may be stored
            // as null.
            if (sessionId == null || timeOut < 0 || rmId == null || clientType == null)

            {
                if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                    Message msg = new Message("createLocalMigratedSession: Session migration failed.(" + sessionId + ","
                            + sessionCreationTime + "," + timeOut + "," + rmId + "," + clientType + ","
                            + loginService + "," + ssoDomain + ")");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                throw new SecurityAuthenException("security.authen.CANNOT_MIGRATE_SESSION");
            }
            // Create the container session object, if the session is not yet created.
            HttpSession session = useSessionObj;

            if (session == null) {
                // The new container session reuses the asserting side's LA_SESSION_ID and takes
                // the current time as its creation time.
                session = webSessionMgr.createLocalSession(webRequestCtx,sessionId,sessionCreationTime);
                session.setMaxInactiveInterval(timeOut);
                session.setAttribute("SSO_USERNAME", userName);
                session.setAttribute("_ssoUser", userName);
                session.setAttribute("LANGUAGE", language);
                session.setAttribute("_ssoClientType",clientType);
                session.setAttribute("LOGIN_SERVICE", loginService);
                session.setAttribute("SSO_DOMAIN",ssoDomain);

                String cookieName = "";

                ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
                ILawsonSSODomainManager ssoDomainMgr = (ILawsonSSODomainManager) mf.getSSODomainManager(webRequestCtx.getSecurityContext());
                LawsonService primaryService = ssoDomainMgr.getDefaultPrimaryService(webRequestCtx.getSecurityContext());
                // The cookie name comes from the default primary service's CookieName property and
                // falls back to C.LWSN when that is unset or empty.
                cookieName = primaryService.getServiceProperty("CookieName");
                if (cookieName == null || cookieName.equals("")) {
                    cookieName = "C.LWSN";
                }
                // A max age of -1 makes this a browser-session cookie under the Servlet API; the
                // secure flag follows isServiceTypeHttpsOnly.
                Cookie ssoCookie = webRequestCtx.addCookie(cookieName, session.getId(), -1,webRequestCtx.isServiceTypeHttpsOnly());

                if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                    Message msg = new Message("createLocalMigratedSession: set cookie=\n" + ssoCookie.getName() + ",\n"
                            + ssoCookie.getValue() + ",\n" + ssoCookie.getMaxAge() + ",\n" + ssoCookie.getDomain()
                            + ",\n" + ssoCookie.getPath() + ",\n" + ssoCookie.getSecure());
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }
            // ACTOR and RMID are set on both new and reused sessions, which replaces the actor of
            // a reused anonymous session.
            session.setAttribute("ACTOR", rmId);
            session.setAttribute("RMID", rmId);
            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message("createLocalMigratedSession: getGetURL()=" + webRequestCtx.getURL(null));
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            return session;
        } finally {
            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "createLocalMigratedSession", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }

    /**
     * Copies a set of strings into an array in iteration order. A null or empty set gives an empty
     * array, never null, and a non-String element throws ClassCastException. Example:
     * {"svcA","svcB"} gives a two-element array in the set iterator's order.
     */
    private static String[] getStrArrFromSet(Set set) {
        String[] strArr;
        int i = 0;
        if (set == null || set.size() == 0) {
            strArr = new String[0];
        } else {
            strArr = new String[set.size()];
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                String s = (String) iterator.next();
                strArr[i] = s;
                i++;
            }

        }
        return strArr;
    }

    /**
     * Builds an SSOSERVICES document. It holds one LOGOUTURL per listed service that is not a
     * domain manager, each being the service's SSO URL plus ?_action=LOGOUT in a CDATA section,
     * and a final REDIRECTURL with the domain's SSO URL. Example: services {a, dm}, where dm is a
     * domain manager, give one LOGOUTURL, for a.
     */
    private Document getBroadcastXML(HashSet services, SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        LawsonServiceManager svcMgr = webRequestCtx.getSvcMgrForRequestingService();
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx));

        Document objLstDoc = null;
        try {
            objLstDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new GeneralLawsonSecurityException("Can not create DOM object");
        }
        Element root = objLstDoc.createElement("SSOSERVICES");
        objLstDoc.appendChild(root);
        if (traceLogging) {
            Message msg = new Message("   appended to root <SSOSERVICES>");
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        if (services != null && services.size() > 0) {
            for (Iterator iterator = services.iterator(); iterator.hasNext();) {
                String service = (String) iterator.next();
                // Domain-manager services are skipped, so only relying services receive a logout
                // URL.
                if (((ILawsonServiceManager) svcMgr).isServiceADomainManager(ctx, service))
                    continue;

                Element logoutUrls = objLstDoc.createElement("LOGOUTURL");
                root.appendChild(logoutUrls);
                IWebLawsonService webService = (IWebLawsonService) svcMgr.getServiceForName(ctx, service);
                String serviceUrl = webService.getSSOServiceURL(ctx,webRequestCtx.getMessageProducer(),webRequestCtx.getSvcMgrForRequestingService(), hepGrp);

                logoutUrls.appendChild(objLstDoc.createCDATASection(serviceUrl + "?_action=LOGOUT"));
                if (traceLogging) {
                    Message msg = new Message("   appended to root service '" + service + "' --> <LOGOUTURL>" + serviceUrl
                            + "?_action=LOGOUT</LOGOUTURL>");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }
        }

        // REDIRECTURL is appended after all LOGOUTURL elements, so it is always the root's last
        // child.
        Element redirectUrls = objLstDoc.createElement("REDIRECTURL");
        IWebDomainManager domainMgr = webRequestCtx.getDomainManagerForRequestingService();
        String primSSOURL = domainMgr.getSSOServiceURL(ctx,webRequestCtx.getMessageProducer(),webRequestCtx.getSvcMgrForRequestingService(), hepGrp);
        redirectUrls.appendChild(objLstDoc.createCDATASection(primSSOURL));
        root.appendChild(redirectUrls);
        return objLstDoc;
    }

    private SecurityBroadcastModel getBcastModel(
            SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException {

        // Builds the logout broadcast model: one LOGOUTLOCAL URL per NW_ENDPOINTS entry, carrying
        // the session id and this request's URL as _relyingURI, plus the endpoint list and the
        // LOGGEDIN_SERVICES names. Returns null when there are no endpoints. Example: endpoint E
        // and service path P give E + P + "?_action=LOGOUTLOCAL&LA_SESSION_ID=" + id +
        // "&_relyingURI=" + the encoded URL.
        Set services = (Set) session.getAttribute("LOGGEDIN_SERVICES");
        String[] svcArr = getStrArrFromSet(services);
        Set nwEndPoints = (Set) session.getAttribute("NW_ENDPOINTS");
        if (nwEndPoints != null && nwEndPoints.size() > 0) {

            IWebDomainManager domainMgr = webRequestCtx.getDomainManagerForRequestingService();
            String ssoServletURL = null;
            HashMap svcURLMap = new HashMap(nwEndPoints.size());

            String ssoServicePath = domainMgr.getSSOServicePath(webRequestCtx.getSvcMgrForRequestingService(),webRequestCtx.getSecurityContext());

            for (Iterator iterator = nwEndPoints.iterator(); iterator.hasNext();)
            {
                String endpoint = (String) iterator.next();
                ssoServletURL = endpoint + ssoServicePath;

                ssoServletURL = ssoServletURL + "?_action=LOGOUTLOCAL";

                try{
                        // The relying URL is rebuilt from the protocol, server name, port and
                        // request URI, without the query string.
                        String relyingURL = webRequestCtx.getProtocol()
                                      +"://"
                                      +webRequestCtx.getReq().getServerName()
                                      +":"
                                      +webRequestCtx.getReq().getServerPort()
                                      +webRequestCtx.getRequestURI();

                        ssoServletURL = ssoServletURL + "&LA_SESSION_ID=" + session.getId();
                        // The LOGOUTLOCAL handler on each endpoint is processLocalLogoutAction,
                        // which replies SUCCESS or ERROR.
                        ssoServletURL = ssoServletURL + "&_relyingURI=" + URLEncoder.encode(relyingURL, "UTF-8");

                        svcURLMap.put(endpoint, ssoServletURL);
                        System.out.println(endpoint + "=" + ssoServletURL);
                } catch (UnsupportedEncodingException e)
                {
                        throw new SecurityAuthenException(CommonMessages.class,
                                "security.common.unexpected_exception", "encodingURL", e);
                }
            }

            // The URL array comes from svcURLMap through AuthenConstants.getValuesAsStrArr, while
            // the endpoint array comes from the set itself.
            return SecurityBroadcastModel.newBroadcastModel(AuthenConstants.getValuesAsStrArr(svcURLMap),
                    getStrArrFromSet(nwEndPoints), svcArr);

        }
        return null;
    }

    private SecurityBroadcastModel getSessionUpdateBcastModel(
            SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException {

        // Matches getBcastModel except that it uses _action=SESSIONUPDATELOCAL and adds
        // SESSION_ID_PREV when the session holds a non-blank previous id. The receiving
        // processSessionUpdateActionLocal then looks up the session under that id.
        Set services = (Set) session.getAttribute("LOGGEDIN_SERVICES");
        String[] svcArr = getStrArrFromSet(services);
        Set nwEndPoints = (Set) session.getAttribute("NW_ENDPOINTS");
        if (nwEndPoints != null && nwEndPoints.size() > 0) {

            IWebDomainManager domainMgr = webRequestCtx.getDomainManagerForRequestingService();
            String ssoServletURL = null;
            HashMap svcURLMap = new HashMap(nwEndPoints.size());

            String ssoServicePath = domainMgr.getSSOServicePath(webRequestCtx.getSvcMgrForRequestingService(),webRequestCtx.getSecurityContext());

            for (Iterator iterator = nwEndPoints.iterator(); iterator.hasNext();)
            {
                String endpoint = (String) iterator.next();
                ssoServletURL = endpoint + ssoServicePath;

                ssoServletURL = ssoServletURL + "?_action=SESSIONUPDATELOCAL";

                try{
                        String relyingURL = webRequestCtx.getProtocol()
                                      +"://"
                                      +webRequestCtx.getReq().getServerName()
                                      +":"
                                      +webRequestCtx.getReq().getServerPort()
                                      +webRequestCtx.getRequestURI();
                        String prevSessionId = (String) session.getAttribute("SESSION_ID_PREV");
                        if (prevSessionId != null && !prevSessionId.trim().equals("")) {
                            ssoServletURL = ssoServletURL + "&SESSION_ID_PREV=" + prevSessionId;
                        }
                        ssoServletURL = ssoServletURL + "&LA_SESSION_ID=" + session.getId();
                        ssoServletURL = ssoServletURL + "&_relyingURI=" + URLEncoder.encode(relyingURL, "UTF-8");

                        svcURLMap.put(endpoint, ssoServletURL);
                        System.out.println(endpoint + "=" + ssoServletURL);
                } catch (UnsupportedEncodingException e)
                {
                        throw new SecurityAuthenException(CommonMessages.class,
                                "security.common.unexpected_exception", "encodingURL", e);
                }
            }

            return SecurityBroadcastModel.newBroadcastModel(AuthenConstants.getValuesAsStrArr(svcURLMap),
                    getStrArrFromSet(nwEndPoints), svcArr);

        }
        return null;
    }

    private SecurityBroadcastModel getBcastModelForTimeOut(
            SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException {
        // Builds the time-out query model. It has one TIMEOUTQUERY URL per endpoint with this
        // request's URL as _relyingURI, the logged-in services, and the asserting SSO URL with
        // _action=TIMEOUTQUERYRESPONSE. It also records the originating URL and the relying
        // service's SSO URL and name, which processTimeOutQueryResponseResult reads back. Returns
        // null when there are no endpoints.
        Set services = (Set) session.getAttribute("LOGGEDIN_SERVICES");
        String[] svcArr = getStrArrFromSet(services);
        Set nwEndPoints = (Set) session.getAttribute("NW_ENDPOINTS");
        if (nwEndPoints != null && nwEndPoints.size() > 0) {

            String relyingSSOServiceURL = webRequestCtx.getProtocol()+"://"
                    +webRequestCtx.getReq().getServerName()
                    +":"
                    +webRequestCtx.getReq().getServerPort()
                    +webRequestCtx.getRequestURI();

            int j = 0;
            String ssoServletURL = null;
            String[] broadcastURLArr = new String[nwEndPoints.size()];
            IWebDomainManager domainMgr = webRequestCtx.getDomainManagerForRequestingService();

            String ssoServicePath = domainMgr.getSSOServicePath(webRequestCtx.getSvcMgrForRequestingService(),webRequestCtx.getSecurityContext());
            for (Iterator iterator = nwEndPoints.iterator(); iterator.hasNext();)
            {
                String endpoint = (String) iterator.next();
                ssoServletURL = endpoint + ssoServicePath;
                // The action is added through appendQueryStringToURL, and _relyingURI is then
                // appended after a literal "&".
                ssoServletURL = WebRequestContext.appendQueryStringToURL(ssoServletURL, "_action=TIMEOUTQUERY");

                ssoServletURL = ssoServletURL + "&_relyingURI="
                        + relyingSSOServiceURL;
                broadcastURLArr[j] = ssoServletURL;
                j++;
            }

            SecurityContext ctx = webRequestCtx.getSecurityContext();
            HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx));
            String assertingSSOSvcURL = WebRequestContext.appendQueryStringToURL(
                                            webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx,
                                                       webRequestCtx.getMessageProducer(),
                                                       webRequestCtx.getSvcMgrForRequestingService(), hepGrp),
                                            "_action=TIMEOUTQUERYRESPONSE");

            // The model id is a random long from SecureRandom written as decimal text, so it may
            // be negative, for example "-4213".
            String id = new Long(new SecureRandom().nextLong()).toString();
            SecurityBroadcastModel model = new SecurityBroadcastModel(id, broadcastURLArr, svcArr,
                    assertingSSOSvcURL);
            model.setOrginatingURL(webRequestCtx.getOriginatingURLParameter(true));
            model.setRelyingSSOServiceURL(webRequestCtx.getRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(),
                                            webRequestCtx.getSvcMgrForRequestingService(), hepGrp));
            model.setRelyingServiceName(webRequestCtx.getRequestingService(true));

            return model;

        }
        return null;
    }

    /**
     * clean the session and cookies
     */
    private AuthenticationAction logout(SecurityWebRequestContext webRequestCtx, WebSessionManager sessionMgr, HttpSession session)
            throws IOException, GeneralLawsonSecurityException {
        // Destroys the session, removes the SSO.TRACING and SSO.TKM cookies, and then answers by
        // client type. HTTPCLIENT and COMCLIENT get a short XML logout message written directly
        // and a StopAction. Other clients are redirected to the originating URL.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "logout", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        try {
            sessionMgr.destroyLocalSession(webRequestCtx, session);

            Object tmpObj = webRequestCtx.getCookie("SSO.TRACING");
            if (tmpObj != null)
                webRequestCtx.removeCookie((Cookie) tmpObj);

            tmpObj = webRequestCtx.getCookie("SSO.TKM");
            if (tmpObj != null)
                webRequestCtx.removeCookie((Cookie) tmpObj);

            // The client type is read after destroyLocalSession, from the same session object.
            String clientType = webRequestCtx.getClientType(session);

            if (clientType.equals("HTTPCLIENT")
                    || clientType.equals("COMCLIENT")) {
                PrintWriter out = webRequestCtx.getRes().getWriter();

                webRequestCtx.getRes().setContentType("text/xml");
                out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");

                out.println("<SSO>\n");
                // The message text passes through XMLUtil.getXmlSafeString before it is placed
                // inside the MSG element.
                out.println("    <MSG>" + XMLUtil.getXmlSafeString("Logout Successful!") + "</MSG>\n");
                out.println("</SSO>\n");
                return new StopAction(webRequestCtx);
            } else {
                return new RedirectAction(webRequestCtx.getOriginatingURLParameter(false), webRequestCtx);
            }
        } finally {
            if (webRequestCtx.getMessageProducer().acceptsTrace(this)) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                        "logout", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }

    /**
     * Are we asserting and running this service?
     *
     * @return - true if we are both asserting, with our own internals, and are running this service
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     *
     */
    public boolean isPrimaryService() throws GeneralLawsonSecurityException {
		// Always false in this interactor.
		return false;
    }

}
