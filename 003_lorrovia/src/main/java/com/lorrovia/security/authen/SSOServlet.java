/*
 * Handles single sign-on requests: GET and POST both go through one pipeline that rejects markup
 * in the request, optionally checks the originating URL, and then lets an ISSOServiceInteractor
 * choose an action. init sets up authentication and fixes two static settings, whether this
 * service is primary and which authenticating service it defers to, and every request then hands
 * these to the interactor. Of the actions, only a RedirectAction leads this class to write a
 * response. A GeneralLawsonSecurityException becomes an SSO_STATUS header plus an error page.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.ids.OriginatingURLValidator;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;
import com.lorrovia.security.util.xssvalidator.XSSValidator;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOServlet extends HttpServlet
{

    /**
     * isPrimary from LawsonAuthentication takes precedence, and the ISPRIMARY init parameter is
     * read only when that is null. AUTHENTICATING_SERVICE is used only when the parameter reads
     * false.
     */
    public void init(ServletConfig config)
        throws ServletException
    {
        super.init(config);
        try
        {
            LawsonAuthentication.initialize();
            LawsonSessionSecurity.getSecureSessionProperties();
        }
        catch(GeneralLawsonSecurityException ex)
        {
            throw new ServletException(ex);
        }
        isPrimary = LawsonAuthentication.isPrimary();
        if(isPrimary == null)
        {
            // A missing or empty ISPRIMARY leaves isPrimary null, and null is passed on unchanged
            // to the interactor factory in process.
            String isPrimaryString = getInitParameter("ISPRIMARY");
            if(isPrimaryString != null && !isPrimaryString.equals(""))
            {
                isPrimary = Boolean.valueOf(isPrimaryString);
                if(!isPrimary.booleanValue())
                    authenticatingService = getInitParameter("AUTHENTICATING_SERVICE");
            }
        } else
        if(!isPrimary.booleanValue())
        {
            // An empty configured name is ignored, and the service falls through to the primary
            // service name below.
            String authService = LawsonAuthentication.getAuthenticatingServiceName();
            if(authService != null && !authService.equals(""))
                authenticatingService = authService;
        }
        // Any path that has not set a name, including the primary case, uses the primary service
        // name.
        if(authenticatingService == null)
            authenticatingService = LawsonAuthentication.getPrimaryServiceName();
        // Boolean.parseBoolean accepts only the text true in any case, so an absent property
        // leaves the redirect check off.
        if(Boolean.parseBoolean(LawsonSessionSecurity.getSecureSessionProperty("url.redirect.check")))
            try
            {
                Locale locale = null;
                // Built with a null locale; the per-request contexts in process use the request's
                // locale instead.
                LawsonSystemUserContextImpl userCtx = new LawsonSystemUserContextImpl("LOCAL", null, "GEN", locale);
                ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
                LawsonContextManager lcm = mf.getContextManager();
                Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
                SecurityContext secCtx = new LawsonSecurityContextImpl(userCtx, nativeRuntimeCtx);
                OriginatingURLValidator.initialize(secCtx);
            }
            catch(GeneralLawsonSecurityException ex)
            {
                throw new ServletException(ex);
            }
    }

    public final void doGet(HttpServletRequest req, HttpServletResponse res)
        throws IOException
    {
        process(req, res);
    }

    public final void doPost(HttpServletRequest req, HttpServletResponse res)
        throws IOException
    {
        process(req, res);
    }

    private final void process(HttpServletRequest req, HttpServletResponse res)
        throws IOException
    {
        boolean traceLogging = false;
        SecurityWebRequestContext webRequestCtx = null;
        // Creates the session before anything is written, since a session cookie cannot be added
        // once the response is committed.
        req.getSession();
        try
        {
            try
            {
                // webRequestCtx stays null until this constructor returns, which is why the
                // finally block checks it before logging.
                webRequestCtx = new SecurityWebRequestContext(getServletContext(), req, res);
                Locale locale = req.getLocale();
                LawsonSystemUserContextImpl userCtx = new LawsonSystemUserContextImpl("LOCAL", null, "GEN", locale);
                ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
                LawsonContextManager lcm = mf.getContextManager();
                Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
                SecurityContext secCtx = new LawsonSecurityContextImpl(userCtx, nativeRuntimeCtx);
                webRequestCtx.setAuthenticatingService(authenticatingService);
                webRequestCtx.setUserSecurityContext(secCtx);
                webRequestCtx.setSvcMgr(mf.getClntServiceManager(secCtx));
                // The no-cache headers are set before any early return, so the markup and URL
                // error pages are also sent uncached.
                setNoCacheHeaders(webRequestCtx);
                // Markup found in the request ends processing with an error page; the interactor
                // is never reached.
                boolean bHasMarkup = XSSValidator.checkForMarkup(webRequestCtx.getReq(), webRequestCtx);
                if(bHasMarkup)
                {
                    Message adminMessage = new Message(AuthenMessages.class, "security.authen.xss_block", webRequestCtx.getReq().getLocale());
                    DefaultWebErrorMessageHandler errMsgHandler = new DefaultWebErrorMessageHandler();
                    errMsgHandler.writeErrorPage(webRequestCtx, (new StringBuilder()).append(adminMessage).append("<br />").toString(), "");
                    return;
                }
                if(Boolean.parseBoolean(LawsonSessionSecurity.getSecureSessionProperty("url.redirect.check")))
                {
                    // On a failed check the url.redirect.action setting decides. Block writes an
                    // error page, and warn writes a page that shows the URL. Any other setting
                    // carries on as if the URL had passed.
                    boolean urlValidatedOk = OriginatingURLValidator.validateURL(webRequestCtx, secCtx);
                    if(!urlValidatedOk)
                    {
                        if(LawsonSessionSecurity.propertyBlocked("url.redirect.action"))
                        {
                            Message adminMessage = new Message(AuthenMessages.class, "security.authen.redirect_url_block", webRequestCtx.getReq().getLocale());
                            DefaultWebErrorMessageHandler errMsgHandler = new DefaultWebErrorMessageHandler();
                            errMsgHandler.writeErrorPage(webRequestCtx, (new StringBuilder()).append(adminMessage).append("<br />").toString(), "");
                            return;
                        }
                        if(LawsonSessionSecurity.propertyWarn("url.redirect.action"))
                        {
                            Message adminMessage = new Message(AuthenMessages.class, "security.authen.redirect_url_warn", webRequestCtx.getReq().getLocale());
                            // The URL is escaped before going into either the text or the href,
                            // and it becomes a link only when isWebLink accepts it. A javascript:
                            // URL is therefore shown as text only.
                            String processedUrl = webRequestCtx.getOriginatingURLParameter(false);
                            String urlText = escapeHtml(processedUrl);
                            StringBuilder page = (new StringBuilder()).append(adminMessage).append("<br />");
                            if(isWebLink(processedUrl))
                                page.append("<a href='").append(urlText).append("'>").append(urlText).append("</a>");
                            else
                                page.append(urlText);
                            page.append("<br />");
                            DefaultWebErrorMessageHandler errMsgHandler = new DefaultWebErrorMessageHandler();
                            errMsgHandler.writeErrorPage(webRequestCtx, page.toString(), "");
                            return;
                        }
                    }
                }
                traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
                if(traceLogging)
                {
                    Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", (new Object[] {
                        "process", "none"
                    }));
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                // A new factory is made for each request to build the interactor, using the static
                // isPrimary value from init.
                ISSOServiceInteractor interactor = (new CommonInternalLawsonWebAuthFactory(SSOServlet.class.getClassLoader())).getSSOServiceInteractor(webRequestCtx, isPrimary);
                AuthenticationAction action = interactor.processRequest(webRequestCtx);
                // Stop, continue and null actions all end the request without this servlet writing
                // anything to the response.
                if(action == null || (action instanceof StopAction) || (action instanceof ContinueAction))
                {
                    if(traceLogging)
                    {
                        Message msg = new Message((new StringBuilder()).append("Returning back to the caller, action is of type: ").append(action == null ? "null" : action.getName()).toString());
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }
                    return;
                }
                // Any other action type that is not a redirect is likewise dropped without a
                // response from this servlet.
                if(!(action instanceof RedirectAction))
                {
                    return;
                } else
                {
                    RedirectAction redirectAction = (RedirectAction)action;
                    if(traceLogging)
                    {
                        Message msg = new Message((new StringBuilder()).append("Redirect action being sent back to the caller, RedirectURL is: ").append(redirectAction.getRedirectURL()).toString());
                        webRequestCtx.getMessageProducer().logTrace(msg);
                    }
                    redirectAction.setRedirect(webRequestCtx.getReq(), webRequestCtx.getRes());
                }
            }
            catch(GeneralLawsonSecurityException e)
            {
                // The header is set before the error page is written, so a client can tell this
                // failure apart from a normal page.
                res.setHeader("SSO_STATUS", "ExceptionError");
                DefaultWebErrorMessageHandler def = new DefaultWebErrorMessageHandler();
                def.writeErrorPage(webRequestCtx, e);
            }
        }
        finally
        {
            // traceLogging becomes true only after the markup and URL checks, so an early return
            // from those checks logs no exit trace.
            if(traceLogging && webRequestCtx != null)
            {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", (new Object[] {
                    "process", "none"
                }));
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }

    /**
     * Escapes the five HTML-significant characters, and null becomes "null". Example: a<b' becomes
     * a&lt;b&#39;.
     */
    private static String escapeHtml(String value)
    {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    private static boolean isWebLink(String value)
    {
        String s = String.valueOf(value).trim();
        int colon = s.indexOf(':');
        if(colon < 0)
            return true;
        for(int i = 0; i < colon; i++)
        {
            char c = s.charAt(i);
            if(c == '/' || c == '?' || c == '#')
                return true;
        }
        // Locale.ENGLISH keeps the lowercasing the same whatever the default locale is, for
        // example the Turkish dotted i.
        String scheme = s.substring(0, colon).toLowerCase(Locale.ENGLISH);
        return scheme.equals("http") || scheme.equals("https");
    }

    private void setNoCacheHeaders(SecurityWebRequestContext webRequestCtx)
    {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if(traceLogging)
        {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", (new Object[] {
                "setNoCacheHeaders", "none"
            }));
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        long currTime = (new Date()).getTime();
        if(traceLogging)
        {
            String logstr = (new StringBuilder()).append("\tres.setHeader(\"Pragma\", \"No-cache\");\n\t_res.setHeader(\"Cache-Control\", \"No-cache\");\n\tres.setDateHeader(\"Expires\", 1900);\n\tres.setDateHeader(\"Last-Modified\", ").append(currTime).append(");\n").toString();
            Message msg = new Message((new StringBuilder()).append("Setting headers to prevent browser caching... \n").append(logstr).toString());
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        webRequestCtx.getRes().setHeader("Pragma", "No-cache");
        webRequestCtx.getRes().setHeader("Cache-Control", "No-cache");
        // A date header of 0 is formatted as the epoch, a date that is always in the past, so the
        // response counts as expired at once.
        webRequestCtx.getRes().setDateHeader("Expires", 0L);
        webRequestCtx.getRes().setDateHeader("Last-Modified", currTime);
        if(traceLogging)
        {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", (new Object[] {
                "setNoCacheHeaders", "none"
            }));
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
    }

    static final long serialVersionUID = 99945688901234L;
    public static final String WhatStr = "@(#)$Header$";
    /**
     * Static fields set by init, so every instance of this servlet in the class loader shares
     * them, and the last init to run decides their values.
     */
    private static Boolean isPrimary = null;
    private static String authenticatingService = null;
    static final String SSO_PARAM_AUTHURL = "_ssoAuthUrl";
    static final String SSO_PARAM_ORIGURL = "_ssoOrigUrl";

}
