/*
 * Only the web form of authenticateXfer does any work here; every other authenticate method
 * returns null. That method reads the user name from the "_ssoUser" parameter and the token from
 * "_xfer". It looks up the service identity for that user and rebuilds the endpoint from the
 * request's scheme, host and port. It checks the token against that endpoint and requires exactly
 * one actor before returning a ContinueAction that carries the identity.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.common.CommonMessages;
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
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.HashMap;
import java.util.List;

/**
 * Login procedure for delegated authentication, where the user name is passed
 * in the request and verified through a transfer token.
 */

public class LawsonDelegatedLoginProcedure extends AbstractLoginScheme implements
        ILawsonLoginProcedure {

    public LawsonDelegatedLoginProcedure(String name, ILawsonLoginScheme login, LawsonService svc){
        super(name, login, svc);
    }

    @Override
    public void setName(String name) {
        // A null name falls back to "DELEGATED".
        if (name == null)
        {
            _name = "DELEGATED";
        }
        else
        {
            _name = name;
        }
    }
    
    @Override
    public String getStringProperty(String name) throws GeneralLawsonSecurityException {
        if (name.equals("USERNAMEFIELD")){
            return "_ssoUser";
        }
        return null;
    }

    public AuthenticationAction authenticate(SecurityContext sysCtx, SecurityWebRequestContext webctx) throws GeneralLawsonSecurityException {
        // Returns null, which a compound scheme treats as "no decision" before moving on to its
        // next scheme.
        return null;
    }

    public AuthenticationAction authenticate(SecurityContext sysCtx, RemoteSecurityRequestContext remoteRequestCtx) throws GeneralLawsonSecurityException {
        return null;
    }

    public AuthenticationAction authenticate(SecurityContext sysCtx, ProgrammaticSecurityRequestContext secReqCtx) throws GeneralLawsonSecurityException {
        return null;
    }

    public AuthenticationAction authenticateForCompletedRegistration(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx, String loginName) throws GeneralLawsonSecurityException {
        return null;
    }

    public AuthenticationAction authenticateXfer(SecurityContext sysCtx, RemoteSecurityRequestContext remoteRequestCtx) throws GeneralLawsonSecurityException {
        return null;
    }

    public AuthenticationAction authenticateXfer(SecurityContext sysCtx, SecurityWebRequestContext webctx) throws GeneralLawsonSecurityException {
        
        // The parameter name comes from getStringProperty, so it is "_ssoUser".
        String userName = webctx.getStringParameter(this.getStringProperty("USERNAMEFIELD"));
        if (userName == null){
            // Without a user name the procedure stops at once, before any identity lookup.
            return new StopAction(webctx);
        }
        
        // The token may be null; it is passed to the validation as it is.
        String xferToken = webctx.getStringParameter("_xfer");
        HashMap identValues = new HashMap();
        identValues.put("User", userName);

        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(sysCtx);
        LawsonIdentityManager identMgr = mf.getIdentityManager(sysCtx);
        
        // The identity is looked up by the single key "User", for this procedure's service.
        LawsonIdentity ident = identMgr.getIdentityForService(sysCtx, _svc.getServiceName(), identValues);
        
        // The port is appended only when it is not -1. For example, port 8443 adds ":8443" after
        // the server name, while -1 adds nothing.
        String endpointAddress = webctx.getReq().getScheme() + "://"
                + webctx.getReq().getServerName() + (webctx.getReq().getServerPort()==-1?"":":"
                + webctx.getReq().getServerPort());
        
        // The token is checked against the user of the stored identity, not against the raw
        // request parameter.
        if (!AuthenUtil.validateXferTokenEvent(xferToken, ident.getUser(), endpointAddress)){
            // retry code for a failed transfer token check
            AuthenticationRetryAction actionObj = new AuthenticationRetryAction(6);
            // The login id goes with the retry so that the next attempt can show the same user.
            actionObj.setActionParameter("LoginId", userName);
            return actionObj;
        }
        
        List actorList = ident.getActorList(sysCtx);
        // The identity must map to exactly one actor. Zero actors, several actors or a null list
        // are rejected, and the message shows the size found.
        if(actorList==null || actorList.size() != 1) {
            throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", 
                    (actorList==null?"(actorList=null)":"actorList.size()=" + actorList.size()));}
        String actorId = (String) actorList.get(0);
        // A null actor id, or one that is only whitespace, is rejected just like a bad list.
        if(actorId==null || actorId.trim().equals("")){
            throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", 
                    (actorId==null?"(actorId=null)":"actorId=\""+actorId+"\")"));}

        // On success the action carries both the login id and the identity that was resolved.
        ContinueAction actionObj = new ContinueAction(null);
        actionObj.setActionParameter("LoginId", userName);
        actionObj.setIdentityObject(ident);
        return actionObj;
    }
}
