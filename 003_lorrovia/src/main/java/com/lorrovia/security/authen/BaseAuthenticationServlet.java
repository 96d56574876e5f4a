/*
 * Base servlet that authenticates every request before normal HttpServlet dispatch. init prepares
 * LawsonAuthentication and then calls the subclass's lawsonInit. service can fetch assertion bytes
 * from a provider and turn them into an assertion context, then asks the web authenticator named
 * by getAssertingServiceName for an action. Redirects, login pages, identity errors and failed
 * role checks are handled against the response and end in a StopAction. Only a ContinueAction
 * passes its request object on to super.service. Role checking stays off until a subclass calls
 * enableCheckActorInRole.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.AssertionContextProvider;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonWebAuthenticator;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseAuthenticationServlet extends HttpServlet
{

    public BaseAuthenticationServlet()
    {
    }

    /**
     * Being final, this method fixes the order: LawsonAuthentication is initialized first, then
     * subclass setup runs. An initialization failure is wrapped in a ServletException, and
     * lawsonInit is then never reached.
     */
    public final void init(ServletConfig config)
        throws ServletException
    {
        super.init(config);
        try
        {
            LawsonAuthentication.initialize();
        }
        catch(GeneralLawsonSecurityException e)
        {
            throw new ServletException(e);
        }
        lawsonInit(config);
    }

    /**
     * Once a provider is set, service asks it for assertion bytes on each request. While it is
     * null, every request is asserted without an assertion context.
     */
    public void setAssertionCtxProvider(AssertionContextProvider ctxProvider)
    {
        this.ctxProvider = ctxProvider;
    }

    /**
     * Reduces the authenticator's verdict to one returned action. A ContinueAction that passes the
     * optional role check is returned unchanged; every other outcome is handled here and replaced
     * by a StopAction.
     */
    private final AuthenticationAction doAssertForAuth(HttpServletRequest req, HttpServletResponse res, byte bytes[])
        throws ServletException
    {
        SecurityAssertionContext assertionCtx = null;
        // Null bytes skip context parsing and lead to the two-argument assertForAuth.
        if(bytes != null)
            try
            {
                assertionCtx = CommonAuthenticationFactory.getSecurityAssertionContext(bytes);
            }
            catch(GeneralLawsonSecurityException e)
            {
                throw new ServletException(e);
            }
        try
        {
            LawsonWebAuthenticator lwa = getWebAuthenticator();
            AuthenticationAction action = null;
            if(assertionCtx != null)
            {
                // When the factory does not report a parsed context as validated, the request
                // stops without calling the authenticator.
                if(!CommonAuthenticationFactory.isSecAssertCtxValidated(assertionCtx))
                    return new StopAction();
                action = lwa.assertForAuth(req, res, assertionCtx);
            } else
            {
                action = lwa.assertForAuth(req, res);
            }
            if(action instanceof RedirectAction)
            {
                performRedirectAction(req, res, action);
            } else
            if(action instanceof ContinueAction)
            {
                HttpServletRequest useRequest = action.getRequestObject();
                // With role checking disabled, any ContinueAction is accepted as it stands.
                if(!checkActorInRole)
                    return action;
                List roles = getActorRoles();
                if(isActorInRole(useRequest, res, action, roles))
                {
                    return action;
                }
                // After the access-denied page is written, control falls through to the StopAction
                // below.
                processContinueActionCheckFailed(useRequest, res, lwa, action);
            } else
            if(action instanceof LoginPageAction)
            {
                processLoginPageAction(res, lwa, action);
            } else
            if(action instanceof CompleteIdentityAction)
            {
                processCompleteIdentityAction(res, action);
            } else
            {
                processInvalidAction(action);
            }
            // Carries the action's web request context into the StopAction when an action exists.
            if(action != null)
                return new StopAction(action.getWebRequestContext());
            else
                return new StopAction();
        }
        catch(IOException e)
        {
            throw new ServletException(e);
        }
        catch(GeneralLawsonSecurityException e)
        {
            throw new ServletException(e);
        }
    }

    protected abstract String getAssertingServiceName();

    protected LawsonWebAuthenticator getWebAuthenticator()
        throws GeneralLawsonSecurityException
    {
        // Looks the authenticator up again on every call, passing null as the first argument and
        // the subclass's service name as the second.
        return CommonAuthenticationFactory.getWebAuthenticator(null, getAssertingServiceName());
    }

    protected void performRedirectAction(HttpServletRequest req, HttpServletResponse res, AuthenticationAction action)
        throws GeneralLawsonSecurityException
    {
        ((RedirectAction)action).setRedirect(req, res);
    }

    protected void processInvalidAction(AuthenticationAction action)
        throws ServletException
    {
        // Reports the unhandled action's numeric type in a message localized for the request's
        // locale.
        Message actionMessage = new Message(com.lorrovia.security.authen.AuthenMessages.class, "security.authen.cannot_handle_action_type", Integer.valueOf(action.getType()), action.getRequestObject().getLocale());
        throw new ServletException(actionMessage.getFormattedMessage());
    }

    protected void processCompleteIdentityAction(HttpServletResponse res, AuthenticationAction action)
        throws IOException
    {
        Message actionMessage = new Message(com.lorrovia.security.authen.AuthenMessages.class, "security.authen.invalid_identity", action.getRequestObject().getLocale());
        res.getOutputStream().print(actionMessage.getFormattedMessage());
    }

    protected void processLoginPageAction(HttpServletResponse res, LawsonWebAuthenticator lwa, AuthenticationAction action)
        throws GeneralLawsonSecurityException, IOException
    {
        // Fills the /login.html template with the action's values. getBytes with no argument uses
        // the platform default charset.
        String loginPage = lwa.getLoginPageWithValues("/login.html", (LoginPageAction)action);
        res.getOutputStream().write(loginPage.getBytes());
    }

    protected abstract void lawsonInit(ServletConfig servletconfig)
        throws ServletException;

    protected abstract List getActorRoles();

    protected void enableCheckActorInRole()
    {
        checkActorInRole = true;
    }

    /**
     * Returns true as soon as any configured role matches any role of the session's ACTOR
     * attribute, ignoring case. For example, roles [admin] checked against actor roles [USER,
     * ADMIN] match on ADMIN. A null or empty role list always denies.
     */
    protected boolean isActorInRole(HttpServletRequest req, HttpServletResponse res, AuthenticationAction action, List roles)
        throws GeneralLawsonSecurityException
    {
        if(roles == null || roles.size() == 0)
            return false;
        String actor = (String)action.getSessionObject().getAttribute("ACTOR");
        LawsonWebAuthenticator lwa = getWebAuthenticator();
        List actorRoles = lwa.getActorRoleList(req, res, actor);
        Iterator iIt = roles.iterator();
        String role;
        // The loop's update clause sets role to null after each pass, which has no effect on the
        // result.
        for(; iIt.hasNext(); role = null)
        {
            role = (String)iIt.next();
            Iterator jIt = actorRoles.iterator();
            String actorRole = null;
            while(jIt.hasNext()) 
            {
                actorRole = (String)jIt.next();
                if(role.equalsIgnoreCase(actorRole))
                    return true;
            }
        }

        return false;
    }

    public void processContinueActionCheckFailed(HttpServletRequest req, HttpServletResponse res, LawsonWebAuthenticator lwa, AuthenticationAction action)
        throws IOException, GeneralLawsonSecurityException
    {
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext)action.getWebRequestContext();
        // The servlet context is attached to the request context before the access-denied page is
        // built from /accessDenied.html.
        webRequestCtx.setServletContext(getServletContext());
        String loginPage = lwa.getAccessDeniedPage("/accessDenied.html", (ContinueAction)action);
        res.getOutputStream().write(loginPage.getBytes());
    }

    /**
     * Being final, this method puts every request through authentication first. Only a
     * ContinueAction reaches the doGet/doPost dispatch, and it uses the request object that the
     * action supplies rather than req.
     */
    protected final void service(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        AuthenticationAction action = null;
        if(ctxProvider != null)
            action = doAssertForAuth(req, resp, ctxProvider.getAssertionContextForReq(req, resp));
        else
            action = doAssertForAuth(req, resp, null);
        if(action instanceof ContinueAction)
            super.service(action.getRequestObject(), resp);
    }

    /**
     * Creates the authentication message producer on first use. The second null check inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public SecurityMessageProducer getMessageProducer()
    {
        if(msgProducer == null)
        {
            synchronized(msgProducerLocker)
            {
                if(msgProducer == null)
                {
                    msgProducer = Logger.getAuthenProducer();
                }
            }
        }
        return msgProducer;
    }

    static final long serialVersionUID = 98945688901235L;
    public static final String WhatStr = "@(#)$Header$";
    protected String serviceName = "";
    /**
     * False by default and set only through enableCheckActorInRole.
     */
    protected boolean checkActorInRole;
    protected List actorRoles;
    protected AssertionContextProvider ctxProvider;
    private SecurityMessageProducer msgProducer;
    private Object msgProducerLocker = new Object();
}
