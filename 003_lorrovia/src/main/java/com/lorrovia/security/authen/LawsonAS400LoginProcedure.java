/*
 * Checks a user's name and password against an AS400 server and turns the result into the next
 * login action. Both constructors take the server name from the login scheme, and the alternate
 * one then replaces it and builds the connection from the credentials it is given. Otherwise the
 * first authenticate call runs initialize, which builds one AS400 connection from a privileged
 * identity. Later calls reuse that connection and serialize sign-on checks on it. A good sign-on
 * leads to an identity lookup that must find exactly one non-blank actor ID, and any failed check
 * yields a retry action carrying the login ID.
 */
package com.lorrovia.security.authen;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

/**
 * Attempt to sign on to AS400 for a user.  Performs the OS400 authentication and returns 
 * authentication status.  The named service provides the resource name that the login
 * procedure is authenticating for.
 */
public class LawsonAS400LoginProcedure extends AbstractUPLoginScheme implements ILawsonLoginProcedure {

    /*--------------------------------------------------------------
     * Construction methods
     *--------------------------------------------------------------*/
    /**
     * Suggested constructor
     */
    public LawsonAS400LoginProcedure(String loginProcedureName,
                                     ILawsonLoginScheme loginScheme,
                                     LawsonService svc)
    {
        super(loginProcedureName, loginScheme, svc);
        // The server comes from the login scheme, and initialize later builds the shared
        // connection from it.
        server = loginScheme.getAS400Server();
    }

    /**
     * Alternate Constructor
     */
    public LawsonAS400LoginProcedure(String loginProcedureName,
                                     ILawsonLoginScheme loginScheme,
                                     LawsonService svc,
                                     String server,
                                     String user,
                                     String password)
    {
        this(loginProcedureName, loginScheme, svc);
        // The chained constructor has already set the server from the login scheme, so this
        // assignment replaces that value with the one passed in.
        this.server = server;
	    this.user = user;
        this.password = password;
		as400 = new AS400(server, user, password);
        // The connection is already built from the given credentials, so authenticate will not
        // call initialize and will not load the privileged identity.
        _init = true;
    }

    /*--------------------------------------------------------------
     * ILawsonLoginProcedure implementation
     *--------------------------------------------------------------*/

    /**
     * Perform authentication using the username and password from the request context 
     */
    public AuthenticationAction authenticate(SecurityContext sysCtx, 
                                             ProgrammaticSecurityRequestContext reqCtx)
        throws GeneralLawsonSecurityException 
    {

    
        // The connection is built on the first call only. If initialize throws, _init stays false
        // and the next call tries again.
        if (!_init) {
            initialize(sysCtx);
            _init = true;
        }
    
        // The user name and password come from the request, while the shared connection keeps the
        // privileged credentials.
        AuthenticationAction returnAction = _authenticate(sysCtx, 
                                        reqCtx.getUserName(), 
                                        String.valueOf(reqCtx.getPassword()));
        return returnAction;
    
    }
  
    /**
     * Do the actual authentication against the AS400 system
     */
    protected AuthenticationAction _authenticate(SecurityContext sysCtx,
                                            String user, 
                                            String password) 
        throws GeneralLawsonSecurityException 
    {
        /*--------------------------------------------------------------
         * Return codes handled separately:
         *  8  Password is incorrect.
         * 32  User profile is unknown.
         *--------------------------------------------------------------*/
        boolean fTraceAccepts = getMessageProducer().accepts(7, this);        
        boolean result = false;
        // Every authentication goes through the one shared AS400 object, so its sign-on checks run
        // one at a time.
        synchronized (as400) {
            try	{
                // validateSignon returns true only when the server accepts this user and password.
                result = as400.validateSignon(user, password);
            } catch (AS400SecurityException securityExcp)	{
                // The return code only picks which trace message to write, and result stays false
                // in every case.
                switch (securityExcp.getReturnCode())	{
                case AS400SecurityException.PASSWORD_INCORRECT:
                    if(fTraceAccepts) {
                        getMessageProducer().logTrace(new Message(AuthenMessages.class, 
                                                                  "security.authen.password_incorrect",
                                                                  new Object[] { user }));
                    }
                    break;
                case AS400SecurityException.USERID_UNKNOWN:
                    if(fTraceAccepts) {
                        getMessageProducer().logTrace(new Message(AuthenMessages.class, 
                                                                  "security.authen.userid_unknown",
                                                                  new Object[] { user }));
                    }
                    break;
                default:
                    if(fTraceAccepts) {
                        getMessageProducer().logTrace(new Message(AuthenMessages.class, 
                                                                  "security.authen.authentication_failed",
                                                                  new Object[] { user }));
                    }
                }
            } catch (UnknownHostException uhe) {
                // Host and I/O failures are logged as errors, not traces, but like a bad password
                // they leave result false and lead to a retry action.
                getMessageProducer().logError(new Message(AuthenConstants.getExceptionDetails(uhe)));
            }  catch (IOException ioe) {
                getMessageProducer().logError(new Message(AuthenConstants.getExceptionDetails(ioe)));
            }  catch (Exception e) {
                getMessageProducer().logError(new Message(AuthenConstants.getExceptionDetails(e)));
            }
        }
    
        if (result) 
        {
                /*--------------------------------------------------------------
                 * Look up the identity for the login name and require it to
                 * have exactly one non-blank Actor ID.
                 *--------------------------------------------------------------*/         
                ContinueAction action = new ContinueAction(null);  
    
                // This code runs only after the AS400 server has accepted the password.
                if(fTraceAccepts) {
                    getMessageProducer().logTrace(new Message(AuthenMessages.class, 
                                                              "security.authen.authentication_succeeded_for_user",
                                                              new Object[] { user }));
                }
    
                // The identity is looked up by the AS400 user name, stored under the key "UserID".
                HashMap identValues = new HashMap();
                identValues.put("UserID", user);
                LawsonIdentityManager identMgr = CommonAuthenticationFactory.getManagerFactory(sysCtx).getIdentityManager(sysCtx);
    
                // The lookup is limited to the service this procedure authenticates for.
                LawsonIdentity  ident = identMgr.getIdentityForService(sysCtx, _svc.getServiceName(), identValues); 
                // A user the server accepts but who has no identity for this service gets a retry
                // action with code 2, the same as a bad password.
                if(ident == null) {
                        AuthenticationRetryAction retryAction = new AuthenticationRetryAction(2);
                        retryAction.setActionParameter("LoginId", user);
                        return retryAction;
                }
                List actorList = ident.getActorList(sysCtx);
    
                // The list must hold exactly one entry. For example, a list of size 2 is logged
                // and thrown as "actorList.size()=2".
                if (actorList != null && actorList.size() == 1) {
                    String actorId = (String) actorList.get(0);
                    // A blank entry such as "  " is rejected here in the same way as a null entry.
                    if (actorId != null && !actorId.trim().equals("")) {
                        // Pass the login id and the identity on with the continue action
                        action.setActionParameter("LoginId",user);
                        // The caller receives the identity and the login ID on the continue
                        // action.
                        action.setIdentityObject(ident);
                        return action;
                    } else {
                    	// The same text is logged and then thrown, so the failure shows up in the
                    	// log even if the caller catches the exception.
                    	getMessageProducer().logError(new Message(CommonMessages.class, "security.common.BAD_ARGUMENT", ((actorId == null) ? "(actorId=null)" : ("(actorId=\"" + actorId + "\")"))));
                    	throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", ((actorId == null) ? "(actorId=null)" : ("(actorId=\"" + actorId + "\")")));
                    }
            	} else {
            		getMessageProducer().logError(new Message(CommonMessages.class, "security.common.BAD_ARGUMENT", ((actorList == null) ? "(actorList=null)" : ("actorList.size()=" + actorList.size()))));
            		throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", ((actorList == null) ? "(actorList=null)" : ("actorList.size()=" + actorList.size())));
            	}
        } else {
            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
            action.setActionParameter("LoginId",user);			
        }
    
        // This line is reached only when the sign-on check failed. The login ID goes back with
        // code 2 so the user can be asked again.
        AuthenticationRetryAction retryAction = new AuthenticationRetryAction(2);
        // Pass the login id back with the retry action
        retryAction.setActionParameter("LoginId",user);			
        return retryAction;
    }

    /*--------------------------------------------------------------
     * addtional methods
     *--------------------------------------------------------------*/

    /*
     * Initialize contents based on the priviliged identity
     */
    protected void initialize(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
        // The identity manager comes from the factory for this security context, just as the
        // lookup in _authenticate gets it.
        ManagerFactory  managerFactory = CommonAuthenticationFactory.getManagerFactory(ctx);
        LawsonIdentityManager identMgr = managerFactory.getIdentityManager(ctx);
    
        // The manager must also be an ILawsonIdentityManager, or this cast throws
        // ClassCastException. The privileged identity is looked up for this service with
        // PRIV_ACCESS_KEY.
        LawsonIdentity ident = ((ILawsonIdentityManager) identMgr).getPrivilegedIdentityD(ctx, _svc.getServiceName(), PRIV_ACCESS_KEY);
        // get name and password
        user = ident.getLogin();
        // This login and password become the credentials of the connection that all later
        // authentications share.
        password = ident.getPassword();
    
        // AS400 connection is shared
        as400 = new AS400(server, user, password);
    }
	
    /*--------------------------------------------------------------
     * private data members
     *--------------------------------------------------------------*/
    private AS400 as400 = null;
    /**
     * This is set by either constructor and is read only when the connection is built.
     */
    private String server = null;
    private String user = null;
    private String password = null;
    /**
     * This stays false until a connection has been built, either by the alternate constructor or
     * by a successful initialize.
     */
    private Boolean _init = false;
    /*
     * Key passed to the identity manager for the privileged identity lookup.
     */
    private static String PRIV_ACCESS_KEY = "PRIV_ACCESS";
}
