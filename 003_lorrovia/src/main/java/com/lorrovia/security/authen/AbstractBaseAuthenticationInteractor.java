/*
 * Helpers for authentication interactors that read and write per-request HTTP session state.
 * Sessions are found through the web session manager's checkForLocalSession, and getSession may
 * wrap the result so that its ACTOR attribute reports a run-as id. A login-instance map lives in
 * the session under LOGININSTANCE_MAP; it is created on first use with a generated _logininst key,
 * and the set, check and clear methods all work on that same attribute. Login page actions are
 * built from request parameters, with explicit method arguments taking precedence. Identity
 * completeness checks decide whether a follow-up action is needed: service identities, security
 * questions or a password reset.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.ExpiredSessionAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.ResetPwdCompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.SecQuestionsCompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.ServiceCompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.actions.TimedOutLoginPageAction;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

public class AbstractBaseAuthenticationInteractor
{
    /**
     * Finds the request's session through checkForLocalSession and lets the session overload
     * decide from its ACTOR attribute. A StopAction or ExpiredSessionAction yields false rather
     * than an exception. For any other action whose session object is null, the overload throws.
     */
    public boolean isAnonymousUser(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
    {
        if (webRequestCtx == null)
            throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.MISSING_VALUE_FOR_ARG", "webRequestCtx");

        SecurityContext ctx = webRequestCtx.getSecurityContext();
        WebSessionManager sessMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx).getWebSessionManager(webRequestCtx.getSecurityContext());
        AuthenticationAction action = sessMgr.checkForLocalSession(webRequestCtx);
        if ((action instanceof StopAction) || ((action instanceof ExpiredSessionAction))) {
            return false;
        }
        HttpSession session = action.getSessionObject();

        return isAnonymousUser(session);
    }

    /**
     * Both the session and its ACTOR attribute are required; if either is missing, a
     * GeneralLawsonSecurityException with MISSING_VALUE_FOR_ARG is thrown. The comparison is
     * case-sensitive, so an actor of "anonymous" counts as not anonymous.
     */
    public boolean isAnonymousUser(HttpSession session) throws GeneralLawsonSecurityException
    {
        if (session == null) {
            throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.MISSING_VALUE_FOR_ARG", "session");
        }
        String actor = (String)session.getAttribute("ACTOR");
        if (actor == null) {
            throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.MISSING_VALUE_FOR_ARG", "actor");
        }

        return actor.equals("Anonymous");
    }

    /**
     * Writes into the map returned by getLoginInstanceMap, so a missing map is first created with
     * a fresh _logininst key. Existing ORIGINATINGURL and REGISTERURL entries are overwritten,
     * null arguments are stored as null values, and the method returns null when no session can be
     * resolved.
     */
    protected HashMap setLoginInstanceMap(SecurityWebRequestContext webRequestCtx, String origURL, String registrationURL)
            throws GeneralLawsonSecurityException {
        HashMap map = getLoginInstanceMap(webRequestCtx);
        if (map == null) {
            return null;
        }
        map.put("ORIGINATINGURL", origURL);
        map.put("REGISTERURL", registrationURL);
        return map;
    }

    /**
     * True only when a session exists and already holds the map; unlike getLoginInstanceMap, this
     * never creates one.
     */
    protected boolean isLoginInstanceMapSetup(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        HttpSession session = getSession(webRequestCtx);
        return (session != null) && (session.getAttribute("LOGININSTANCE_MAP") != null);
    }

    /**
     * Detaches the map from the session and returns whatever was stored, or null. A later
     * getLoginInstanceMap call therefore starts a new instance with a newly generated _logininst
     * value.
     */
    protected HashMap clearLoginInstanceMap(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        HttpSession session = getSession(webRequestCtx);
        if (session == null) {
            return null;
        }
        HashMap map = (HashMap)session.getAttribute("LOGININSTANCE_MAP");
        session.removeAttribute("LOGININSTANCE_MAP");
        return map;
    }

    /**
     * Callers mutate the returned map directly, as setLoginInstanceMap does, rather than setting
     * the attribute again.
     */
    protected HashMap getLoginInstanceMap(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        HttpSession session = getSession(webRequestCtx);

        if (session == null) {
            return null;
        }
        HashMap map = (HashMap)session.getAttribute("LOGININSTANCE_MAP");
        if (map == null) {
            // Capacity 3 matches the three keys this class writes: _logininst, ORIGINATINGURL and
            // REGISTERURL.
            map = new HashMap(3);
            session.setAttribute("LOGININSTANCE_MAP", map);

            // The id is generated only when the map is created, so repeated calls within one
            // session see the same _logininst value until clearLoginInstanceMap removes the map.
            map.put("_logininst", AuthenConstants.generateSessionId());
        }
        return map;
    }

    /**
     * Only a ContinueAction or an ExpiredSessionAction yields a session; any other action type,
     * such as StopAction, gives null. Expired sessions are still returned here, whereas
     * isAnonymousUser treats ExpiredSessionAction as not anonymous.
     */
    private HttpSession _getSession(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
    {
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        ILawsonClntServiceManager isvcMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx);
        WebSessionManager webSessMgr = isvcMgr.getWebSessionManager(ctx);
        AuthenticationAction action = webSessMgr.checkForLocalSession(webRequestCtx);

        if ((action instanceof ContinueAction)) {
            return action.getSessionObject();
        }
        if ((action instanceof ExpiredSessionAction)) {
            return action.getSessionObject();
        }

        return null;
    }

    public HttpSession getSession(SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        HttpSession session = _getSession(webRequestCtx);

        // When a run-as header is present and the logged-in actor may run as others, expose the run-as actor instead
        if ((session != null) && (webRequestCtx.getHeaderValue("_runasId") != null) && (webRequestCtx.getHeaderValue("_runasId").trim().length() != 0)) {
            // Permission is checked against the real logged-in actor stored in the session, not
            // the run-as id from the header.
            String actorId = (String)session.getAttribute("ACTOR");
            LawsonActorManager lam = CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext()).getActorManager(webRequestCtx.getSecurityContext());
            LawsonActor actor = lam.getActor(webRequestCtx.getSecurityContext(), actorId);

            // The actor returned by the manager must be an ILawsonActor implementation; otherwise
            // this cast throws ClassCastException.
            if (((ILawsonActor)actor).isRunAsEnabled())
            {
                // The header value was only trimmed to test for emptiness, so the run-as id is
                // used with any surrounding whitespace intact.
                String runasId = webRequestCtx.getHeaderValue("_runasId");
                // Callers receive the wrapper, whose ACTOR reads as the run-as id; when run-as is
                // not enabled, the plain session is returned and the header is ignored.
                WrappedLawsonSession wrappedSession = new WrappedLawsonSession(session);
                wrappedSession.setAttribute("ACTOR", runasId);
                session = wrappedSession;
            }

        }

        return session;
    }

    /**
     * Assembles a LoginPageAction from the request, the requesting service's login scheme and the
     * SSO domain URLs. For each of strike-out count, user name and message text, an explicit
     * argument is preferred over the matching request parameter.
     */
    protected AuthenticationAction getLoginPageAction(SecurityWebRequestContext webRequestCtx, String useUserName, String useStrikeOut, String msgTxt) throws GeneralLawsonSecurityException
    {
        String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
        String origURL = null;

        // When the request already carries a _logininst key, the action is built with a null
        // originating URL.
        if (loginInstanceKey == null)
        {
            origURL = webRequestCtx.getOriginatingURLParameter(true);

        }

        String trustQueryStringSnippet = new SSOTrustManagerForLawson().getTrustForRelyingPartyAsQueryString(webRequestCtx);
        IWebLawsonService svc = webRequestCtx.getRequestingService();

        SecurityContext ctx = webRequestCtx.getSecurityContext();
        ManagerFactory mgrFactory = CommonAuthenticationFactory.getManagerFactory(ctx);
        ILawsonClntServiceManager svcMgr = mgrFactory.getClntServiceManager(ctx);
        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager)mgrFactory.getHEPManager(ctx));

        // The asserting URL depends on the login scheme: for DELEGATED it is the scheme's
        // delegated servlet URL, otherwise it is the domain manager's SSO service URL for the
        // endpoint group.
        String assertingURL = "";
        LawsonLoginScheme loginScheme = svcMgr.getLoginScheme(ctx, (LawsonService)svc);
        if (loginScheme.getLoginProcedure().equals("DELEGATED"))
            assertingURL = loginScheme.getDelegatedServletUrl();
        else
            assertingURL = webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr, hepGrp);
        // The order of precedence is a non-blank argument (used untrimmed), then a non-blank
        // _strikeOut parameter (trimmed), then "0". Example: useStrikeOut " " with _strikeOut "2 "
        // gives "2".
        String strikeOut = "0";

        if ((useStrikeOut != null) && (!useStrikeOut.trim().equals("")))
            strikeOut = useStrikeOut;
        else if ((webRequestCtx.getStringParameter("_strikeOut") != null) && (!webRequestCtx.getStringParameter("_strikeOut").trim().equals("")))
        {
            strikeOut = webRequestCtx.getStringParameter("_strikeOut").trim();
        }

        String userName = null;

        // The same precedence applies to the user name: the argument first, then the trimmed
        // LoginId parameter; otherwise it stays null.
        if ((useUserName != null) && (!useUserName.trim().equals("")))
            userName = useUserName;
        else if ((webRequestCtx.getStringParameter("LoginId") != null) && (!webRequestCtx.getStringParameter("LoginId").trim().equals("")))
        {
            userName = webRequestCtx.getStringParameter("LoginId").trim();
        }

        // The SSO service URL comes from the requesting service, while the authenticating URL
        // comes from the domain manager, both for the same endpoint group.
        LoginPageAction action = new LoginPageAction(origURL, svc.getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr, hepGrp), webRequestCtx.getRequestingService(true), trustQueryStringSnippet, assertingURL, userName, strikeOut, webRequestCtx, webRequestCtx.getDomainManagerForRequestingService().getAuthenticatingURL(ctx, webRequestCtx.getMessageProducer(), svcMgr, hepGrp));

        String relyingURI = webRequestCtx.getRelyingURI();

        // A relying URI from the request context wins; only when it is absent do services with
        // their own SSO pages fall back to the originating URI parameter.
        if (relyingURI != null)
        {
            action.setRelyingURI(relyingURI);
        }
        else if ((svc != null) && (svc.hasOwnSSOPages()))
        {
            action.setRelyingURI(webRequestCtx.getOriginatingURIParameter());
        }

        // The parameter is trimmed and compared case-insensitively, so " TRUE " also marks
        // post-registration.
        if ((webRequestCtx.getStringParameter("_postRegistration") != null) && (webRequestCtx.getStringParameter("_postRegistration").trim().equalsIgnoreCase("true")))
        {
            action.setPostRegistration();

        }

        action.setLoginInstanceKey(loginInstanceKey);

        // msgTxt must not be null, because it is trimmed here. The _msgTxt parameter is used only
        // when the argument is blank. Example: msgTxt "" with _msgTxt " Bad password " gives "Bad
        // password".
        if ((msgTxt.trim().equalsIgnoreCase("")) && (webRequestCtx.getStringParameter("_msgTxt") != null) && (!webRequestCtx.getStringParameter("_msgTxt").trim().equalsIgnoreCase("")))
        {
            msgTxt = webRequestCtx.getStringParameter("_msgTxt").trim();

        }

        action.setMsgTxt(msgTxt);

        return action;
    }

    /**
     * Mirrors getLoginPageAction for a timed-out session, with these differences: the user name
     * can come from a proxy session's original session, the relying URI is read only from the
     * _relyingURI parameter, msgTxt is used without any fallback, and no authenticating URL is
     * passed to the action.
     */
    protected AuthenticationAction getTimedOutLoginPageAction(SecurityWebRequestContext webRequestCtx, LawsonSession session, String useUserName, String useStrikeOut, String msgTxt) throws GeneralLawsonSecurityException
    {
        String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");

        String origURL = null;

        if (loginInstanceKey == null)
        {
            origURL = webRequestCtx.getOriginatingURLParameter(true);

        }

        String trustQueryStringSnippet = new SSOTrustManagerForLawson().getTrustForRelyingPartyAsQueryString(webRequestCtx);
        IWebLawsonService svc = webRequestCtx.getRequestingService();
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        ManagerFactory mgrFactory = CommonAuthenticationFactory.getManagerFactory(ctx);
        ILawsonClntServiceManager svcMgr = mgrFactory.getClntServiceManager(ctx);
        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager)mgrFactory.getHEPManager(ctx));

        String assertingURL = "";
        LawsonLoginScheme loginScheme = svcMgr.getLoginScheme(ctx, (LawsonService)svc);
        if (loginScheme.getLoginProcedure().equals("DELEGATED"))
            assertingURL = loginScheme.getDelegatedServletUrl();
        else
            assertingURL = webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr, hepGrp);
        String strikeOut = "0";

        if ((useStrikeOut != null) && (!useStrikeOut.trim().equals("")))
            strikeOut = useStrikeOut;
        else if ((webRequestCtx.getStringParameter("_strikeOut") != null) && (!webRequestCtx.getStringParameter("_strikeOut").trim().equals("")))
        {
            strikeOut = webRequestCtx.getStringParameter("_strikeOut").trim();
        }

        String userName = null;
        // A proxy session takes precedence even over useUserName. The name is read from
        // SSO_USERNAME on the original session and is null if that attribute is absent.
        if ((session != null) && (session.isProxySession()))
        {
            LawsonSession originalSession = session.getOriginalSessionFromProxySession();
            userName = (String)originalSession.getAttribute("SSO_USERNAME");
        }
        else if ((useUserName != null) && (!useUserName.trim().equals("")))
        {
            userName = useUserName;
        }
        else if ((webRequestCtx.getStringParameter("LoginId") != null) && (!webRequestCtx.getStringParameter("LoginId").trim().equals("")))
        {
            userName = webRequestCtx.getStringParameter("LoginId").trim();
        }

        TimedOutLoginPageAction action = new TimedOutLoginPageAction(origURL, svc.getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr, hepGrp), webRequestCtx.getRequestingService(true), trustQueryStringSnippet, assertingURL, userName, strikeOut, webRequestCtx);

        if ((webRequestCtx.getStringParameter("_postRegistration") != null) && (webRequestCtx.getStringParameter("_postRegistration").trim().equalsIgnoreCase("true")))
        {
            action.setPostRegistration();

        }

        // A present but empty _relyingURI parameter is still set on the action, because only null
        // is filtered out.
        String relyingURI = webRequestCtx.getStringParameter("_relyingURI");

        if (relyingURI != null)
        {
            action.setRelyingURI(relyingURI);
        }

        action.setLoginInstanceKey(loginInstanceKey);

        // msgTxt is passed through unchanged and may be null here, since it is never trimmed in
        // this method.
        action.setMsgTxt(msgTxt);

        return action;
    }

    /**
     * Does nothing for a null session. ACTOR and RMID both receive actorId. LOGIN_IDENTKEY is
     * written only when identKey is non-null, so an earlier value survives a null identKey.
     */
    protected void initSessionContext(SecurityWebRequestContext webRequestCtx, HttpSession session, String actorId, String identKey) throws GeneralLawsonSecurityException
    {
        if (session == null)
        {
            return;
        }

        session.setAttribute("ACTOR", actorId);
        session.setAttribute("RMID", actorId);
        session.setAttribute("LOGIN_SERVICE", webRequestCtx.getRequestingService(true));

        if (identKey != null)
            session.setAttribute("LOGIN_IDENTKEY", identKey);
    }

    /**
     * Starts from complete and clears the flag as checks fail. The anonymous check resolves the
     * session again from the request rather than using the session argument.
     */
    protected boolean isIdentityComplete(SecurityWebRequestContext secWebRequestCtx, HttpSession session)
            throws GeneralLawsonSecurityException
    {
        boolean fAcceptsTrace = secWebRequestCtx.getMessageProducer().acceptsTrace(this);

        boolean complete = true;

        if (isAnonymousUser(secWebRequestCtx)) {
            if (fAcceptsTrace) {
                secWebRequestCtx.getMessageProducer().logTrace("Session is Anonymous - always return Identity is complete.");
            }
            return complete;
        }

        // For programmatic clients, the domain's primary service lists services in a
        // comma-separated string. Any listed service where the actor has an identity with a blank
        // password makes the result incomplete. Services with no identity for the actor are
        // ignored, and entries are not trimmed after splitting.
        if (secWebRequestCtx.isProgrammaticClient())
        {
            SecurityContext ctx = secWebRequestCtx.getSecurityContext();
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            ILawsonSSODomainManager ssoDomainMgr = (ILawsonSSODomainManager)mf.getSSODomainManager(ctx);
            ILawsonSSODomain domain = secWebRequestCtx.getDomainForRequestingService(ssoDomainMgr);

            ILawsonIdentityManager lim = (ILawsonIdentityManager)mf.getIdentityManager(ctx);

            LawsonService primaryService = ssoDomainMgr.getPrimaryServiceForDomain(secWebRequestCtx.getSecurityContext(), domain);

            if ((primaryService.getCompleteIdentityList() != null) && (!primaryService.getCompleteIdentityList().equals("")))
            {
                String actorName = (String)session.getAttribute("ACTOR");

                String[] services = primaryService.getCompleteIdentityList().split(",");

                for(String service : services)
                {
                    LawsonIdentity identity = lim.getIdentityForActorD(ctx, service, actorName);
                    if ((identity != null) && ((identity.getPassword() == null) || (identity.getPassword().trim().equals(""))))
                    {
                        if (fAcceptsTrace) {
                            secWebRequestCtx.getMessageProducer().logTrace("Identity is not complete for actor: " + actorName);
                        }
                        complete = false;
                        break;
                    }
                }
            }
        }
        else
        {
            // A "true" value caches an earlier valid questionnaire check, which is recorded
            // further down in this method.
            String tmpStr = (String)session.getAttribute("SECURITY_QUESTIONS_ANSWERED");
            if ((tmpStr != null) && ("true".equalsIgnoreCase(tmpStr)))
            {
                return complete;
            }
            if (session != null) {
                String registrationSession = (String)session.getAttribute("com.lorrovia.security.registration.session");
                String securityQuestions = (String)session.getAttribute("com.lorrovia.apps.security.authen.SecurityQuestions");
                // Sessions already in registration, or already sent to security questions by
                // getIdentityCompleteAction, count as complete so that the flow does not restart.
                if (("true".equalsIgnoreCase(registrationSession)) || ("true".equalsIgnoreCase(securityQuestions)))
                {
                    return complete;
                }
                SecurityContext ctx = secWebRequestCtx.getSecurityContext();
                // The password reset policy is read with the system context, while the identity
                // flags come from the request's own context.
                SecurityContext sysCtx = LawsonSecurityContextImpl.getSystemContext(ctx);
                if (ctx != null) {
                    ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
                    ILawsonClntServiceManager lsm = mf.getClntServiceManager(sysCtx);
                    LawsonService _svc = (LawsonService)secWebRequestCtx.getRequestingService();
                    LawsonPasswordResetPolicyImpl lprp = (LawsonPasswordResetPolicyImpl)lsm.getPasswordResetPolicy(sysCtx, _svc);
                    Boolean isPasswordResetEnabled = new Boolean(false);
                    if (lprp != null) {
                        isPasswordResetEnabled = lprp.getIsPasswordResetEnabled();
                    }

                    LawsonIdentity authIdentity = ctx.getIdentityObject();

                    boolean isPasswordResetRequired = authIdentity.isPasswordResetRequired();
                    if (isPasswordResetRequired) {
                        // A required password reset makes the result incomplete, unless the bto
                        // parameter shows the request is already headed to
                        // com.lorrovia.apps.security.Identity.
                        if ((secWebRequestCtx.getReq().getParameter("bto") == null) || (!secWebRequestCtx.getReq().getParameter("bto").startsWith("com.lorrovia.apps.security.Identity")))
                        {
                            complete = false;
                        }
                    }
                    // When reset is enabled, the questionnaire is checked only if no reset is
                    // pending. Example: reset enabled, questionnaire enabled, no reset required
                    // and an invalid questionnaire gives false; a valid questionnaire stores the
                    // SECURITY_QUESTIONS_ANSWERED flag and stays true.
                    if ((isPasswordResetEnabled != null) && (isPasswordResetEnabled.booleanValue())) {
                        if ((isPasswordResetRequired) && ((secWebRequestCtx.getReq().getParameter("bto") == null) || (!secWebRequestCtx.getReq().getParameter("bto").startsWith("com.lorrovia.apps.security.Identity")))) {
                            complete = false;
                        }
                        else if ((lprp != null) && (isPasswordResetEnabled != null) && (isPasswordResetEnabled.booleanValue())) {
                            Boolean isSecurityQuestionnaireEnabled = lprp.getIsSecurityQuestionnaireEnabled();
                            if ((isSecurityQuestionnaireEnabled != null) && (isSecurityQuestionnaireEnabled.booleanValue())) {
                                boolean isQuestionaireValid = authIdentity.isQuestionnaireValid();
                                if (!isQuestionaireValid)
                                {
                                    complete = false;
                                } else
                                    session.setAttribute("SECURITY_QUESTIONS_ANSWERED", "true");
                            }
                        }
                    }
                }
            }
        }
        return complete;
    }

    /**
     * Chooses the follow-up action for an incomplete identity. Programmatic clients always get a
     * ServiceCompleteIdentityAction. Browser sessions may get a security-questions action or a
     * password-reset action, or null when neither applies.
     */
    protected AuthenticationAction getIdentityCompleteAction(SecurityWebRequestContext secWebRequestCtx, HttpSession session) throws GeneralLawsonSecurityException
    {
        AuthenticationAction complete = null;

        if (secWebRequestCtx.isProgrammaticClient())
        {
            List serviceList = new ArrayList();

            SecurityContext ctx = secWebRequestCtx.getSecurityContext();
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            ILawsonSSODomainManager ssoDomainMgr = (ILawsonSSODomainManager)mf.getSSODomainManager(ctx);
            ILawsonSSODomain domain = secWebRequestCtx.getDomainForRequestingService(ssoDomainMgr);

            ILawsonIdentityManager lim = (ILawsonIdentityManager)mf.getIdentityManager(ctx);

            LawsonService primaryService = ssoDomainMgr.getPrimaryServiceForDomain(secWebRequestCtx.getSecurityContext(), domain);

            if ((primaryService.getCompleteIdentityList() != null) && (!primaryService.getCompleteIdentityList().equals("")))
            {
                String actorName = (String)session.getAttribute("ACTOR");

                String[] services = primaryService.getCompleteIdentityList().split(",");

                for(String service : services)
                {
                    LawsonIdentity identity = lim.getIdentityForActorD(ctx, service, actorName);
                    // Unlike isIdentityComplete, this compares the password without trimming
                    // before listing the service.
                    if ((identity != null) && ((identity.getPassword() == null) || (identity.getPassword().equals(""))))
                    {
                        serviceList.add(service);
                    }
                }

            }

            // The action is returned even when serviceList is empty, for example when the primary
            // service has no complete-identity list.
            return new ServiceCompleteIdentityAction(secWebRequestCtx.getURL(null), secWebRequestCtx, serviceList, session);

        }

        // The questionnaire takes precedence over password reset. Here the policy is read with the
        // request context, not the system context used in isIdentityComplete.
        if (session != null) {
            SecurityContext ctx = secWebRequestCtx.getSecurityContext();
            if (ctx != null) {
                ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
                ILawsonClntServiceManager lsm = mf.getClntServiceManager(ctx);
                LawsonService _svc = (LawsonService)secWebRequestCtx.getRequestingService();
                LawsonPasswordResetPolicyImpl lprp = (LawsonPasswordResetPolicyImpl)lsm.getPasswordResetPolicy(ctx, _svc);
                LawsonIdentity authIdentity = ctx.getIdentityObject();
                if (lprp != null) {
                    Boolean isPasswordResetEnabled = lprp.getIsPasswordResetEnabled();
                    if ((isPasswordResetEnabled != null) && (isPasswordResetEnabled.booleanValue())) {
                        Boolean isSecurityQuestionnaireEnabled = lprp.getIsSecurityQuestionnaireEnabled();
                        if ((isSecurityQuestionnaireEnabled != null) && (isSecurityQuestionnaireEnabled.booleanValue())) {
                            boolean isQuestionaireValid = authIdentity.isQuestionnaireValid();
                            if (!isQuestionaireValid) {
                                // The session passed to the action comes from getSession, so it
                                // may be the run-as wrapper rather than the session argument.
                                complete = new SecQuestionsCompleteIdentityAction(secWebRequestCtx.getURL(null), secWebRequestCtx, getSession(secWebRequestCtx));
                                // This flag makes isIdentityComplete report complete on later
                                // requests, so the user is not sent to the questions again while
                                // answering them.
                                getSession(secWebRequestCtx).setAttribute("com.lorrovia.apps.security.authen.SecurityQuestions", "true");
                                return complete;
                            }
                        }
                    }
                }
                // A required reset is reported only when no questionnaire action was returned
                // above.
                boolean isPasswordResetRequired = authIdentity.isPasswordResetRequired();
                if (isPasswordResetRequired) {
                    return complete = new ResetPwdCompleteIdentityAction(secWebRequestCtx.getURL(null), secWebRequestCtx, getSession(secWebRequestCtx));
                }
            }
        }
        return complete;
    }


    /**
     * Created on first use by getMessageProducer and guarded by a per-instance lock object.
     */
    private SecurityMessageProducer msgProducer = null;
    private Object msgProducerLocker = new Object();

    /**
     * These name the login-instance map keys that setLoginInstanceMap writes as string literals.
     */
    protected static final String ORIGINATINGURL = "ORIGINATINGURL";

    protected static final String REGISTERURL = "REGISTERURL";
    protected static final String POST_REGISTERURL = "POST_REGISTERURL";

    /**
     * The first call fetches the authentication producer from Logger under the lock, and the inner
     * null check keeps concurrent first calls from replacing it. Later calls return the cached
     * producer without locking.
     */
    public SecurityMessageProducer getMessageProducer()
    {
        if (this.msgProducer == null)
            synchronized (this.msgProducerLocker) {
                if (this.msgProducer == null)
                    this.msgProducer = Logger.getAuthenProducer();
            }
        return this.msgProducer;
    }
}
