/*
 * Authenticates a user name and password by running a JAAS LoginContext named WSLogin. Its
 * callback handler is built by reflection from the class named in WAS_CALLBACK, and once login
 * succeeds the user is mapped to a stored identity for this procedure's service. Web requests read
 * both credentials from request parameters whose names come from the USERNAMEFIELD and PASSWDFIELD
 * properties, while remote requests read them as two consecutive envelopes. A missing user name
 * stops the flow, and a blank password, a failed login or a missing identity all return an
 * AuthenticationRetryAction with code 2 and the LoginId. An identity without exactly one non-blank
 * actor throws, and registration completion is not supported.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.managers.RemoteDesktopProxy;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class LawsonIBMWASLoginProcedure extends AbstractUPLoginScheme implements ILawsonLoginProcedure {

    /**
     * Fully qualified name of the callback handler class, resolved with Class.forName on each
     * login, so it only has to be on the runtime classpath when _authenticate runs. It must offer
     * a public constructor taking two Strings.
     */
    private String WAS_CALLBACK = "com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl";

    public LawsonIBMWASLoginProcedure(String name, ILawsonLoginScheme loginScheme, LawsonService service) {
        super(name, loginScheme, service);
    }

    @Override
    public AuthenticationAction authenticate(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException {
        AuthenticationAction returnAction = null;

        // The parameter names are configuration properties, so the login form's field names must
        // match the USERNAMEFIELD and PASSWDFIELD values.
        String userName = webRequestCtx.getStringParameter(getStringProperty("USERNAMEFIELD"));

        // A null user name stops here, before the password parameter is even read.
        if (userName == null) {
            return new StopAction(webRequestCtx);
        }

        String passwd = webRequestCtx.getStringParameter(getStringProperty("PASSWDFIELD"));

        // A password of only whitespace counts as missing and asks for a retry before any login is
        // attempted. The entered user name is kept as LoginId so it can be shown again.
        if (passwd == null || passwd.trim().equals("")) {
            AuthenticationRetryAction action = new AuthenticationRetryAction(2,
                                                                     webRequestCtx, false);
            action.setActionParameter("LoginId", userName);
            return action;
        }
        else {
            returnAction = _authenticate(sysCtx, userName, passwd);
            // _authenticate returns actions without a request context, so the context is attached
            // here.
            returnAction.setWebRequestContext(webRequestCtx);
        }
        return returnAction;
    }

    /**
     * The first envelope must be the user, the second the password.
     */
    @Override
    public AuthenticationAction authenticate(SecurityContext sysCtx, RemoteSecurityRequestContext remoteRequestCtx)
            throws GeneralLawsonSecurityException {
        String userName = null;
        String passwd = null;
        // The proxy reads envelopes in sequence from the request, so the user name must be read
        // before the password.
        RemoteDesktopProxy rdp = CommonAuthenticationFactory.getManagerFactory(sysCtx).getRemoteDesktopProxy();

        // Whether to decrypt is taken from the request context and checked separately for each of
        // the two reads.
        if (remoteRequestCtx.isCredentialEncrypted()) {
            userName = (String)rdp.readNextEncryptedEnvelope(remoteRequestCtx, String.class);
        }
        else {
            userName = (String)rdp.readNextEnvelope(remoteRequestCtx, String.class);
        }

        // If no user envelope is present, the password envelope is never read and a StopAction
        // without a request context is returned.
        if (userName == null) {
            return new StopAction();
        }

        if (remoteRequestCtx.isCredentialEncrypted()) {
            passwd = (String)rdp.readNextEncryptedEnvelope(remoteRequestCtx, String.class);
        }
        else {
            passwd = (String)rdp.readNextEnvelope(remoteRequestCtx, String.class);
        }

        // A blank password gets a retry action without a request context, unlike on the web path.
        if (passwd == null || passwd.trim().equals("")) {
            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
            action.setActionParameter("LoginId", userName);
            return action;
        }
        else {
            return _authenticate(sysCtx, userName, passwd);
        }
    }

    /**
     * Not supported by the IBM WAS login procedure.
     *
     * @throws GeneralLawsonSecurityException always
     */
    @Override
    public AuthenticationAction authenticateForCompletedRegistration(SecurityContext sysCtx,
            SecurityWebRequestContext webRequestCtx, String loginName) throws GeneralLawsonSecurityException {
        // The message names the unsupported method, authenticateForCompletedRegistration.
        throw new SecurityAuthenException(AuthenMessages.class,
            "security.authen.ibm_was_method_not_supported", "authenticateForCompletedRegistration");
    }

    /**
     * Verifies the password through JAAS first and only then looks up the identity. Every
     * verification failure becomes a retry action rather than an exception, while missing classes
     * and malformed actor lists still throw.
     */
    private AuthenticationAction _authenticate(SecurityContext sysCtx, String userName, String passwd)
                                               throws GeneralLawsonSecurityException {
        boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);

        LoginContext lc = null;
        Subject subject = null;

        try {
            Constructor callbackConstructor = null;
            Class callbackClass = null;
            try {
                if (callbackConstructor == null) {
                    callbackClass = Class.forName(WAS_CALLBACK);
                    // The handler constructor takes the user name and password, in that order. A
                    // missing class or constructor throws, with the class name in the message.
                    callbackConstructor = callbackClass.getConstructor(new Class[] { String.class, String.class });
                }
            } catch (ClassNotFoundException cnf) {
                throw new SecurityAuthenException(new Message(CommonMessages.class, "security.authen.classnotfound", 
                        WAS_CALLBACK).getFormattedMessage());
            } catch (NoSuchMethodException nsm) {
                throw new SecurityAuthenException(new Message(CommonMessages.class, "security.authen.constructornotfound", 
                    new Object[] { WAS_CALLBACK}).getFormattedMessage());
            }
            CallbackHandler myCallback = null;
            try {
                myCallback = (CallbackHandler)callbackConstructor.newInstance(new Object[] { userName, passwd });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Per JAAS, this constructor throws LoginException when the WSLogin entry cannot be
            // resolved or the handler is null; the catch below turns that into a retry.
            lc = new LoginContext("WSLogin", myCallback);

        }// end try
        catch (LoginException le) {
            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
            action.setActionParameter("LoginId", userName);
            return action;
        }// end catch
        catch (SecurityException se) {
            se.printStackTrace();
        }// end catch

        // lc is null if the login context could not be created
        if (lc != null) {
            try {
                // login() runs the configured login modules, which get the credentials from the
                // callback handler; a LoginException here means the credentials were not accepted.
                lc.login();
                subject = lc.getSubject();
            }// end try
            catch (LoginException le) {
                // Authentication failed.
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                action.setActionParameter("LoginId", userName);
                return action;
            }// end catch
        }// end if (lc != null)
        else {
            // Authentication cannot be verified without a login context.
            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
            action.setActionParameter("LoginId", userName);
            return action;
        }

        HashMap identValues = new HashMap();
        identValues.put("User", userName);

        // The identity lookup passes the user name under the key User, scoped by the service name
        // from the inherited _svc.
        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(sysCtx);
        ILawsonIdentityManager identMgr = (ILawsonIdentityManager)mgr.getIdentityManager(sysCtx);
        
        LawsonIdentity ident = identMgr.getIdentityForServiceD(sysCtx, _svc.getServiceName(), identValues);

        // A user who passes the login but has no identity for this service is treated like a
        // failed login and asked to retry.
        if (ident == null) {
            // authentication failure
            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
            action.setActionParameter("LoginId", userName);
            return action;
        }
        else {
            if (fTraceAccepts) {
                this.getMessageProducer().logTrace("IBM WAS based login successful for user " + userName);
            }

            List actorList = ident.getActorList(sysCtx);

            // Exactly one actor is required; for example, a list of two throws BAD_ARGUMENT with
            // the detail actorList.size()=2.
            if (actorList == null || actorList.size() != 1) {
                throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT",
                                                  (actorList == null) ? "(actorList=null)" : "actorList.size()=" + actorList.size());
            }

            Object actorId = actorList.get(0);

            // The actor id must be a String that is not blank after trimming.
            if (actorId == null || ((String)actorId).trim().equals("")) {
                throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT",
                                                  (actorId == null) ? "(actorId=null)" : "(actorId=\"" + actorId + "\")");
            }

            // The request context stays null here; the web authenticate sets it, while the remote
            // authenticate returns the action as is.
            ContinueAction contAction = new ContinueAction(null);
            contAction.setActionParameter("LoginId", userName);
            contAction.setIdentityObject(ident);
            return contAction;
        }
    }
}
