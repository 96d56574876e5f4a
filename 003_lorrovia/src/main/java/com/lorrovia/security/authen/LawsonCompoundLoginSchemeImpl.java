/*
 * Runs several login schemes in turn and stops at the first one that answers with a
 * ContinueAction. The constructor splits the service's login scheme expression into scheme names
 * once, and all three authenticate overloads walk those names in order. For each name they look
 * the scheme up through the login scheme manager, give it this object's service, and call it.
 * Request validation and the login procedure use only the first named scheme.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.managers.LawsonLoginSchemeManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

/**
 * The scheme list is fixed at construction, so a change to the service's expression after that is
 * not seen by this object.
 */
public class LawsonCompoundLoginSchemeImpl  implements LawsonCompoundLoginScheme {
    
    public LawsonCompoundLoginSchemeImpl(LawsonService service)
    {
        _loginSchemeExpression = service.getLoginSchemeExpression();
        // The regex escapes each bar because an unescaped "|" means alternation. For example
        // "FORM||DELEGATED" gives {"FORM","DELEGATED"}, and an expression with no "||" gives a
        // one-element array. Names are not trimmed, so "A || B" gives "A " and " B".
        _loginSchemeNames = _loginSchemeExpression.split("\\|\\|");
        _service = service;
    }

    public AuthenticationAction authenticate(SecurityContext ctx, SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        // The manager factory is taken from the web request's own security context, while the
        // scheme lookups below use ctx.
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext());
        LawsonLoginSchemeManager llsm = mf.getLoginSchemeManager();
        String loginSchemeName=null;
        LawsonLoginScheme loginScheme=null;
        AuthenticationAction action=null;
        
        for(int i=0; i < _loginSchemeNames.length; i++)
        {
            loginSchemeName=_loginSchemeNames[i];
            loginScheme = llsm.getLoginScheme(ctx, loginSchemeName);
            // A scheme that is missing or is not an ILawsonLoginScheme is skipped, and action
            // keeps whatever the previous scheme returned.
            if(loginScheme!=null && loginScheme instanceof ILawsonLoginScheme)
            {
               ((ILawsonLoginScheme) loginScheme).setService(_service);
               action=((ILawsonLoginScheme)loginScheme).authenticate(ctx, webRequestCtx);
            }
            // Any action other than ContinueAction, including null, moves on to the next scheme.
            // The result is therefore the last action set. If scheme A returns a retry and scheme
            // B is not found, the retry is returned. It is null if no scheme ran.
            if(action instanceof ContinueAction)
                break;
        }
        return action;
    }

    
    /**
     * This works the same way as the web overload, but for a remote request, and it takes the
     * factory from the remote context.
     */
    public AuthenticationAction authenticate(SecurityContext ctx, RemoteSecurityRequestContext remoteRequestCtx) throws GeneralLawsonSecurityException {
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(remoteRequestCtx.getSecurityContext());
        LawsonLoginSchemeManager llsm = mf.getLoginSchemeManager();
        String loginSchemeName=null;
        LawsonLoginScheme loginScheme=null;
        AuthenticationAction action=null;
        
        for(int i=0; i < _loginSchemeNames.length; i++)
        {
            loginSchemeName=_loginSchemeNames[i];
            loginScheme = llsm.getLoginScheme(ctx, loginSchemeName);
            if(loginScheme!=null && loginScheme instanceof ILawsonLoginScheme)
            {
               ((ILawsonLoginScheme) loginScheme).setService(_service);
               action=((ILawsonLoginScheme)loginScheme).authenticate(ctx, remoteRequestCtx);
            }
            if(action instanceof ContinueAction)
                break;
        }
        return action;
    }
    
    
    public AuthenticationAction authenticate(SecurityContext sysCtx, ProgrammaticSecurityRequestContext secRequestCtx) throws GeneralLawsonSecurityException {
        // Here the factory comes straight from sysCtx, and sysCtx is also used for every lookup.
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(sysCtx);
        LawsonLoginSchemeManager llsm = mf.getLoginSchemeManager();
        String loginSchemeName=null;
        LawsonLoginScheme loginScheme=null;
        AuthenticationAction action=null;
        
        for(int i=0; i < _loginSchemeNames.length; i++)
        {
            loginSchemeName=_loginSchemeNames[i];
            loginScheme = llsm.getLoginScheme(sysCtx, loginSchemeName);
            if(loginScheme!=null && loginScheme instanceof ILawsonLoginScheme)
            {
               ((ILawsonLoginScheme) loginScheme).setService(_service);
               action=((ILawsonLoginScheme)loginScheme).authenticate(sysCtx, secRequestCtx);
            }
            if(action instanceof ContinueAction)
                break;
        }
        return action;    
    }    

    public AuthenticationAction authenticateForCompletedRegistration(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx, String loginName) throws GeneralLawsonSecurityException {
        
        // This method is not supported for compound schemes and always throws.
        throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "authenticateForCompletedRegistration");
    }

    public boolean validateLoginRequest(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {

        String action = webRequestCtx.getAction();

        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext());
        LawsonLoginSchemeManager llsm = mf.getLoginSchemeManager();
        // The first name must resolve to a scheme, because its properties decide how the request
        // is validated.
        String loginSchemeName = _loginSchemeNames[0];
        LawsonLoginScheme loginScheme=llsm.getLoginScheme(webRequestCtx.getSecurityContext(), loginSchemeName);
        String userNameFld = loginScheme.getStringProperty("USERNAMEFIELD");
        // If a USERNAMEFIELD property is present, the request is checked as a form login.
        // Otherwise the non-form check runs and is passed a null field name.
        if (userNameFld != null)
            return LawsonLoginSchemeImpl.validateFormBasedLoginRequest(webRequestCtx, action, loginScheme, userNameFld);
        else
            return LawsonLoginSchemeImpl.validateNonFormBasedLoginRequest(webRequestCtx, action, loginScheme, userNameFld);
    }
    
    public String getLoginProcedure(SecurityContext ctx) throws GeneralLawsonSecurityException{
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
        LawsonLoginSchemeManager llsm = mf.getLoginSchemeManager();
        String loginSchemeName = _loginSchemeNames[0];
        LawsonLoginScheme loginScheme=llsm.getLoginScheme(ctx, loginSchemeName);
        // The login procedure of the first scheme stands for the whole chain.
        return loginScheme.getLoginProcedure();
    }
    private String _loginSchemeExpression = null;
    private String[] _loginSchemeNames = null;
    private LawsonService _service = null;
}
