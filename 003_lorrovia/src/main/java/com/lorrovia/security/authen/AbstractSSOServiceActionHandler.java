/*
 * Renders the pages and XML replies of a single sign-on flow and builds the redirects that send a
 * browser to a service's own pages. Most render methods call a builder that loads an HTML template
 * from the servlet context through readPageTextFromDisc, replaces |$| markers one first occurrence
 * at a time with escaped values, localized bundle text and hidden form fields, then writes the
 * result as bytes to the response and returns a StopAction. The builders set the content type, and
 * some also an SSO_STATUS header, before any body bytes are written, and a template missing a
 * required marker makes them throw SecurityAuthenException. Template read failures fall back to
 * the writeMsgPage overloads, which emit an XML or HTML error depending on the session's client
 * type. Subclasses must supply handleAction; nothing else in the class is abstract and no instance
 * state is kept between calls.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.MessageBundle;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.SecurityMessages;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.LawsonWebAuthenticator;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.BroadcastReplyAction;
import com.lorrovia.security.interfaces.actions.BroadcastSessionUpdateAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.ErrorPageAction;
import com.lorrovia.security.interfaces.actions.LoggedInPageAction;
import com.lorrovia.security.interfaces.actions.LoggedOutPageAction;
import com.lorrovia.security.interfaces.actions.LoggingInPageAction;
import com.lorrovia.security.interfaces.actions.LoggingOutPageAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.LoginRetryPageAction;
import com.lorrovia.security.interfaces.actions.LoginSuccessfulAction;
import com.lorrovia.security.interfaces.actions.MigrateSessionAction;
import com.lorrovia.security.interfaces.actions.PingAction;
import com.lorrovia.security.interfaces.actions.PwdResetPageAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.actions.SecurityErrorAction;
import com.lorrovia.security.interfaces.actions.ServiceCompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.actions.TimeOutPageAction;
import com.lorrovia.security.interfaces.actions.TimeOutQueryPageAction;
import com.lorrovia.security.interfaces.actions.TimedOutLoginPageAction;
import com.lorrovia.security.interfaces.actions.TimedOutLoginSuccessfulAction;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.LawsonPasswordResetPolicyManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Abstract base that implements both the local and the remote service action handler interfaces.
 * It declares no fields, so each call works only from the action passed in and the
 * SecurityWebRequestContext it carries. Only handleAction is abstract, and the public render and
 * redirect methods are not final, so a subclass can replace any of them. The protected final
 * builders, readPageTextFromDisc and the writeMsgPage overloads cannot be overridden.
 */
public abstract class AbstractSSOServiceActionHandler implements
        ILocalServiceActionHandler, IRemoteServiceActionHandler {

    public AbstractSSOServiceActionHandler() {

    }

    /**
     * Implemented by subclasses to map an incoming action to the next action; nothing in this
     * class calls it, so dispatch to the render and redirect methods is entirely up to the
     * subclass.
     */
    public abstract AuthenticationAction handleAction(
            SecurityWebRequestContext webRequestCtx, AuthenticationAction action)
            throws GeneralLawsonSecurityException;

    /**
     * Serves the login form: getLoginPageWithValues loads /login.html and fills its markers, and
     * the text is written as raw bytes to the action's response object. Only IOException is caught
     * here, so any other exception from building the page propagates to the caller. A StopAction
     * is returned both after a successful write and after the message page.
     */
    public AuthenticationAction renderLocalLoginPage(LoginPageAction action)
            throws GeneralLawsonSecurityException {

        String loginPage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            loginPage = this.getLoginPageWithValues(webRequestCtx, action)
                    .toString();
            HttpServletResponse res = action.getResponseObject();
            // getBytes() encodes with the platform default charset. The builder has already set
            // the content type and SSO_STATUS header, which matters because headers cannot change
            // once the body commits the response.
            res.getOutputStream().write(loginPage.getBytes());
        }
        catch (IOException e) {
            // A template that cannot be read, for example a missing /login.html reported by
            // readPageTextFromDisc as an IOException, lands here. The exception text is joined
            // with an administrator hint and rendered by writeMsgPage in place of the form.
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your login page.  Either it was not found or it is an incorrect version. Please double check your login page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Retry uses the same builder as the first login. The difference shows only through the
     * action's login strike count, which makes getLoginPageWithValues send SSO_STATUS LoginFailed
     * instead of Login and prefill the user name. Passing the retry action to that builder
     * compiles only because LoginRetryPageAction is a LoginPageAction.
     */
    public AuthenticationAction renderLocalLoginRetryPage(
            LoginRetryPageAction action) throws GeneralLawsonSecurityException {

        String loginPage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            loginPage = this.getLoginPageWithValues(webRequestCtx, action)
                    .toString();
            HttpServletResponse res = action.getResponseObject();
            res.getOutputStream().write(loginPage.getBytes());
        }
        catch (IOException e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your login page.  Either it was not found or it is an incorrect version. Please double check your login page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Renders nothing and returns null; the method is not final, so a subclass can supply a
     * logging-in page.
     */
    public AuthenticationAction renderLocalLoggingInPage(
            LoggingInPageAction action) throws GeneralLawsonSecurityException {
        return null;
    }

    /**
     * Also a null-returning placeholder in this base class, here for the logged-in page.
     */
    public AuthenticationAction renderLocalLoggedInPage(LoggedInPageAction action)
            throws GeneralLawsonSecurityException {
        return null;
    }

    /**
     * Serves the logging-out page built by getLoggingOutPageWithValues, which fills in the
     * per-service logout URL list and the logged-out destination. An unreadable template becomes a
     * message page, and the method still returns a StopAction.
     */
    public AuthenticationAction renderLocalLoggingOutPage(
            LoggingOutPageAction action) throws GeneralLawsonSecurityException {

        String loggingOutPage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            loggingOutPage = this.getLoggingOutPageWithValues(webRequestCtx,
                    action).toString();
            HttpServletResponse res = action.getResponseObject();
            res.getOutputStream().write(loggingOutPage.getBytes());
        }
        catch (IOException e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your logging out page.  Either it was not found or it is an incorrect version. Please double check your logout page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Serves the broadcast page from getBroadcastSessionUpdatePageWithValues. That page has the
     * same shape as the logging-out page but lists session update URLs and a completion URL.
     */
    public AuthenticationAction renderBroadcastSessionUpdatePage(
            BroadcastSessionUpdateAction action)
            throws GeneralLawsonSecurityException {
        String broadcastSesionUpdatePage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            broadcastSesionUpdatePage = this
                    .getBroadcastSessionUpdatePageWithValues(webRequestCtx,
                            action).toString();
            HttpServletResponse res = action.getResponseObject();
            res.getOutputStream()
                    .write(broadcastSesionUpdatePage.getBytes());
        }
        catch (IOException e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your broadcast session updates page.  Either it was not found or it is an incorrect version. Please double check your logout page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Chooses between two templates. A JAAS login procedure on a request without _local gets the
     * loggingOutWAS page, whose form points back to this request with _local=true appended. The
     * second pass therefore falls into the other branch and receives the plain loggedOut page. Any
     * other login procedure goes straight to the loggedOut page.
     */
    public AuthenticationAction renderLocalLoggedOutPage(
            LoggedOutPageAction action) throws GeneralLawsonSecurityException {
        String loggedOutPage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            SecurityContext secCtx = webRequestCtx.getSecurityContext();
            // The login procedure is looked up for the domain service of the requesting service,
            // not for the requesting service itself, through the manager factory for the current
            // security context.
            LawsonService svc =  webRequestCtx.getDomainManagerForRequestingService().getDomainService(secCtx);
            // getLoginProcedure must return a non-null string here, because equals is called on
            // its result; the comparison with JAAS is case-sensitive.
            String loginProc = CommonAuthenticationFactory.
            	getManagerFactory(secCtx).
            	getServiceManager(secCtx).
            	getLoginScheme(secCtx,svc).
            	getLoginProcedure();
            
            // JAAS logins go through the WAS logout page unless this is the local pass
            if ( loginProc.equals("JAAS") && 
            	 webRequestCtx.getStringParameter("_local") == null )
            {
            	// A null _local parameter is what marks the first pass; any non-null value selects
            	// the plain logged-out page instead.
            	loggedOutPage = this.getLoggingOutWASPageWithValues(webRequestCtx, action).toString();
            }
            else
            {
            	loggedOutPage = this.getLoggedOutPageWithValues(webRequestCtx, action).toString();
            }
            
            HttpServletResponse res = action.getResponseObject();
            res.getOutputStream().write(loggedOutPage.getBytes());
        }
        catch (IOException e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your logged out page.  Either it was not found or it is an incorrect version. Please double check your logout page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Returns null for the local error page; error output in this class goes through writeMsgPage
     * and renderSecurityErrorAction.
     */
    public AuthenticationAction renderLocalErrorPage(ErrorPageAction action)
            throws GeneralLawsonSecurityException {
        return null;
    }

    /**
     * Renders the session-timeout question. For a programmatic client the builder returns an XML
     * list of timeout URLs instead of the HTML template, and either form is written the same way
     * as bytes. The administrator hint on failure reuses the login page wording.
     */
    public AuthenticationAction renderLocalTimeoutQueryPage(
            TimeOutQueryPageAction action) throws GeneralLawsonSecurityException {
        String loginPage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            loginPage = this.getTimeOutQueryPageWithValues(webRequestCtx,
                    action).toString();
            HttpServletResponse res = action.getResponseObject();
            res.getOutputStream().write(loginPage.getBytes());
        }
        catch (IOException e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your login page.  Either it was not found or it is an incorrect version. Please double check your login page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Serves the timed-out login form from /timedOutLogin.html via getTimedOutLoginPageWithValues.
     * renderTimedOutLoginPage below runs the same steps with the same builder and error text, so
     * the two produce identical output for the same action.
     */
    public AuthenticationAction renderLocalTimedOutLoginPage(
            TimedOutLoginPageAction action) throws GeneralLawsonSecurityException {
        String timedOutLoginPage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            timedOutLoginPage = this.getTimedOutLoginPageWithValues(webRequestCtx,
                    action).toString();
            HttpServletResponse res = action.getResponseObject();
            res.getOutputStream().write(timedOutLoginPage.getBytes());
        }
        catch (IOException e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your login page.  Either it was not found or it is an incorrect version. Please double check your login page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Writes an XML SERVICELIST for a ServiceCompleteIdentityAction. For each service it names,
     * the list holds the session's actor name and that actor's identity key in the service. Any
     * other CompleteIdentityAction writes nothing but still receives a StopAction.
     */
    public AuthenticationAction renderCompleteIdentityPage(
            CompleteIdentityAction action) throws GeneralLawsonSecurityException {

        SecurityWebRequestContext secWebRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();
        if (action instanceof ServiceCompleteIdentityAction) {
            ServiceCompleteIdentityAction serviceAction = (ServiceCompleteIdentityAction) action;

            List<String> servicesList;
            try {
                servicesList = serviceAction.getServices();

                // The actor name comes from the ACTOR session attribute, the same attribute
                // renderPingPage reports as USERNAME. The same name is looked up in every listed
                // service.
                String actorName = (String) action.getSessionObject()
                        .getAttribute("ACTOR");

                SecurityContext secCtx = secWebRequestCtx.getSecurityContext();
                ManagerFactory mf = CommonAuthenticationFactory
                        .getManagerFactory();
                LawsonIdentityManager lim = mf.getIdentityManager(secCtx);

                // This response is written through its Writer, unlike the page renderers, which
                // use the OutputStream. A servlet response allows only one of the two per request.
                PrintWriter out = secWebRequestCtx.getRes().getWriter();
                secWebRequestCtx.getRes().setContentType("text/xml");

                out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
                out.println("<SERVICELIST>\n");
                for (String service : servicesList) {

                    // One identity lookup per service, each with the same security context and
                    // actor. An empty services list yields just the opening and closing
                    // SERVICELIST tags.
                    LawsonIdentity identity = lim.getIdentityForActor(secCtx,
                            service, actorName);

                    out.println("   <SERVICE>\n");
                    // Actor name and identity key sit in CDATA sections, so markup characters in
                    // them are not parsed as XML. The service name is written directly between its
                    // tags.
                    out.println("      <ACTORNAME><![CDATA["
                            + actorName
                            + "]]></"
                            + "ACTORNAME"
                            + ">\n");
                    out.println("      <SERVICENAME>" + service + "</"
                            + "SERVICENAME" + ">\n");
                    // the identity key is written without its 5-character provider prefix
                    out.println("      <IDENTITYKEY><![CDATA["
                            + identity.getIdentityKey().substring(5)
                            + "]]></"
                            + "IDENTITYKEY"
                            + ">");

                    out.println("   </SERVICE>\n");

                }
                out.println("</SERVICELIST>\n");
            }
            catch (IOException e) {
                // Only an IOException from getWriter is wrapped here; it becomes a
                // GeneralLawsonSecurityException with the original as its cause.
                throw new GeneralLawsonSecurityException(
                        "Could not write to webRequest HTTP Response", e);
            }
        }

        return new StopAction(secWebRequestCtx);
    }

    /**
     * Answers a keep-alive poll with XML giving session status, user, language and milliseconds
     * left. With no session the defaults stand: SESSIONSTATUS false, empty USERNAME and LANGUAGE,
     * and TIME_REMAINING 0.
     */
    public AuthenticationAction renderPingPage(PingAction action)
            throws GeneralLawsonSecurityException {

        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        LawsonSession session = (LawsonSession) action
                .getSessionObject();

        long activeTimeRemaining = 0;
        boolean isTimedOut = true;
        String actorID = "";
        String language = "";
        if (session != null)
        {
            // Remaining time is computed only for a live session. A timed-out session keeps
            // activeTimeRemaining at 0.
            if (!session.hasSessionTimedOut()) {

                // refresh the session only when the client asks for it
                String updateSession = webRequestCtx
                        .getStringParameter("_updateSession");
                // Only the exact string true triggers a refresh; values such as TRUE or 1 leave
                // the last access time alone, so a plain status poll does not itself extend the
                // session.
                if (updateSession != null && updateSession.equals("true")) {
                    session.updateLastAccessedTime();
                }
                // Worked example: a max inactive interval of 1,800,000 and a last access 300,000
                // ms ago give 1,500,000. After a refresh just above, the elapsed part is near zero
                // and the result is close to the full interval. The formula treats the interval as
                // milliseconds because it subtracts a millisecond difference from it.
                activeTimeRemaining = session.getMaxInactiveInterval()
                        - (System.currentTimeMillis() - session
                                .getLastAccessedTime());
            }

            // Read again after the possible refresh, so SESSIONSTATUS reflects the same state the
            // remaining time was computed from.
            isTimedOut = session.hasSessionTimedOut();
            actorID = (String) session.getAttribute("ACTOR");
            language = (String) session.getAttribute("LANGUAGE");
        }

        try {

            PrintWriter out = webRequestCtx.getRes().getWriter();
            webRequestCtx.getRes().setContentType("text/xml");

            out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
            out.println("<SSO>\n");

            // SESSIONSTATUS is the inverse of the timed-out flag, so true means the session is
            // still active. Every value passes through XMLUtil.getXmlSafeString before it is
            // placed between tags.
            out
                    .println("\t<SESSIONSTATUS>"
                            + XMLUtil.getXmlSafeString(String
                                    .valueOf(!isTimedOut)) + "</SESSIONSTATUS>\n");
            out.println("\t<USERNAME>" + XMLUtil.getXmlSafeString(actorID)
                    + "</USERNAME>\n");
            out.println("\t<LANGUAGE>" + XMLUtil.getXmlSafeString(language)
                    + "</LANGUAGE>\n");
            out
                    .println("\t<TIME_REMAINING>"
                            + XMLUtil.getXmlSafeString(String
                                    .valueOf(activeTimeRemaining))
                            + "</TIME_REMAINING>\n");

            out.println("</SSO>\n");

        }
        catch (IOException e) {

            throw new GeneralLawsonSecurityException(
                    "Could not write to webRequest HTTP Response", e);
        }

        return new StopAction(webRequestCtx);

    }

    /**
     * Serves the page shown after a timed-out user logs in again. The builder inserts the
     * XML-escaped originating URL and a localized completion message.
     */
    public AuthenticationAction renderTimedOutLoginCompletePage(
            TimedOutLoginSuccessfulAction action)
            throws GeneralLawsonSecurityException {
        String timedOutLoginCompletePage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            timedOutLoginCompletePage = this.getTimedOutLoginCompletePageWithValues(webRequestCtx,
                    action).toString();
            HttpServletResponse res = action.getResponseObject();
            res.getOutputStream().write(timedOutLoginCompletePage.getBytes());
        }
        catch (IOException e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your timed out login complete page.  Either it was not found or it is an incorrect version. Please double check your timed out login complete page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Same sequence as renderLocalTimedOutLoginPage, with the same builder and error wording.
     */
    public AuthenticationAction renderTimedOutLoginPage(TimedOutLoginPageAction action) throws GeneralLawsonSecurityException {
        String loginPage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            loginPage = this.getTimedOutLoginPageWithValues(webRequestCtx, action)
                    .toString();
            HttpServletResponse res = action.getResponseObject();
            res.getOutputStream().write(loginPage.getBytes());
        }
        catch (IOException e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your login page.  Either it was not found or it is an incorrect version. Please double check your login page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Builds the login form from /login.html. A missing |$|_action marker is turned into a small
     * error page that is returned in place of the form, while any later required marker that is
     * missing throws out of the method. Optional markers (the three labels, _relyingURI and
     * _msgTxt) are skipped when absent. Each replacement covers only the first occurrence found by
     * indexOf.
     */
    protected final StringBuffer getLoginPageWithValues(
            SecurityWebRequestContext webRequestCtx, LoginPageAction action)
            throws IOException, GeneralLawsonSecurityException {

        // The trace flag is read once per call and reused for the entry message, each Set message
        // and the exit message in finally.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            Message msg = new Message(
                    CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "getLoginPageWithValues", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        try {
            String userName = action.getUserName();

            webRequestCtx.getRes().setContentType("text/html");

            // A strike count of exactly "0" sends SSO_STATUS Login, and any other string, such as
            // "2", sends LoginFailed. The same "0" test decides further down whether the user
            // field is prefilled.
            if (action.getLoginStrikeCount().equals("0"))
                webRequestCtx.getRes().setHeader("SSO_STATUS", "Login");
            else
                webRequestCtx.getRes().setHeader("SSO_STATUS", "LoginFailed");

            SecurityContext ctx = webRequestCtx.getSecurityContext();
            // The login scheme is taken for the domain using the system context derived from the
            // request's context. The same sysCtx is reused for the password reset policy lookup
            // further down.
            SecurityContext sysCtx = LawsonSecurityContextImpl
                    .getSystemContext(ctx);
            LawsonLoginScheme loginScheme = webRequestCtx
                    .getDomainManagerForRequestingService()
                    .getLoginSchemeForDomain(sysCtx);
            // The input names for user and password come from the login scheme's USERNAMEFIELD and
            // PASSWDFIELD properties, so the generated inputs carry whatever names the scheme
            // configures.
            String userFld = loginScheme.getStringProperty("USERNAMEFIELD");
            String passFld = loginScheme.getStringProperty("PASSWDFIELD");

            // read the page from disc
            StringBuffer tmpbuf = readPageTextFromDisc(webRequestCtx,
                    "/login.html");

            // now let's replace some special strings with some special values
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;
            try {
                // blast in the action by replacing our special marker in the
                // doc above...
                String postURL = action.getAuthenticatingURL();

                _holder = "|$|_action";
                idx = tmpbuf.toString().indexOf(_holder);
                if (idx == -1)
                    throw new SecurityAuthenException(
                            "security.authen.ERROR_PREPARING_PAGE",
                            new Object[] { "login",
                                    " - could not replace the action" });
                // Replacement swaps exactly the marker characters. With |$|_action (10 characters)
                // found at index 120, characters 120 to 129 become the post URL and the rest of
                // the page shifts by the length difference.
                tmpbuf.replace(idx, idx + _holder.length(), postURL);
                if (traceLogging) {
                    Message msg = new Message("Set form action to URL "
                            + postURL);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }

            }
            catch (SecurityAuthenException e) {
                // fall back to a plain page showing the error details
                tmpbuf = new StringBuffer(
                        "<html><body><head><title>Lawson Security</title></head>");
                // Only a missing |$|_action reaches this fallback. The partly loaded template is
                // discarded, and a plain PRE page with the SECURITY_EVAL_ERROR text and the
                // exception details is returned as if it were the form, so the caller still writes
                // it out and returns a StopAction.
                Message msg = new Message(SecurityMessages.class,
                        "security.authen.SECURITY_EVAL_ERROR");
                tmpbuf.append("<body><PRE>" + msg.getFormattedMessage() + "\n");
                tmpbuf.append(AuthenConstants.getExceptionDetails(e));
                tmpbuf.append("</PRE></body></html>");
                return tmpbuf;
            }
            // Replace the localizable state of the page
            SecurityMessages secMessages = new SecurityMessages();
            // Labels and messages are localized with the request's locale, resolved through the
            // bundle tied to the SecurityMessages class.
            MessageBundle messageBundle = MessageBundle.getInstance(
                    secMessages.getClass(), webRequestCtx.getReq().getLocale());

            _holder = "|$|_ssoUserLbl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx != -1) {
                tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                        .getMessage("security.authen.USERNAME"));
            }

            _holder = "|$|_ssoPassLbl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx != -1) {
                tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                        .getMessage("security.authen.PASSWORD"));
            }
            _holder = "|$|_ssoLoginBtn";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx != -1) {
                tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                        .getMessage("security.authen.LOGIN_BTN"));
            }

            // Replace the background of the page
            String userAgent = webRequestCtx.getUserAgent();
            // Any user agent containing MSIE gets the alpha image filter style, and all others a
            // plain CSS background-image. Both point at /sso/login.png and replace the style
            // marker inside the template.
            boolean isMSIE = (userAgent.indexOf("MSIE") != -1) ? true : false;
            _holder = "|$|_ssoLoginPNG";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace image background" });

            //For IE, use DXTransform (imageTransform) to handle png alphachannel
            if (isMSIE) {

                tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
            }
            else {
                tmpTxt = "background-image:url('/sso/login.png')";
            }

            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);

            if (traceLogging) {
                Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_ssoOrigUrl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login",
                                " - could not replace the originating URL" });
            // The originating URL travels as a hidden _ssoOrigUrl field, HTML-escaped by
            // AuthenConstants.getSafeHtmlString. When it is null, the marker is removed rather
            // than left visible; the other hidden fields below follow the same pattern.
            if (action.getOriginatingURL() != null)
                tmpTxt = "<input type=\"hidden\" name=\"_ssoOrigUrl\" value=\""
                        + AuthenConstants.getSafeHtmlString(action.getOriginatingURL()) + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _ssoOrigUrl="
                        + action.getOriginatingURL());
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_ssoAuthUrl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "login",
                                " - could not replace the relying sso service URL" });

            // The relying SSO servlet URL is carried as _ssoAuthUrl. It is read again further down
            // to build the registration link, so both use the same value.
            String relyingPartyURL = action.getRelyingSSOServletURL();
            if (relyingPartyURL != null)
                tmpTxt = "<input type=\"hidden\" name=\"_ssoAuthUrl\" value=\""
                        + AuthenConstants.getSafeHtmlString(relyingPartyURL)
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _ssoAuthUrl=" + relyingPartyURL);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_relyingURI";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx != -1) {
                // _relyingURI is the only hidden-field marker this template may omit; when it is
                // present it is filled like the others.
                String relyingURI = action.getRelyingURI();
                if (relyingURI != null)
                    tmpTxt = "<input type=\"hidden\" name=\"_relyingURI\" value=\""
                            + AuthenConstants.getSafeHtmlString(relyingURI)
                            + "\">";
                else
                    tmpTxt = "";
                tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
                if (traceLogging) {
                    Message msg = new Message("Set _serviceName=" + relyingURI);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }

            _holder = "|$|_serviceName";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "login",
                                " - could not replace the relying service name" });
            String relyingServiceName = action.getRelyingService();
            if (relyingServiceName != null)
                tmpTxt = "<input type=\"hidden\" name=\"_serviceName\" value=\""
                        + AuthenConstants.getSafeHtmlString(relyingServiceName)
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _serviceName="
                        + relyingServiceName);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_logininst";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "login",
                                " - could not replace loginInstanceKey" });
            // A non-null login instance key drives two later choices: it allows the registration
            // link when the page is not post-registration, and it allows the _postRegistration
            // field when it is.
            String loginInstKey = action.getLoginInstanceKey();
            if (loginInstKey != null)
                tmpTxt = "<input type=\"hidden\" name=\"_logininst\" value=\""
                        + AuthenConstants.getSafeHtmlString(loginInstKey)
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _logininst" + loginInstKey);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_msgTxt";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx != -1) {
                // The message text is inserted exactly as the action supplies it, so any markup it
                // contains is rendered by the browser. Templates that show no message can omit the
                // marker.
                tmpTxt = action.getMsgTxt();
                tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
                if (traceLogging) {
                    Message msg = new Message("Set _msgTxt = " + tmpTxt);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }

            _holder = "|$|_REGISTER_BY_CLICKING_HERE";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "login",
                                " - could not replace REGISTER_BY_CLICKING_HERE" });

            // Example: with a login instance key and isPostRegistration false, the page gets
            // REGISTER_MESSAGE1, then a link to the registration page computed from the relying
            // SSO servlet URL with REGISTER_MESSAGE2 as link text, then REGISTER_MESSAGE3. With no
            // key, or after registration, the marker becomes empty.
            if ( (loginInstKey != null) && (action.isPostRegistration() == false) )
            {
                tmpTxt = messageBundle.getMessage("security.authen.REGISTER_MESSAGE1")+" <a href=\""+
                	action.getRedirectURLForRegistrationPage(
                		action.getRelyingSSOServletURL()) + "\">" +
                	messageBundle.getMessage("security.authen.REGISTER_MESSAGE2")+"</a> " +
					messageBundle.getMessage("security.authen.REGISTER_MESSAGE3");
            }
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set REGISTER_BY_CLICKING_HERE=|"
                    + tmpTxt + "|");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // the reset link is offered only when password reset and the questionnaire are enabled
            boolean hasReset = false;
            ManagerFactory mgrFactory = CommonAuthenticationFactory.getManagerFactory(sysCtx);
            LawsonService svc = (LawsonService)webRequestCtx.getRequestingService();
            LawsonPasswordResetPolicyManager mgr = mgrFactory.getPasswordResetPolicyManager();
            LawsonPasswordResetPolicy lprp = mgr.getPasswordResetPolicy( sysCtx, svc);
            // Both flags are Boolean objects, so null counts as disabled. hasReset becomes true
            // only when the policy exists and both flags are TRUE; a null policy leaves it false.
            if (lprp != null) {
                Boolean isPwdResetEnabled = lprp.getIsPasswordResetEnabled();
                if (isPwdResetEnabled != null && isPwdResetEnabled ) {
                    Boolean isQuestEnabled = lprp.getIsSecurityQuestionnaireEnabled();
                    if (isQuestEnabled != null && isQuestEnabled)
                        hasReset = true;
    
                }
            }
            _holder = "|$|_pwdReset";
            idx = tmpbuf.toString().indexOf( _holder );
            if ( idx == -1 )
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "login",
                                " - could not replace RESET_BY_CLICKING_HERE" } );
            // The reset link calls the template's PasswordReset() JavaScript function rather than
            // navigating. It is hidden on the post-registration page even when reset is enabled.
            if ( ! action.isPostRegistration() && hasReset)
            {
                tmpTxt = messageBundle.getMessage( "security.authen.CHANGE_PW_MESSAGE1" )
                    + " <a href=\""
                    + "javascript:PasswordReset()\""
                    + " title=\"Password Reset\""
                    + "onMouseOver=\"SetStatus('Password Reset'); return true\""
                    + "onMouseOut=\"SetStatus(' ');return true\">" +
                    messageBundle.getMessage("security.authen.CHANGE_PW_MESSAGE2")+"</a> " +
                    messageBundle.getMessage("security.authen.CHANGE_PW_MESSAGE3");
            }
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if ( traceLogging )
            {
                Message msg = new Message( "Set _pwdReset = " + tmpTxt );
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            _holder = "|$|_postRegistration";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace _postRegistration" });

            // This field and the registration link cannot both appear, since one needs
            // isPostRegistration true and the other needs it false.
            if ( loginInstKey != null && action.isPostRegistration())
                tmpTxt = "<input type=\"hidden\" name=\"_postRegistration\" value=\"true\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set REGISTER_BY_CLICKING_HERE=|"
                        + tmpTxt + "|");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_TKM";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace TKM" });
            // The trust key goes into the hidden _TKM field as returned by getTrustKey. The trace
            // message prints xxxxxx in its place so the value does not reach the log.
            String tkm = action.getTrustKey();
            if (tkm != null)
                tmpTxt = "<input type=\"hidden\" name=\"_TKM\" value=\""
                        + tkm + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _TKM=xxxxxx");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

			String userFldTxt = null;
			// Example: a strike count of "0", or no user name, gives an empty text box. A strike
			// count of "1" with a known user name prefills the box with the escaped name, so a
			// retry only needs the password.
			if (action.getLoginStrikeCount().equals("0") || userName == null)
			{

				// Username strike count is 0 or username dne -> no login strikes
				userFldTxt = "<input type=\"text\" name=\"" + userFld
						+ "\" value=\"" + "" + "\" onkeyup=\"keyPress()\" size=\"17\""
						+ " maxlength=\"50\">";
			}
			else
			{
				// If User Name exists -> there was a login strike
				userFldTxt = "<input type=\"text\" name=\"" + userFld + "\" value=\""
						+ AuthenConstants.getSafeHtmlString(userName)
						+ "\" onkeyup=\"keyPress()\" size=\"17\""
						+ " maxlength=\"50\">";
			}

			_holder = "|$|_ssoLogoutBtn";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace the logout button" });
            // The login page offers no logout button: the marker is required but replaced with
            // nothing, unlike the timed-out login page, which inserts a button there.
            tmpbuf.replace(idx, idx + _holder.length(), "");
			if (traceLogging) {
				Message msg = new Message("Set _ssoLogoutBtn=''");
				webRequestCtx.getMessageProducer().logTrace(msg);
			}


			_holder = "|$|_ssoUserFld";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace the user name field" });
            tmpbuf.replace(idx, idx + _holder.length(), userFldTxt);
            if (traceLogging) {
                Message msg = new Message("Set " + userFld + "=" + userFldTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // The password input never carries a value, on first display or on retry. Both inputs
            // share the onkeyup keyPress() hook and the size 17, maxlength 50 limits.
            String passFldTxt = "<input type=\"password\" name=\"" + passFld
                    + "\" value=\"" + "" + "\" onkeyup=\"keyPress()\" size=\"17\""
                    + " maxlength=\"50\">";

            _holder = "|$|_ssoPassFld";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace the password field" });
            tmpbuf.replace(idx, idx + _holder.length(), passFldTxt);
            if (traceLogging) {
                Message msg = new Message("Set " + passFld + "=" + passFldTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            return tmpbuf;
        }
        finally {

            // Runs whether the method returns the form, returns the fallback page or throws, so
            // each traced entry has a matching exit line.
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "getLoginPageWithValues", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
       }

    }

    /**
     * Builds /loggingOut.html with the background style, the URL the page ends at, a JavaScript
     * array of per-service logout URLs, a hidden LoginId and the localized LOGGING_OUT_MESSAGE.
     * Every marker is required; a missing one throws out of the method with no fallback page.
     */
    private final StringBuffer getLoggingOutPageWithValues(
            SecurityWebRequestContext webRequestCtx,
            LoggingOutPageAction loggingOutPageAction) throws IOException,
            GeneralLawsonSecurityException {

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "getLoggingOutPageWithValues", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        try {
            webRequestCtx.getRes().setContentType("text/html");

            // read the page from disc
            StringBuffer tmpbuf = readPageTextFromDisc(webRequestCtx,
                    "/loggingOut.html");

            // now let's replace some special strings with some special values
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;

            // Replace background
           	String userAgent = webRequestCtx.getUserAgent();
            boolean isMSIE = (userAgent.indexOf("MSIE") != -1) ? true : false;
            _holder = "|$|_ssoLoginPNG";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace image background" });

            //For IE, use DXTransform (imageTransform) to handle png alphachannel
            if (isMSIE) {

                tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
            }
            else {
                tmpTxt = "background-image:url('/sso/login.png')";
            }

            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);

            if (traceLogging) {
                Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }


            _holder = "|$|_loggedOutUrl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "loggingOut", " - could not replace logged out URL" });
            // The logged-out URL for the asserting service is inserted as given, and a null value
            // removes the marker.
            if (loggingOutPageAction.getLoggedOutURLForAssertingService() == null) {
                tmpTxt = "";
            }
            else {
                tmpTxt = loggingOutPageAction.getLoggedOutURLForAssertingService();
            }
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);

            _holder = "|$|_logOutUrlArrPopulation";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "loggingOut", " - could not replace log out URL Arr" });
            String substitutionStr = "";
            String[] strArr = loggingOutPageAction.getServiceURLs();
            if (strArr != null) {
                for (int i = 0; i < strArr.length; i++) {
                    if (i != 0) {

                        substitutionStr += "            ";
                    }

                    // Example: service URLs {"/a/logout", "/b/logout"} produce urlArr[0] =
                    // "/a/logout"; then a newline, twelve spaces and urlArr[1] = "/b/logout"; so
                    // each entry after the first starts on its own indented line. A null array
                    // replaces the marker with nothing.
                    substitutionStr += "urlArr[" + i + "] = \"" + strArr[i]
                            + "\";\n";
                }
            }
            tmpbuf.replace(idx, idx + _holder.length(), substitutionStr);


            _holder = "|$|LoginId";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "loggingOut", " - could not replace login id" });

            String userName = loggingOutPageAction.getUserName();
            if (userName != null)
                tmpTxt = "<input type=\"hidden\" name=\"LoginId\" value=\""
                        + AuthenConstants.getSafeHtmlString(userName) + "\">";
            else
                tmpTxt = "";
            // LoginId is a hidden field holding the escaped user name; without a user name nothing
            // is inserted.
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set LoginId=" + userName);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            SecurityMessages secMessages = new SecurityMessages();
            MessageBundle messageBundle = MessageBundle.getInstance(
                    secMessages.getClass(), webRequestCtx.getReq().getLocale());

            _holder = "|$|_ssoLoggingOut";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "login",
                                " - could not replace the logging out label" });
            tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                    .getMessage("security.authen.LOGGING_OUT_MESSAGE"));

            return tmpbuf;
        }
        finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "getLoggingOutPageWithValues", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

        }

    }

    /**
     * Builds /broadcastSessionUpdate.html on the same pattern as the logging-out page: background
     * style, the URL to go to once all updates are done, a JavaScript urlArr of service update
     * URLs, a hidden LoginId and the BROADCASTING_SESSION_UPDATES_MESSAGE label. Each marker is
     * required.
     */
    private final StringBuffer getBroadcastSessionUpdatePageWithValues(
            SecurityWebRequestContext webRequestCtx,
            BroadcastSessionUpdateAction broadcastSessionUpdateAction) throws IOException,
            GeneralLawsonSecurityException
    {

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace( this);
        
        if (traceLogging)
        {
            Message msg = new Message( CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED",
                    new Object[]{ "getBroadcastSessionUpdatePageWithValues", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        try
        {
            webRequestCtx.getRes().setContentType("text/html");

            // read the page from disc
            StringBuffer tmpbuf = readPageTextFromDisc( webRequestCtx,"/broadcastSessionUpdate.html");

            // now let's replace some special strings with some special values
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;

            // Replace background
            String userAgent = webRequestCtx.getUserAgent();
            boolean isMSIE = (userAgent.indexOf("MSIE") != -1) ? true : false;
            _holder = "|$|_ssoLoginPNG";
            idx = tmpbuf.toString().indexOf( _holder );
            if ( idx == -1 )
                throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
                        new Object[]{ "login", " - could not replace image background" });

            //For IE, use DXTransform (imageTransform) to handle png alphachannel
            if ( isMSIE )
            {
                tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
            }
            else
            {
                tmpTxt = "background-image:url('/sso/login.png')";
            }

            tmpbuf.replace( idx, idx + _holder.length(), tmpTxt );

            if (traceLogging)
            {
                Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }


            _holder = "|$|_sessionUpdatesCompletedUrl";
            idx = tmpbuf.toString().indexOf( _holder );
            if ( idx == -1 )
                throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
                        new Object[]{ "loggingOut", " - could not replace logged out URL" });
            // A null completion URL removes the marker; otherwise the URL is inserted as given.
            if ( broadcastSessionUpdateAction.getSessionUpdatesCompletedUrl() == null )
            {
                tmpTxt = "";
            }
            else
            {
                tmpTxt = broadcastSessionUpdateAction.getSessionUpdatesCompletedUrl();
            }
            tmpbuf.replace( idx, idx + _holder.length(), tmpTxt );

            _holder = "|$|_sessionUpdateUrlArrPopulation";
            idx = tmpbuf.toString().indexOf( _holder );
            if ( idx == -1 )
                throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
                new Object[]{ "broadcastingSessionUpdates", " - could not replace session update URL Arr" });
            String substitutionStr = "";
            String[] strArr = broadcastSessionUpdateAction.getServiceURLs();
            if ( strArr != null )
            {
                for ( int i = 0; i < strArr.length; i++ )
                {
                    if ( i != 0 )
                    {
                        substitutionStr += "            ";
                    }
                    // Each URL becomes one urlArr assignment with a zero-based index, so three
                    // URLs fill indices 0, 1 and 2 in the order getServiceURLs returns them.
                    substitutionStr += "urlArr[" + i + "] = \"" + strArr[i] + "\";\n";
                }
            }
            tmpbuf.replace( idx, idx + _holder.length(), substitutionStr );


            _holder = "|$|LoginId";
            idx = tmpbuf.toString().indexOf( _holder );
            if ( idx == -1 )
                throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
                        new Object[]{ "broadcastingSessionUpdates", " - could not replace login id" });

            String userName = broadcastSessionUpdateAction.getUserName();
            if ( userName != null )
                tmpTxt = "<input type=\"hidden\" name=\"LoginId\" value=\""
                    + AuthenConstants.getSafeHtmlString( userName ) + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace( idx, idx + _holder.length(), tmpTxt );
            if ( traceLogging )
            {
                Message msg = new Message( "Set LoginId=" + userName );
                webRequestCtx.getMessageProducer().logTrace( msg );
            }

            SecurityMessages secMessages = new SecurityMessages();
            MessageBundle messageBundle = MessageBundle.getInstance(
                secMessages.getClass(), webRequestCtx.getReq().getLocale() );

            _holder = "|$|_ssoBroadcastingSessionUpdates";
            idx = tmpbuf.toString().indexOf( _holder );
            if ( idx == -1 )
                throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
                        new Object[]{ "broadcastingSessionUpdates", " - could not replace the logging out label" } );
            tmpbuf.replace( idx, idx + _holder.length(), messageBundle
                .getMessage( "security.authen.BROADCASTING_SESSION_UPDATES_MESSAGE" ) );

            return tmpbuf;
        }
        finally
        {
            if ( traceLogging )
            {
                Message msg = new Message( CommonMessages.class,
                    "security.common.METHOD_EXITED",
                    new Object[]{ "getBroadcastSessionUpdatePageWithValues", "none" } );
                webRequestCtx.getMessageProducer().logTrace( msg );
            }
        }
    }


    /**
     * Builds /loggingOutWAS.html for the first pass of a JAAS logout. Its form posts back to the
     * current request URI, and both |$|_loggingOutUrl markers receive the processed originating
     * URL with &_local=true appended. renderLocalLoggedOutPage reads that parameter on the next
     * request and switches to the plain logged-out page.
     */
    private final StringBuffer getLoggingOutWASPageWithValues(
            SecurityWebRequestContext webRequestCtx,
            LoggedOutPageAction loggedOutPageAction) throws IOException,
            GeneralLawsonSecurityException {

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "getLoggingOutWASPageWithValues", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        try {
            webRequestCtx.getRes().setContentType("text/html");

            // read the page from disc
            StringBuffer tmpbuf = readPageTextFromDisc(webRequestCtx,
                    "/loggingOutWAS.html");

            // now let's replace some special strings with some special values
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;

            // Replace background
            String userAgent = webRequestCtx.getUserAgent();
            boolean isMSIE = (userAgent.indexOf("MSIE") != -1) ? true : false;
            _holder = "|$|_ssoLoginPNG";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace image background" });

            //For IE, use DXTransform (imageTransform) to handle png alphachannel
            if (isMSIE) {

                tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
            }
            else {
                tmpTxt = "background-image:url('/sso/login.png')";
            }

            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);

            if (traceLogging) {
                Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }


            // current page with the _local query parameter added
        	tmpTxt = webRequestCtx.getProcessedOriginatingURL() + "&_local=true";


            // the page holds the logging out URL marker twice
            for ( int i = 0; i < 2; i++ )
            {

                // Each pass replaces the first remaining marker, so the two passes fill two
                // occurrences in order. A template with only one occurrence throws on the second
                // pass, and a third occurrence would be left as is.
                _holder = "|$|_loggingOutUrl";
                idx = tmpbuf.toString().indexOf( _holder );
                if ( idx == -1 )
                    throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
                            new Object[] { "loggingOut", " - could not replace logged out URL" } );
                tmpbuf.replace( idx, idx + _holder.length(), tmpTxt );
            }

            _holder = "|$|_action";
            idx = tmpbuf.toString().indexOf( _holder );
            if ( idx == -1 )
                throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "loggingOut", " - could not replace action" } );
            // The form action is the bare request URI, so the post goes back to the same servlet
            // path. A null URI is reported like a missing marker.
            String action = webRequestCtx.getRequestURI(); 
            if ( action == null )
                throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "loggingOut", " - could not replace action" } );
            tmpbuf.replace( idx, idx + _holder.length(), action);

            _holder = "|$|_ssoLoggingOut";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "login",
                                " - could not replace the logging out label" });

            SecurityMessages secMessages = new SecurityMessages();
            MessageBundle messageBundle = MessageBundle.getInstance(
                    secMessages.getClass(), webRequestCtx.getReq().getLocale());
            tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                    .getMessage("security.authen.LOGGING_OUT_MESSAGE"));

            return tmpbuf;
        }
        finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "getLoggingOutWASPageWithValues", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

        }

    }


    /**
     * Builds /loggedOut.html with a hidden LoginId, the background style, and a final message that
     * depends on the login procedure of the domain service.
     */
    private StringBuffer getLoggedOutPageWithValues(
            SecurityWebRequestContext webRequestCtx,
            LoggedOutPageAction loggedOutPageAction)
            throws GeneralLawsonSecurityException, IOException {

        // Declared outside the try and defaulted to false so the finally block can read it even if
        // getMessageProducer or acceptsTrace throws before it is assigned.
        boolean traceLogging = false;

        try {
            traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                    this);
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.serverconnection.METHOD_ENTERED",
                        new Object[] { "getLoggedOutPageWithValues", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            webRequestCtx.getRes().setContentType("text/html");
            // read the page from disc
            StringBuffer tmpbuf = readPageTextFromDisc(webRequestCtx,
                    "/loggedOut.html");

            // now let's replace some special strings with some special values
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;

            _holder = "|$|LoginId";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "loggingOut", " - could not replace login id" });

            String userName = loggedOutPageAction.getUserName();
            if (userName != null)
                tmpTxt = "<input type=\"hidden\" name=\"LoginId\" value=\""
                        + AuthenConstants.getSafeHtmlString(userName) + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set LoginId=" + userName);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // Replace background
            String userAgent = webRequestCtx.getUserAgent();
            boolean isMSIE = (userAgent.indexOf("MSIE") != -1) ? true : false;
            _holder = "|$|_ssoLoginPNG";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace image background" });

            //For IE, use DXTransform (imageTransform) to handle png alphachannel
            if (isMSIE) {

                tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
            }
            else {
                tmpTxt = "background-image:url('/sso/login.png')";
            }

            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);

            if (traceLogging) {
                Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_ssoLoggedOut";
            // The index found here is used only after the login procedure and bundle lookups. That
            // works because nothing modifies the buffer in between; any edit added before the
            // replacement would need a fresh indexOf.
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "login",
                                " - could not replace the logged out field" });

            // Same lookup chain as renderLocalLoggedOutPage, repeated because this builder
            // receives only the request context and the action.
            SecurityContext secCtx = webRequestCtx.getSecurityContext();
            LawsonService svc =  webRequestCtx.getDomainManagerForRequestingService().getDomainService(secCtx);
            String loginProc = CommonAuthenticationFactory.
            	getManagerFactory(secCtx).
            	getServiceManager(secCtx).
            	getLoginScheme(secCtx,svc).
            	getLoginProcedure();
            
            SecurityMessages secMessages = new SecurityMessages();
            MessageBundle messageBundle = MessageBundle.getInstance(
                    secMessages.getClass(), webRequestCtx.getReq().getLocale());
            
            // IBM PKI logins ask the user to close the browser instead
            if ( loginProc.equals("IBMPKI") )
            {
            	// The login procedure selects the bundle message for the marker: the procedure
            	// tested here gets CLOSE_BROWSER_TO_COMPLETE_LOGOUT_MESSAGE, and every other
            	// procedure, JAAS included, gets LOGGED_OUT_MESSAGE.
            	tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                        .getMessage( "security.authen.CLOSE_BROWSER_TO_COMPLETE_LOGOUT_MESSAGE" ) );            
            }
            else
            {
             	tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                        .getMessage("security.authen.LOGGED_OUT_MESSAGE"));                                        	
            }
           

            return tmpbuf;
        }
        finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "getLoggedOutPageWithValues()", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }

    /**
     * Serves the password reset page. Unlike the other renderers it catches any Exception, so a
     * NumberFormatException from a bad NUM parameter or a missing marker also becomes a message
     * page. It writes to webRequestCtx.getRes() rather than the action's response object.
     */
    public AuthenticationAction renderPwdResetPage(PwdResetPageAction action)
            throws GeneralLawsonSecurityException {

        String resetPage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            resetPage = this.getResetPageWithValues(webRequestCtx, action)
                    .toString();
            HttpServletResponse res = webRequestCtx.getRes();
            res.getOutputStream().write(resetPage.getBytes());
        }
        catch (Exception e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your login page.  Either it was not found or it is an incorrect version. Please double check your login page and try again.");
        }
        return new StopAction(webRequestCtx);
    }

    /**
     * Builds /reset.html for a multi-step reset. The page posts to the asserting SSO URL and
     * carries the hidden fields plus _resetStep and _User. Its table holds either a user name
     * prompt (step 0) or one text input per security question (later steps). The table height then
     * drives the computed height and top positions of the background, message area, button row and
     * divs.
     */
    protected final StringBuffer getResetPageWithValues(
            SecurityWebRequestContext webRequestCtx, PwdResetPageAction action)
            throws IOException, GeneralLawsonSecurityException {

        StringBuffer myBuf = new StringBuffer(1024);
        int tableheight = 0;
        // params supplies MSG, User, NUM and the question texts Q1 to Qn. It is a raw HashMap, so
        // each value is cast to String when retrieved.
        HashMap params = action.getParams();

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            Message msg = new Message(
                    CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "getResetPageWithValues", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        try {
            webRequestCtx.getRes().setContentType("text/html");

            // Unlike the login page, the login scheme here is looked up with the request's own
            // security context rather than a system context. Only USERNAMEFIELD is needed because
            // no password is asked for.
            LawsonLoginScheme loginScheme = webRequestCtx
                    .getDomainManagerForRequestingService()
                    .getLoginSchemeForDomain(webRequestCtx.getSecurityContext());
            String userFld = loginScheme.getStringProperty("USERNAMEFIELD");

            // read the page from disc
            StringBuffer tmpbuf = readPageTextFromDisc(webRequestCtx,
                    "/reset.html");

            // now let's replace some special strings with some special values
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;
            try {
                // The reset form posts to the asserting SSO URL rather than the authenticating URL
                // used by the login page. Only a missing |$|_action gets the fallback error page.
                String postURL = action.getAssertingSSOUrl();

                // blast in the action by replacing our special marker in the
                // doc above...
                _holder = "|$|_action";
                idx = tmpbuf.toString().indexOf(_holder);
                if (idx == -1)
                    throw new SecurityAuthenException(
                            "security.authen.ERROR_PREPARING_PAGE",
                            new Object[] { "login",
                                    " - could not replace the action" });
                tmpbuf.replace(idx, idx + _holder.length(), postURL);
                if (traceLogging) {
                    Message msg = new Message("Set form action to URL "
                            + postURL);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }

            }
            catch (SecurityAuthenException e) {
                // fall back to a plain page showing the error details
                tmpbuf = new StringBuffer(
                        "<html><body><head><title>Lawson Security</title></head>");
                Message msg = new Message(SecurityMessages.class,
                        "security.authen.SECURITY_EVAL_ERROR");
                tmpbuf.append("<body><PRE>" + msg.getFormattedMessage() + "\n");
                tmpbuf.append(AuthenConstants.getExceptionDetails(e));
                tmpbuf.append("</PRE></body></html>");
                return tmpbuf;
            }
            // Replace the localizable state of the page
            SecurityMessages secMessages = new SecurityMessages();
            MessageBundle messageBundle = MessageBundle.getInstance(
                    secMessages.getClass(), webRequestCtx.getReq().getLocale());

            // The optional button marker gets the CONTINUE label rather than LOGIN_BTN.
            _holder = "|$|_ssoLoginBtn";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx != -1) {
                tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                        .getMessage("security.authen.CONTINUE"));
            }

            // Replace the background of the page
            String userAgent = webRequestCtx.getUserAgent();
            boolean isMSIE = (userAgent.indexOf("MSIE") != -1) ? true : false;
            // The reset page has its own background marker and image, /sso/reset.png, with the
            // same MSIE switch as the login page.
            _holder = "|$|_ssoResetPNG";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "reset", " - could not replace image background" });

            //For IE, use DXTransform (imageTransform) to handle png alphachannel
            if (isMSIE) {

                tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/reset.png',sizingMethod='scale')";
            }
            else {
                tmpTxt = "background-image:url('/sso/reset.png')";
            }

            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_ssoOrigUrl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "reset",
                                " - could not replace the originating URL" });
            if (action.getOriginatingURL() != null)
                tmpTxt = "<input type=\"hidden\" name=\"_ssoOrigUrl\" value=\""
                        + AuthenConstants.getSafeHtmlString(action.getOriginatingURL()) + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _ssoOrigUrl="
                        + action.getOriginatingURL());
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_serviceName";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "reset",
                                " - could not replace the relying service name" });
            String relyingServiceName = action.getRelyingService();
            if (relyingServiceName != null)
                tmpTxt = "<input type=\"hidden\" name=\"_serviceName\" value=\""
                        + AuthenConstants.getSafeHtmlString(relyingServiceName)
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _serviceName="
                        + relyingServiceName);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_logininst";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "reset",
                                " - could not replace loginInstanceKey" });
            String loginInstKey = action.getLoginInstanceKey();
            if (loginInstKey != null)
                tmpTxt = "<input type=\"hidden\" name=\"_logininst\" value=\""
                        + AuthenConstants.getSafeHtmlString(loginInstKey)
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _logininst" + loginInstKey);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_TKM";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "reset", " - could not replace TKM" });
            String tkm = action.getTrustKey();
            if (tkm != null)
                tmpTxt = "<input type=\"hidden\" name=\"_TKM\" value=\"" + tkm
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _TKM=xxxxxx");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            int resetStep = action.getResetStep();
            _holder = "|$|_resetStep";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "reset", " - could not replace _resetStep" });
            // The hidden step is one ahead of the current one: rendering step 0 posts back
            // _resetStep=1, and step 1 posts 2, so the next request knows which stage produced the
            // submission.
            tmpTxt = "<input type=\"hidden\" name=\"_resetStep\" value=\""
                    + (resetStep + 1) + "\">";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _resetStep="
                        + (resetStep + 1));
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_ssoResetMessage2";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "reset",
                                " - could not replace the message field" });
            // MSG is the only params value with its own marker; its text is placed in
            // |$|_ssoResetMessage2 as supplied.
            tmpTxt = (String) params.get("MSG");
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _ssoResetMessage2 =" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_user";
            // A missing User entry becomes an empty string, so the hidden _User field is still
            // written, with an empty value.
            tmpTxt = (String) params.get("User");
            if (tmpTxt == null)
                tmpTxt = "";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "reset",
                                " - could not replace the user field" });

            // tmpTxt now holds the hidden _User input, and step 0 appends this same string after
            // the user name box in its table row.
            tmpTxt = "<input type=\"hidden\" name=\"_User\" value=\""
                    + AuthenConstants.getSafeHtmlString(tmpTxt) + "\">";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _user =" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            if (resetStep == 0) {
                // Replace Reset message and UserID/passwd field with a query
                // for the user Id
                myBuf.append("<tr>\n");
                myBuf.append("<td align=\"right\" class=\"lbls\">"
                        + messageBundle
                                .getMessage("security.authen.USERNAME")
                        + "</td>\n");
                myBuf.append("<td>&nbsp;</td>");
                myBuf.append("<td><input type=\"text\" name=\"" + userFld
                        + "\" value=\"" + "" + "\" onkeyup=\"keyPress()\" size=\"17\""
                        + " maxlength=\"50\">" + tmpTxt + "</td>");
                // Step 0 adds a single row, counted as 52 pixels of table height; later steps
                // start from 0 and add 72 per question.
                tableheight = 52;
                _holder = "|$|_ssoResetTable";
                idx = tmpbuf.toString().indexOf(_holder);
                if (idx == -1)
                    throw new SecurityAuthenException(
                            "security.authen.ERROR_PREPARING_PAGE",
                            new Object[] { "reset",
                                    " - could not replace the user name field" });
                tmpbuf.replace(idx, idx + _holder.length(), myBuf.toString());
                if (traceLogging) {
                    Message msg = new Message("Set " + userFld + "=");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }

                _holder = "|$|_ssoResetMessage";
                idx = tmpbuf.toString().indexOf(_holder);
                if (idx == -1)
                    throw new SecurityAuthenException(
                            "security.authen.ERROR_PREPARING_PAGE",
                            new Object[] { "reset",
                                    " - could not replace the reset message field" });
                // Step 0 shows RESET_MESSAGE above the user name prompt.
                tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                        .getMessage("security.authen.RESET_MESSAGE"));
                if (traceLogging) {
                    Message msg = new Message("Set _ssoResetMessage ="
                            + messageBundle
                                    .getMessage("security.authen.RESET_MESSAGE"));
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }
            else {
                _holder = "|$|_ssoResetMessage";
                idx = tmpbuf.toString().indexOf(_holder);
                if (idx == -1)
                    throw new SecurityAuthenException(
                            "security.authen.ERROR_PREPARING_PAGE",
                            new Object[] {
                                    "reset",
                                    " - could not replace the reset error message field" });
                // Every step after 0 shows RESET_ERROR_MESSAGE in the same marker.
                tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                        .getMessage("security.authen.RESET_ERROR_MESSAGE"));
                if (traceLogging) {
                    Message msg = new Message("Set _ssoResetMessage ="
                            + messageBundle
                                    .getMessage("security.authen.RESET_ERROR_MESSAGE"));
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }

                String mykey = "NUM";
                // NUM must be a decimal string. A missing entry or non-numeric text makes
                // Integer.parseInt throw NumberFormatException, which renderPwdResetPage turns
                // into a message page. NUM 0 builds an empty table.
                int max = Integer.parseInt((String) params.get("NUM"));

                // Display Question Texts and prompt for answers...
                for (int i = 1; i <= max; i++) {
                    // Question keys run from Q1 to Q followed by NUM. Each question text fills a
                    // label cell as supplied, and its answer input is named after the same key, so
                    // answers post back as Q1, Q2 and so on.
                    mykey = "Q" + Integer.toString(i);
                    String question = (String) params.get(mykey);
                    myBuf.append("<tr>\n");
                    myBuf.append("<td align=\"left\" class=\"lbls\">" + question
                            + "</td>\n");
                    myBuf.append("</tr><tr>");
                    myBuf.append("<td><input type=\"text\" name=\"" + mykey
                            + "\" value=\"" + "" + "\" onkeyup=\"keyPress()\" size=\"50\""
                            + " maxlength=\"100\"></td>");
                    myBuf.append("</tr><tr><td>&nbsp;</td></tr>");
                    tableheight = tableheight + 72;
                }

                _holder = "|$|_ssoResetTable";
                idx = tmpbuf.toString().indexOf(_holder);
                if (idx == -1)
                    throw new SecurityAuthenException(
                            "security.authen.ERROR_PREPARING_PAGE",
                            new Object[] { "reset",
                                    " - could not replace the user name field" });
                tmpbuf.replace(idx, idx + _holder.length(), myBuf.toString());
                if (traceLogging) {
                    Message msg = new Message("Set " + userFld + "=");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }

            // Now adjust the background image to align with the page
            int height = 80 + tableheight; // previous top + height of new stuff
            // Worked example: step 0 gives 80 + 52 = 132, plus 52, so height:184px. A step with
            // NUM 3 gives tableheight 216, so 80 + 216 = 296, plus 52, so height:348px.
            height = height + 52; // Add in static part of the page
            tmpTxt = "height:" + height + "px";
            _holder = "|$|_bgHeight";
            // Every |$|_bgHeight occurrence gets the same value, because the loop repeats indexOf
            // until none is left. The replacement text contains no marker, so the loop ends.
            while ((idx = tmpbuf.toString().indexOf(_holder)) != -1) {

                tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
                if (traceLogging) {
                    Message msg = new Message("Set _bgHeight =" + tmpTxt);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }

            // now adjust the repeat background image to fill the page
            // then reposition the message area
            int top = 80 + tableheight;
            // top starts at the same 80 + tableheight as the height: 132 for step 0 and 296 for
            // NUM 3. _divMsg is optional, and only its first occurrence is set.
            tmpTxt = "top:" + top + "px";
            _holder = "|$|_divMsg";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx != -1) {
                tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
                if (traceLogging) {
                    Message msg = new Message("Set _divMsg =" + tmpTxt);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }

            // The button row sits 26 pixels below the message area: 158 for step 0 and 322 for NUM
            // 3.
            top = top + 26;
            tmpTxt = "top:" + top + "px";
            _holder = "|$|_btnTop";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx != -1) {
                tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
                if (traceLogging) {
                    Message msg = new Message("Set _btnTop =" + tmpTxt);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }
            // The divs come 36 pixels further down, at 194 for step 0 and 358 for NUM 3. As with
            // _bgHeight, every occurrence is replaced.
            top = top + 36;
            tmpTxt = "top:" + top + "px";
            _holder = "|$|_divTop";
            while ((idx = tmpbuf.toString().indexOf(_holder)) != -1) {
                tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
                if (traceLogging) {
                    Message msg = new Message("Set _divTop =" + tmpTxt);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }

            return tmpbuf;

        }
        finally {

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "getResetPageWithValues", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }

    }

    /**
     * Builds the timeout question in one of two forms chosen by isProgrammaticClient: an XML list
     * of the timeout URLs, or /timeOutQuery.html filled with the response URL, a urlArr script
     * array, a hidden LoginId and the SESSION_CHECK_MESSAGE label.
     */
    protected final StringBuffer getTimeOutQueryPageWithValues(
            SecurityWebRequestContext webRequestCtx,
            TimeOutQueryPageAction timeOutQueryPageAction) throws IOException,
            GeneralLawsonSecurityException {

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "getTimeOutQueryPageWithValues", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        try {
            // The SSO_STATUS header is set before the branch, so both the XML and the HTML forms
            // carry TimeOutQuery.
            webRequestCtx.getRes().setHeader("SSO_STATUS", "TimeOutQuery");

            StringBuffer tmpbuf = new StringBuffer();

            // programmatic clients get the timeout URLs as XML
            if (webRequestCtx.isProgrammaticClient()) {
                webRequestCtx.getRes().setContentType("text/xml");
                tmpbuf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");

                tmpbuf.append("<SSO>\n");
                String[] strArr = timeOutQueryPageAction.getServiceURLs();
                if (strArr != null)
                {
                    for (int i = 0; i < strArr.length; i++) {
                       
                        // Example: two service URLs give two TIMEOUTURL lines inside SSO, each
                        // value XML-escaped. A null array yields an empty SSO element.
                        tmpbuf.append("    <TIMEOUTURL>" + XMLUtil.getXmlSafeString(strArr[i]) + "</TIMEOUTURL>\n");
                    }
                }
                tmpbuf.append("</SSO>\n");
                return tmpbuf;
            }
            else {

            	webRequestCtx.getRes().setContentType("text/html");

                // The empty buffer created above is replaced here by the template text, so the
                // HTML form starts from the file alone.
                tmpbuf = readPageTextFromDisc( webRequestCtx, "/timeOutQuery.html" );

            	// now let's replace some special strings with some special values
            	String _holder = "";
            	String tmpTxt = "";
            	int idx = 0;

            	// Replace background
            	String userAgent = webRequestCtx.getUserAgent();
            	boolean isMSIE = (userAgent.indexOf("MSIE") != -1) ? true : false;
            	_holder = "|$|_ssoLoginPNG";
            	idx = tmpbuf.toString().indexOf( _holder );
            	if ( idx == -1 )
            		throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
            				new Object[] { "login", " - could not replace image background" } );

            	//For IE, use DXTransform (imageTransform) to handle png alphachannel
            	if ( isMSIE )
            	{
            		tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
            	}
            	else
            	{
            		tmpTxt = "background-image:url('/sso/login.png')";
            	}

            	tmpbuf.replace( idx, idx + _holder.length(), tmpTxt );

            	if (traceLogging)
            	{
            		Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
            		webRequestCtx.getMessageProducer().logTrace(msg);
            	}


            	_holder = "|$|_timeOutQueryResponseUrl";
            	idx = tmpbuf.toString().indexOf( _holder );
            	if ( idx == -1 )
            		throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
            				new Object[]{ "timeOutQuery", " - could not replace time out response URL" });
            	// A null response URL removes the marker; otherwise the URL is inserted as given.
            	if ( timeOutQueryPageAction.getTimeOutQueryPageResponseURL() == null )
            	{
            		tmpTxt = "";
            	}
            	else
            	{
            		tmpTxt = timeOutQueryPageAction.getTimeOutQueryPageResponseURL();
            	}
            	tmpbuf.replace( idx, idx + _holder.length(), tmpTxt );

            	_holder = "|$|_timeOutQueryUrlArrPopulation";
            	idx = tmpbuf.toString().indexOf( _holder );
            	if ( idx == -1 )
            		throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
                    new Object[]{ "timeOutQuery", " - could not replace log out URL Arr" });
            	// Same urlArr format as the logging-out page; with a null array the marker is
            	// replaced by nothing.
            	String substitutionStr = "";
            	String[] strArr = timeOutQueryPageAction.getServiceURLs();
            	if ( strArr != null )
            	{
            		for ( int i = 0; i < strArr.length; i++ )
            		{
            			if ( i != 0 )
            			{
            				substitutionStr += "            ";
            			}
            			substitutionStr += "urlArr[" + i + "] = \"" + strArr[i] + "\";\n";
            		}
            	}
            	tmpbuf.replace( idx, idx + _holder.length(), substitutionStr );


            	_holder = "|$|LoginId";
            	idx = tmpbuf.toString().indexOf( _holder );
            	if ( idx == -1 )
            		throw new SecurityAuthenException( "security.authen.ERROR_PREPARING_PAGE",
            				new Object[]{ "timeOutQuery", " - could not replace login id" });

            	String userName = timeOutQueryPageAction.getUserName();
            	if ( userName != null )
            		tmpTxt = "<input type=\"hidden\" name=\"LoginId\" value=\""
            			+ AuthenConstants.getSafeHtmlString( userName ) + "\">";
            	else
            		tmpTxt = "";
            	tmpbuf.replace( idx, idx + _holder.length(), tmpTxt );
            	if ( traceLogging )
            	{
            		Message msg = new Message( "Set LoginId=" + userName );
            		webRequestCtx.getMessageProducer().logTrace( msg );
            	}

            	_holder = "|$|_ssoCheckTimeOut";
            	idx = tmpbuf.toString().indexOf(_holder);
            	if (idx == -1)
            		throw new SecurityAuthenException(
            				"security.authen.ERROR_PREPARING_PAGE",
            				new Object[] {
            						"login",
            						" - could not replace the check timeout field" });

            	SecurityMessages secMessages = new SecurityMessages();
            	MessageBundle messageBundle = MessageBundle.getInstance(
            			secMessages.getClass(), webRequestCtx.getReq().getLocale());
            	tmpbuf.replace(idx, idx + _holder.length(), messageBundle
            			.getMessage("security.authen.SESSION_CHECK_MESSAGE"));

            	return tmpbuf;
            }
        }
        finally {

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "getTimeOutQueryPageWithValues", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }    
    
    /**
     * Builds /timedOutLogin.html for a user whose session timed out, closely following
     * getLoginPageWithValues. The differences: the login scheme and reset policy use the request's
     * own context, SSO_STATUS is TimedOutLogin on a first attempt, the three labels are required,
     * there is no _relyingURI marker, a known user name is fixed rather than editable, and a
     * logout button is inserted.
     */
    protected final StringBuffer getTimedOutLoginPageWithValues(
            SecurityWebRequestContext webRequestCtx, TimedOutLoginPageAction action)
            throws IOException, GeneralLawsonSecurityException {

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "getTimedOutLoginPageWithValues", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        try {
            String userName = action.getUserName();

            webRequestCtx.getRes().setContentType("text/html");

            // A strike count of "0" reports TimedOutLogin; anything else reports the same
            // LoginFailed as the regular login page.
            if (action.getLoginStrikeCount().equals("0"))
                webRequestCtx.getRes().setHeader("SSO_STATUS", "TimedOutLogin");
            else
                webRequestCtx.getRes().setHeader("SSO_STATUS", "LoginFailed");

            SecurityContext ctx = webRequestCtx.getSecurityContext();
            LawsonLoginScheme loginScheme = webRequestCtx
                    .getDomainManagerForRequestingService()
                    .getLoginSchemeForDomain(ctx);
            String userFld = loginScheme.getStringProperty("USERNAMEFIELD");
            String passFld = loginScheme.getStringProperty("PASSWDFIELD");

            // read the page from disc
            StringBuffer tmpbuf = readPageTextFromDisc(webRequestCtx,
                    "/timedOutLogin.html");

            // now let's replace some special strings with some special values
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;
            try {
                // blast in the action by replacing our special marker in the
                // doc above...
                String postURL = action.getAssertingSSOUrl();

                // The timed-out form posts to the asserting SSO URL, as the reset page does, not
                // to the authenticating URL of the regular login page. Only a missing |$|_action
                // here gets the fallback error page.
                _holder = "|$|_action";
                idx = tmpbuf.toString().indexOf(_holder);
                if (idx == -1)
                    throw new SecurityAuthenException(
                            "security.authen.ERROR_PREPARING_PAGE",
                            new Object[] { "login",
                                    " - could not replace the action" });
                tmpbuf.replace(idx, idx + _holder.length(), postURL);
                if (traceLogging) {
                    Message msg = new Message("Set form action to URL "
                            + postURL);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }

            }
            catch (SecurityAuthenException e) {
                // fall back to a plain page showing the error details
                tmpbuf = new StringBuffer(
                        "<html><body><head><title>Lawson Security</title></head>");
                Message msg = new Message(SecurityMessages.class,
                        "security.authen.SECURITY_EVAL_ERROR");
                tmpbuf.append("<body><PRE>" + msg.getFormattedMessage() + "\n");
                tmpbuf.append(AuthenConstants.getExceptionDetails(e));
                tmpbuf.append("</PRE></body></html>");
                return tmpbuf;
            }
            // Replace the localizable state of the page
            SecurityMessages secMessages = new SecurityMessages();
            MessageBundle messageBundle = MessageBundle.getInstance(
                    secMessages.getClass(), webRequestCtx.getReq().getLocale());

            _holder = "|$|_ssoUserLbl";
            idx = tmpbuf.toString().indexOf(_holder);
            // Here the label markers are required, so a template lacking any of them throws,
            // whereas the regular login page skips them.
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "login",
                                " - could not replace the username label" });
            tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                    .getMessage("security.authen.USERNAME"));

            _holder = "|$|_ssoPassLbl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "login",
                                " - could not replace the password label" });
            tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                    .getMessage("security.authen.PASSWORD"));
            _holder = "|$|_ssoLoginBtn";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "login",
                                " - could not replace the button value" });
            tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                    .getMessage("security.authen.LOGIN_BTN"));

            // Replace the background of the page
            String userAgent = webRequestCtx.getUserAgent();
            boolean isMSIE = (userAgent.indexOf("MSIE") != -1) ? true : false;
            _holder = "|$|_ssoLoginPNG";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace image background" });

            //For IE, use DXTransform (imageTransform) to handle png alphachannel
            if (isMSIE) {

                tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
            }
            else {
                tmpTxt = "background-image:url('/sso/login.png')";
            }

            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);

            if (traceLogging) {
                Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_ssoOrigUrl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login",
                                " - could not replace the originating URL" });
            if (action.getOriginatingURL() != null)
                tmpTxt = "<input type=\"hidden\" name=\"_ssoOrigUrl\" value=\""
                        + AuthenConstants.getSafeHtmlString(action.getOriginatingURL()) + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _ssoOrigUrl="
                        + action.getOriginatingURL());
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_ssoAuthUrl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "login",
                                " - could not replace the relying sso service URL" });
            String relyingPartyURL = action.getRelyingSSOServletURL();
            if (relyingPartyURL != null)
                tmpTxt = "<input type=\"hidden\" name=\"_ssoAuthUrl\" value=\""
                        + AuthenConstants.getSafeHtmlString(relyingPartyURL)
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _ssoAuthUrl=" + relyingPartyURL);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_serviceName";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "login",
                                " - could not replace the relying service name" });
            String relyingServiceName = action.getRelyingService();
            if (relyingServiceName != null)
                tmpTxt = "<input type=\"hidden\" name=\"_serviceName\" value=\""
                        + AuthenConstants.getSafeHtmlString(relyingServiceName)
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _serviceName="
                        + relyingServiceName);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_logininst";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "login",
                                " - could not replace loginInstanceKey" });
            String loginInstKey = action.getLoginInstanceKey();
            if (loginInstKey != null)
                tmpTxt = "<input type=\"hidden\" name=\"_logininst\" value=\""
                        + AuthenConstants.getSafeHtmlString(loginInstKey)
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _logininst" + loginInstKey);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_msgTxt";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx != -1) {
                tmpTxt = action.getMsgTxt();
                tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
                if (traceLogging) {
                    Message msg = new Message("Set _msgTxt = " + tmpTxt);
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
            }

            _holder = "|$|_REGISTER_BY_CLICKING_HERE";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "login",
                                " - could not replace REGISTER_BY_CLICKING_HERE" });

            if ((loginInstKey != null)
                    && (action.isPostRegistration() == false)) {
                tmpTxt = messageBundle.getMessage("security.authen.REGISTER_MESSAGE1")+" <a href=\""+
                		action.getRedirectURLForRegistrationPage(
	                		action.getRelyingSSOServletURL()) + "\">" +
					messageBundle.getMessage("security.authen.REGISTER_MESSAGE2")+"</a> " +
					messageBundle.getMessage("security.authen.REGISTER_MESSAGE3");
            }
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set REGISTER_BY_CLICKING_HERE=|"
                        + tmpTxt + "|");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // the reset link is offered only when password reset and the questionnaire are enabled
            boolean hasReset = false;
            // Same reset-link rule as the login page, but the manager factory and policy come from
            // the request context instead of a system context.
            ManagerFactory mgrFactory = CommonAuthenticationFactory
                    .getManagerFactory(ctx);
            mgrFactory.getClntServiceManager(ctx);
            LawsonService svc = (LawsonService) webRequestCtx
                    .getRequestingService();

            LawsonPasswordResetPolicyManager mgr = mgrFactory
                    .getPasswordResetPolicyManager();
            LawsonPasswordResetPolicy lprp = mgr.getPasswordResetPolicy( ctx, svc);
            if (lprp != null) {
                Boolean isPwdResetEnabled = lprp.getIsPasswordResetEnabled();
                if (isPwdResetEnabled != null && isPwdResetEnabled) {
                    Boolean isQuestEnabled = lprp
                            .getIsSecurityQuestionnaireEnabled();
                    if (isQuestEnabled != null && isQuestEnabled)
                        hasReset = true;

                }
            }
            _holder = "|$|_pwdReset";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] {
                                "login",
                                " - could not replace RESET_BY_CLICKING_HERE" });
            if (!action.isPostRegistration() && hasReset) {
                tmpTxt = messageBundle
                        .getMessage("security.authen.CHANGE_PW_MESSAGE1")
                        + " <a href=\""
                        + "javascript:PasswordReset()\""
                        + " title=\"Password Reset\""
                        + "onMouseOver=\"SetStatus('Password Reset'); return true\""
                        + "onMouseOut=\"SetStatus(' ');return true\">"
                        + messageBundle
                                .getMessage("security.authen.CHANGE_PW_MESSAGE2")
                        + "</a> "
                        + messageBundle
                                .getMessage("security.authen.CHANGE_PW_MESSAGE3");
            }
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _pwdReset = " + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_postRegistration";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login",
                                " - could not replace _postRegistration" });

            if ((loginInstKey != null) && (action.isPostRegistration()))
                tmpTxt = "<input type=\"hidden\" name=\"_postRegistration\" value=\"true\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set REGISTER_BY_CLICKING_HERE=|"
                        + tmpTxt + "|");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            _holder = "|$|_TKM";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace TKM" });

            String tkm = action.getTrustKey();
            if (tkm != null)
                tmpTxt = "<input type=\"hidden\" name=\"_TKM\" value=\"" + tkm
                        + "\">";
            else
                tmpTxt = "";
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _TKM=xxxxxx");
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            // a known user is shown as text with a hidden field; otherwise an input is offered
            String userFldTxt = null;
			if (userName != null)
			{
				// Both the visible text and the hidden input's value are escaped. The hidden input
				// keeps the user field's name, so the known user name is posted together with the
				// password.
				userFldTxt = AuthenConstants.getSafeHtmlString(userName) + "<input type=\"hidden\" name=\"" + userFld
						+ "\" value=\"" + AuthenConstants.getSafeHtmlString(userName)
						+ "\" onkeyup=\"keyPress()\" size=\"17\""
						+ " maxlength=\"50\">";
			}
			else
			{
				userFldTxt = "<input type=\"text\" name=\"" + userFld
						+ "\" value=\"" + "" + "\" onkeyup=\"keyPress()\" size=\"17\""
						+ " maxlength=\"50\">";
			}

			String logoutBtnValue = messageBundle.getMessage("security.authen.LOGOUT");

			// The button's onClick calls logout(), a function the template's script has to
			// provide. The label is the localized LOGOUT text.
			String logoutBtnTxt = "&nbsp; <input type=\"button\" id=\"_ssoLogout\" name=\"_ssoLogout\" class=\"btns\" value=\"" + logoutBtnValue + "\" onClick=\"logout()\">";

			_holder = "|$|_ssoLogoutBtn";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace the logout button" });
            tmpbuf.replace(idx, idx + _holder.length(), logoutBtnTxt);
			if (traceLogging) {
				Message msg = new Message("Set _ssoLogoutBtn=''");
				webRequestCtx.getMessageProducer().logTrace(msg);
			}


			_holder = "|$|_ssoUserFld";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace the user name field" });
            tmpbuf.replace(idx, idx + _holder.length(), userFldTxt);
            if (traceLogging) {
                Message msg = new Message("Set " + userFld + "=" + userFldTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            String passFldTxt = "<input type=\"password\" name=\"" + passFld
            + "\" value=\"" + "" + "\" onkeyup=\"keyPress()\" size=\"17\""
            + " maxlength=\"50\">";

			_holder = "|$|_ssoPassFld";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace the password field" });
            tmpbuf.replace(idx, idx + _holder.length(), passFldTxt);
            if (traceLogging) {
                Message msg = new Message("Set " + passFld + "=" + passFldTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            return tmpbuf;
        }
        finally {

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "getTimedOutLoginPageWithValues()", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }

    }    
    
    /**
     * Builds /timedOutLoginComplete.html with the originating URL and the TIMED_OUT_COMPLETE
     * message. Both markers are required, and this page has no background marker.
     */
    protected final StringBuffer getTimedOutLoginCompletePageWithValues(
            SecurityWebRequestContext webRequestCtx,
            TimedOutLoginSuccessfulAction action) throws IOException,
            GeneralLawsonSecurityException {

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "getTimedLoginCompletePageWithValues", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        try {
            webRequestCtx.getRes().setContentType("text/html");
            // read the page from disc
            StringBuffer tmpbuf = readPageTextFromDisc(webRequestCtx,
                    "/timedOutLoginComplete.html");

            // now let's replace some special strings with some special values
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;

            _holder = "|$|_ssoOrigUrl";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "timedOutLoginComplete", " - could not replace the originating URL" });
            if (action.getOriginatingUrl() != null)
            {
                // The originating URL is escaped with XMLUtil rather than the HTML helper used for
                // hidden fields elsewhere. It replaces the marker directly instead of sitting
                // inside an input element.
                tmpTxt = XMLUtil.getXmlSafeString(action.getOriginatingUrl());
            }
            else
            {
                tmpTxt = "";
            }
            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _ssoOrigUrl="
                        + action.getOriginatingUrl());
                webRequestCtx.getMessageProducer().logTrace(msg);
            }


            _holder = "|$|_ssoTimedOutLoginComplete";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "login",
                                " - could not replace the timed out login complete field" });

            SecurityMessages secMessages = new SecurityMessages();
            MessageBundle messageBundle = MessageBundle.getInstance(
                    secMessages.getClass(), webRequestCtx.getReq().getLocale());
            tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                    .getMessage("security.authen.TIMED_OUT_COMPLETE"));

            return tmpbuf;
        }
        finally {
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "getTimedOutLoginCompletePageWithValues", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }
    
    /**
     * Builds /accessDenied.html with only the background style and the ACCESS_DENIED_MESSAGE
     * label, both required.
     */
    protected final StringBuffer getAccessDeniedPage(
            SecurityWebRequestContext webRequestCtx, AuthenticationAction action)
            throws IOException, GeneralLawsonSecurityException {

        boolean traceLogging = webRequestCtx.getMessageProducer()
                .acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(
                    CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "getAccessDeniedPage", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        webRequestCtx.getRes().setContentType("text/html");
        try {

            // read the page from disc
            StringBuffer tmpbuf = readPageTextFromDisc(webRequestCtx,
                    "/accessDenied.html");

            // now let's replace some special strings with some special values
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;

            // Replace background
            String userAgent = webRequestCtx.getUserAgent();
            boolean isMSIE = (userAgent.indexOf("MSIE") != -1) ? true : false;
            _holder = "|$|_ssoLoginPNG";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE", new Object[] {
                                "login", " - could not replace image background" });

            //For IE, use DXTransform (imageTransform) to handle png alphachannel
            if (isMSIE) {

                tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
            }
            else {
                tmpTxt = "background-image:url('/sso/login.png')";
            }

            tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);

            if (traceLogging) {
                Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }



            _holder = "|$|_ssoAccessDenied";
            idx = tmpbuf.toString().indexOf(_holder);
            if (idx == -1)
                throw new SecurityAuthenException(
                        "security.authen.ERROR_PREPARING_PAGE",
                        new Object[] { "login",
                                " - could not replace the access denied field" });

            SecurityMessages secMessages = new SecurityMessages();
            MessageBundle messageBundle = MessageBundle.getInstance(
                    secMessages.getClass(), webRequestCtx.getReq().getLocale());
            tmpbuf.replace(idx, idx + _holder.length(), messageBundle
                    .getMessage("security.authen.ACCESS_DENIED_MESSAGE"));

            return tmpbuf;

        }
        finally {

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "getAccessDeniedPage", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }

    }

    /**
     * Reads the given page from the servlet context into a buffer, one line
     * at a time.
     */
    protected final StringBuffer readPageTextFromDisc(
            SecurityWebRequestContext webRequestCtx, String pagePath)
            throws IOException {

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            Message msg = new Message(
                    CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "readPageTextFromDisc", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        try {

            // ServletContext.getResource resolves pagePath against the web application root, so
            // the templates must be deployed inside the application at paths such as /login.html.
            // A null result becomes an IOException naming the context path plus the page path, for
            // example /sso/login.html for a context path of /sso.
            URL tmpUrl = webRequestCtx.getServletContext().getResource(pagePath);
            if (tmpUrl == null)
                throw new IOException("COULD NOT FIND PAGE! ('"
                        + webRequestCtx.getReq().getContextPath() + pagePath + "')");
            InputStream loginPageIO = tmpUrl.openStream();
            // try-with-resources closes the reader, which also closes loginPageIO underneath it.
            // The reader decodes with the platform default charset.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(loginPageIO))) {
                StringBuffer tmpBuf = new StringBuffer(2000);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with \n, so a template saved with CRLF endings comes back
                    // with LF only, and a final newline is added even when the file lacks one:
                    // "a\r\nb" reads as "a\nb\n".
                    tmpBuf.append(line + "\n");
                }
                return tmpBuf;
            }
        }
        finally {

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "readPageTextFromDisc", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }

    /**
     * Turns an exception into an error message: its message, a newline and the full printed stack
     * trace are combined and passed to the String overload. Package-private and final, so only
     * this package calls it and subclasses cannot change it.
     */
    final void writeMsgPage(AuthenticationAction action, Exception e)
            throws GeneralLawsonSecurityException {
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            Message msg = new Message(
                    CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "writeMsgPage(Exception e)", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String stackTrace = sw.toString();
        writeMsgPage(action, e.getMessage() + "\n" + stackTrace);

        if (traceLogging) {
            Message msg = new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[] {
                            "writeMsgPage(Exception)", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

    }

    /**
     * Delegates with a null detail, which the three-argument overload replaces with its default
     * detail text.
     */
    final void writeMsgPage(AuthenticationAction action, String errorMsg)
            throws GeneralLawsonSecurityException {
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            Message msg = new Message(
                    CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "writeMsgPage(String)", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

        writeMsgPage(action, errorMsg, null);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[] {
                            "writeMsgPage(String)", "none" });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }

    }

    /**
     * Writes the error response. The session comes from the web authenticator for the requesting
     * service, and getClientType on it decides the format: a non-empty client type gets an XML
     * ERROR document with SSO_STATUS ParseOutput, and anything else gets an HTML page. A failure
     * to obtain the Writer is wrapped in SecurityAuthenException.
     */
    final void writeMsgPage(AuthenticationAction action, String errorMsg,
            String errorDtl) throws GeneralLawsonSecurityException
    {
    	SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
    	.getWebRequestContext();

        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
                this);
        if (traceLogging) {
            String msgText = null;
            // Used only for the trace line: a null message is shown as the word null and any other
            // message in quotes, so an empty message can be told apart from a missing one.
            if (errorMsg == null) {
                msgText = "null";
            }
            else {
                msgText = "\"" + errorMsg + "\"";
            }
            Message msg = new Message(
                    CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED",
                    new Object[] { "writeMsgPage(String, String)", msgText });
            webRequestCtx.getMessageProducer().logTrace(msg);
        }


        try {

            LawsonWebAuthenticator webAuthenticator = CommonAuthenticationFactory
                    .getWebAuthenticator(webRequestCtx.getSecurityContext(),
                            webRequestCtx.getRequestingService(true));
            HttpSession session = webAuthenticator.getSession(webRequestCtx
                    .getReq(), webRequestCtx.getRes());

            PrintWriter out = null;
            try {
                out = webRequestCtx.getRes().getWriter();
            }
            catch (IOException e) {
                throw new SecurityAuthenException(new Message(
                        CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
                        "webRequestCtx.getRes().getWriter()"), e);
            }
            String clientType = "";

            // Number and level are fixed for every message written here, 1234 and 1, and appear in
            // the trace, the XML attributes and the HTML table alike.
            int errorNbr = 1234;
            int levelNbr = 1;
            if (errorDtl == null)
            {
                errorDtl = "No Additional Details To Provide";
            }
            if (traceLogging) {
                String eMsg = "ERROR:\n\n" + "   Message: " + errorMsg + "\n"
                        + "   Number: " + errorNbr + "\n" + "   Level: "
                        + levelNbr + "\n" + "   Details:\n" + "      "
                        + errorDtl + "\n";

                Message msg = new Message(eMsg);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            clientType = webRequestCtx.getClientType(session);
            if (traceLogging) {
                Message msg = new Message("clientType is " + clientType);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            // clients with a known client type get the error as XML
            if (clientType != null && !"".equals(clientType))
            {
                // Clients with a client type get machine-readable XML: the message is XML-escaped,
                // and the details go into a CDATA section.
                webRequestCtx.getRes().setContentType("text/xml");
                webRequestCtx.getRes().setHeader("SSO_STATUS", "ParseOutput");
                out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
                out.println("<ERROR key=\"" + XMLUtil.getXmlSafeString(String.valueOf(errorNbr))
                        + "\" level=\"" + XMLUtil.getXmlSafeString(String.valueOf(levelNbr)) + "\">");
                out.println("<MSG>" + XMLUtil.getXmlSafeString(errorMsg) + "</MSG>");
                out.println("<DETAILS><![CDATA[" + errorDtl + "]]></DETAILS>");
                out.println("</ERROR>");
            }
            else
            {
                // Browsers get an HTML page whose title and heading show the escaped message and
                // whose table lists number, level and details.
                webRequestCtx.getRes().setContentType("text/html");
                out.println("<html>");
                out.println("<head>");
                out.println("    <title>ERROR: "
                        + AuthenConstants.getSafeHtmlString(errorMsg) + "</title>");
                out.println("    <style type=\"text/css\">");
                out.println("        BODY, TD");
                out.println("        {");
                out.println("            color: #000000;");
                out.println("            font-family: Tahoma;");
                out.println("            font-size: 12px;");
                out.println("            background-color: #6699CC;");
                out.println("        }");
                out.println("        .bigFont");
                out.println("        {");
                out.println("            color: #000000;");
                out.println("            font-family: Tahoma;");
                out.println("            font-size: 15px;");
                out.println("            font-weight: bold;");
                out.println("        }");
                out.println("    </style>");
                out.println("    <script>");
                out.println("        function errorInit()");
                out.println("        {");
                // errorInit runs on load and raises an alert only when the page is rendered in a
                // window of zero width or height, checked through body client sizes where
                // document.all exists and innerWidth/innerHeight elsewhere. An error shown in an
                // invisible frame therefore still reaches the user.
                out.println("            var isIE = (document.all) ? true : false ;");
                out
                        .println("            if ((isIE && document.body.clientWidth == 0 && document.body.clientHeight == 0)");
                out
                        .println("                 || (!isIE && (window.innerWidth == 0 || window.innerHeight == 0)))");
                out.println("            {");
                out.println("                var msg = \"ERROR:\\n\\n\"");
                out
                        .println("                        + \"Message: "
                                + AuthenConstants.getSafeHtmlString(errorMsg)
                                + "\\n\"");
                out.println("                        + \"Number: " + errorNbr
                        + "\\n\"");
                out.println("                        + \"Level: " + levelNbr
                        + "\\n\"");
                out.println("                        + \"Details:\\n\"");
                out.println("                        + \"" + errorDtl + "\";");
                out.println("                alert(msg);");
                out.println("            }");
                out.println("        }");
                out.println("    </script>");
                out.println("</head>");
                out.println("<body onload=\"errorInit()\">");
                out.println("            <center>");
                out
                        .println("            <span class=\"bigFont\">"
                                + AuthenConstants.getSafeHtmlString(errorMsg)
                                + "</span>");
                out.println("            <p>");
                out
                        .println("            <table border=\"0\" width=\"75%\">");
                out.println("            <tr>");
                out
                        .println("                <td valign=\"top\" nowrap>Error Number:</td>");
                out.println("                <td valign=\"top\" nowrap> &nbsp; </td>");
                out.println("                <td valign=\"top\">" + errorNbr + "</td>");
                out.println("            </tr><tr>");
                out
                        .println("                <td valign=\"top\" nowrap>Error Level:</td>");
                out.println("                <td valign=\"top\" nowrap> &nbsp; </td>");
                out.println("                <td valign=\"top\">" + levelNbr + "</td>");
                out.println("            </tr><tr>");
                out.println("                <td valign=\"top\" nowrap>Details:</td>");
                out.println("                <td valign=\"top\" nowrap> &nbsp; </td>");
                out.println("                <td valign=\"top\">" + errorDtl + "</td>");
                out.println("            </tr>");
                out.println("            </table>");
                out.println("            </center>");
                out.println("</body>");
                out.println("</html>");
            }
        }
        finally {

            if (traceLogging) {
                Message msg = new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "writeMsgPage(String, String)", "none" });
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }

    }

    /**
     * Redirects to the relying URI, or to the service's login page URL when
     * no relying URI is given. Returns null if neither is set.
     */
    public AuthenticationAction redirectLoginPage(LoginPageAction action)
            throws GeneralLawsonSecurityException {

        // A relying URI from the action takes precedence. Only when it is null or blank after
        // trimming does the service's configured login page URL apply; for example, a relying URI
        // of three spaces falls back to the service setting.
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();
        IWebLawsonService svc = webRequestCtx.getRequestingService();
        
        String loginPageURLFrag = action.getRelyingURI();
        if (loginPageURLFrag == null || loginPageURLFrag.trim().equals("")) {
        	loginPageURLFrag = svc.getLoginPageURL(webRequestCtx.getSecurityContext());
        }

        // When neither source gives a value, the setup error goes to standard output naming the
        // service, and null is returned instead of a redirect.
        if (loginPageURLFrag == null || loginPageURLFrag.trim().equals("")) {
            System.out.println("************Security Setup Error*****************");
            System.out.println("Service "+ ((LawsonService)svc).getServiceName() +" does not have the LoginPageURL property set correctly.");
            System.out.println("Defaulting to SSO default login pages");
            System.out.println("*************************************************");
            return null;
        }
        else {
            // The action turns the fragment into the full redirect URL, so the same fragment logic
            // serves both the first login and the retry.
            String redirectURL = action
                    .getRedirectURLForRenderingActionPage(loginPageURLFrag);
                  
            return new RedirectAction(redirectURL, webRequestCtx);
        }
    }

    /**
     * Retries redirect exactly like the first login, via redirectLoginPage with the retry action,
     * so a missing login page URL also yields null here.
     */
    public AuthenticationAction redirectLoginRetryPage(
            LoginRetryPageAction action) throws GeneralLawsonSecurityException {
        // just do what loginPage does
        return this.redirectLoginPage(action);
    }

    /**
     * The logging-in, logged-in, error and timeout redirects below return null, so for these
     * actions the base class supplies no redirect.
     */
    public AuthenticationAction redirectLoggingInPage(LoggingInPageAction action)
            throws GeneralLawsonSecurityException {
        return null;
    }

    public AuthenticationAction redirectLoggedInPage(LoggedInPageAction action)
            throws GeneralLawsonSecurityException {
        return null;
    }

    /**
     * The target comes from the service's logging-out page setting; no relying URI override
     * applies.
     */
    public AuthenticationAction redirectLoggingOutPage(
            LoggingOutPageAction action) throws GeneralLawsonSecurityException {
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();
        IWebLawsonService svc = webRequestCtx.getRequestingService();

        String redirectURL = action
                .getRedirectURLForRenderingActionPage(svc.getLoggingOutPageURL(webRequestCtx
                        .getSecurityContext()));

        return new RedirectAction(redirectURL, webRequestCtx);
    }

    /**
     * The logged-out redirect uses the same getLoggingOutPageURL value as the logging-out
     * redirect, so both stages land on the same service page.
     */
    public AuthenticationAction redirectLoggedOutPage(
            LoggedOutPageAction action) throws GeneralLawsonSecurityException {
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();
        IWebLawsonService svc = webRequestCtx.getRequestingService();

        String redirectURL = action
                .getRedirectURLForRenderingActionPage(svc.getLoggingOutPageURL(webRequestCtx
                        .getSecurityContext()));

        return new RedirectAction(redirectURL, webRequestCtx);
    }

    public AuthenticationAction redirectErrorPage(ErrorPageAction action)
            throws GeneralLawsonSecurityException {
        return null;
    }

    public AuthenticationAction redirectTimeOutPage(TimeOutPageAction action)
            throws GeneralLawsonSecurityException {
        return null;
    }

    /**
     * A successful login is handled as a session migration; this compiles only because
     * LoginSuccessfulAction is a MigrateSessionAction.
     */
    public AuthenticationAction redirectLoginSuccessful(
            LoginSuccessfulAction action) throws GeneralLawsonSecurityException {
        return this.redirectMigrateSession(action);
    }

    /**
     * Sends the browser on after a login or session migration. When a relying party URL exists and
     * its root differs from this request's, the redirect goes through the requesting service's SSO
     * service URL. Otherwise the originating URL from the request is used directly.
     */
    public AuthenticationAction redirectMigrateSession(
            MigrateSessionAction action) throws GeneralLawsonSecurityException {

        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();
        IWebLawsonService svc = webRequestCtx.getRequestingService();
        String urlStr = null;

        if (webRequestCtx.getRelyingPartyURL() != null
                && !webRequestCtx.hasSameURLRoot(webRequestCtx
                        .getRelyingPartyURL())) {
            // the relying party has a different URL root: go through its SSO service
            SecurityContext ctx = webRequestCtx.getSecurityContext();
            ManagerFactory mgrFactory = CommonAuthenticationFactory
                    .getManagerFactory(ctx);
            ILawsonClntServiceManager lsm = mgrFactory.getClntServiceManager(ctx);
            HTTPEndpointGroup hepGrp = webRequestCtx
                    .getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mgrFactory
                            .getHEPManager(ctx));

            // The SSO service URL is resolved with the client service manager and the request's
            // HTTP endpoint group, and the action then wraps it into the redirect target.
            urlStr = action.getRedirectURLAction(svc.getSSOServiceURL(ctx,
                    webRequestCtx.getMessageProducer(), lsm, hepGrp));
         
        }
        else {
            // expandOrigURLDomain is called only for its effect on the request context, and it
            // runs before getOriginatingURLParameter so that the URL read next reflects it.
            webRequestCtx.expandOrigURLDomain();
            urlStr = webRequestCtx.getOriginatingURLParameter(true);
            
            if ( webRequestCtx.getMessageProducer().acceptsTrace(this) )
            {
            	Message msg = new Message( "Primary - redirecting ... " + urlStr  );
            	webRequestCtx.getMessageProducer().logTrace( msg );
            }
        }
        return new RedirectAction(urlStr, webRequestCtx);

    }

    /**
     * Redirects to the service's timed-out page URL; no relying URI override applies.
     */
    public AuthenticationAction redirectTimeoutQueryPageAction(
        TimeOutQueryPageAction action) throws GeneralLawsonSecurityException {
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();
        IWebLawsonService svc = webRequestCtx.getRequestingService();

        String redirectURL = action
                .getRedirectURLForRenderingActionPage(svc.getTimedOutPageURL(webRequestCtx
                        .getSecurityContext()));

        return new RedirectAction(redirectURL, webRequestCtx);

    }

    public AuthenticationAction redirectTimedOutLoginPage(
        TimedOutLoginPageAction action) throws GeneralLawsonSecurityException {

        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();
        IWebLawsonService svc = webRequestCtx.getRequestingService();
        // Same two-step choice as redirectLoginPage: the relying URI first, then the service's
        // login page URL, with getTimedOutPageURL not consulted. When both are blank, a setup
        // message is printed and null is returned.
        String timedOutPageURLFrag = action.getRelyingURI();
        if (timedOutPageURLFrag == null || timedOutPageURLFrag.trim().equals("")) {
        	timedOutPageURLFrag = svc.getLoginPageURL(webRequestCtx.getSecurityContext());
        }
        if (timedOutPageURLFrag == null || timedOutPageURLFrag.trim().equals("")) {
            System.out.println("************Security Setup Error*****************");
            System.out.println("Service "+ ((LawsonService)svc).getServiceName() +" does not have the TimedOutLoginPageURL property set correctly.");
            System.out.println("Defaulting to SSO default login pages");
            System.out.println("*************************************************");
            return null;
        }
        else {
            String redirectURL = action
                    .getRedirectURLForRenderingActionPage(timedOutPageURLFrag);
                  
            return new RedirectAction(redirectURL, webRequestCtx);
        }
    }

    /**
     * Hands error output to a DefaultWebErrorMessageHandler created per call: with no exception it
     * writes the formatted message and no details, otherwise it writes from the exception. It
     * declares no checked exception and returns a StopAction.
     */
    public AuthenticationAction renderSecurityErrorAction(
        SecurityErrorAction securityErrorAction) {
        IWebErrorMessagehandler errHdlr = new DefaultWebErrorMessageHandler();
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) securityErrorAction
                .getWebRequestContext();
        if (securityErrorAction.getException() == null) {
            errHdlr.writeErrorPage(webRequestCtx, securityErrorAction
                    .getFormattedMessage(), null);
        }
        else {
            errHdlr.writeErrorPage(webRequestCtx, securityErrorAction
                    .getException());
        }

        return new StopAction(webRequestCtx);
    }

    public AuthenticationAction renderBroadcastReplyPageAction(BroadcastReplyAction action)
    throws GeneralLawsonSecurityException {
    	
    	SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
        .getWebRequestContext();
    	
    	StringBuffer tmpbuf = null;
    	
    	try {

    		webRequestCtx.getRes().setContentType("text/html");

    		// The result selects the reply template: SUCCESS gives /logoutReplyPage.html, YES
    		// gives /timedOutYesReplyPage.html and NO gives /timedOutNoReplyPage.html.
    		if ( action.getResult() == "SUCCESS" )
    			tmpbuf = readPageTextFromDisc( webRequestCtx, "/logoutReplyPage.html" );
    		else if ( action.getResult() == "YES" )
    			tmpbuf = readPageTextFromDisc( webRequestCtx, "/timedOutYesReplyPage.html" );
    		else if ( action.getResult() == "NO" )
    			tmpbuf = readPageTextFromDisc( webRequestCtx, "/timedOutNoReplyPage.html" );

    		// For any other result tmpbuf stays null and nothing is written, although the content
    		// type has already been set and a StopAction is still returned.
    		if ( tmpbuf != null)
    		{
    			HttpServletResponse res = action.getResponseObject();
    			res.getOutputStream().write( tmpbuf.toString().getBytes() );
    		}
    	}
    	catch (IOException e) {
    		this
    		.writeMsgPage(
    				action,
    				e.getMessage()
    				+ "\n<u>System Administrator:</u> There was a problem with your broadcast reply page.  Either it was not found or it is an incorrect version. Please double check your logout page and try again.");
    	}
    	return new StopAction(webRequestCtx);
    }

    /**
     * Serves /accessDenied.html through getAccessDeniedPage; a missing template becomes a message
     * page with access-denied wording.
     */
    public AuthenticationAction renderAccessDeniedPage(AuthenticationRetryAction action)throws GeneralLawsonSecurityException {
        String loginPage = "";
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action
                .getWebRequestContext();

        try {
            loginPage = this.getAccessDeniedPage(webRequestCtx, action).toString();
            if ( loginPage != null)
            {
                HttpServletResponse res = action.getResponseObject();
                res.getOutputStream().write(loginPage.getBytes());
            }
        }
        catch (IOException e) {
            this
                    .writeMsgPage(
                            action,
                            e.getMessage()
                                    + "\n<u>System Administrator:</u> There was a problem with your access denied page.  Either it was not found or it is an incorrect version. Please double check your access denied page and try again.");
        }
        return new StopAction(webRequestCtx);
    
    }
}
