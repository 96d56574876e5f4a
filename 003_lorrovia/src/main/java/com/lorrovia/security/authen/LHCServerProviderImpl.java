/*
 * Supplies per-service login details for the user named in a security assertion context, through
 * the asserted-context and SSO-config provider interfaces. The constructor only stores the
 * assertion context. initialize must run before the getters return anything useful. It starts
 * authentication, records the SSO service name, derives the security context and actor ID from the
 * assertion, and fills the black-box map from each service that has a login scheme. getIdentity
 * and getBlackBoxLoginInfo ask the identity manager from the manager factory for an actor's
 * identity in a named service, while the web-login getters return null or false.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.authen.httpclient.LawsonAssertedContextProvider;
import com.lorrovia.security.authen.httpclient.LawsonSSOConfigInfoProvider;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class LHCServerProviderImpl implements LawsonAssertedContextProvider, LawsonSSOConfigInfoProvider
{

    /**
     * Create an instance of a provider loaded with the specified security assertion context.
     *
     * @param assertionCtx
     */
    protected LHCServerProviderImpl(SecurityAssertionContext assertionCtx) {
        // Only the assertion context is kept. The security context and actor ID stay null, and the
        // black-box map stays empty, until initialize runs.
        _assertionCtx = assertionCtx;
    }

    public void initialize() throws GeneralLawsonSecurityException {

        // Authentication is initialized before its configuration is read on the next line.
        LawsonAuthentication.initialize();

        AuthenDat authDat = LawsonAuthentication.getAuthenDat();

        _primaryServiceName = authDat.getSSOService();

        // If the assertion yields no security context, _secCtx stays null and getSecurityContext
        // later replaces it with a local system-user context.
        _secCtx = LawsonSecurityContextImpl.getSecurityContextFromSecurityAssertionContext(_assertionCtx);

        _actorId = CommonAuthenticationFactory.getSecAssertCtxUserID(_assertionCtx);

        // Runs last because it reads _secCtx through getSecurityContext. Called before the
        // assignment above, it would build the map under the fallback local context instead.
        setBlackBoxMap();
    }

    /**
     * Get the local security context.
     */
    SecurityContext getSecCtx() {
        // Returns the field as it is, which may be null before initialize. Unlike
        // getSecurityContext it never builds a fallback.
        return _secCtx;
    }

    /**
     * Get the actor id for this context.
     *
     * @return the actor id
     */
    public String getActorId() {

        return _actorId;
    }
    
    /**
     * Get the map of blackbox information (services and login schemes).
     *
     * @return map of blackbox info
     */
    public Map getBlackBoxMap() {
        // Returns the live map, not a copy. Keys are service names, and each value is a map with
        // SERVICE, SERVICETYPE, LOGIN_URL, USER_FIELD, PASSWORD_FIELD and REGEXP entries.
        return _blackBoxMap;
    }

    /**
     * Create the map of blackbox information (services and login schemes).
     *
     * @throws GeneralLawsonSecurityException
     */
    void setBlackBoxMap() throws GeneralLawsonSecurityException {

        // Set on each pass that reaches the map, to blackbox or greybox in lower case.
        String serviceType = null;

        SecurityContext ctx = this.getSecurityContext();
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
        LawsonServiceManager svcMgr = mf.getServiceManager(ctx);
        List serviceList = null;

        // Get a list of blackbox and greybox services defined in Lawson Security
        serviceList = svcMgr.getAllServices(ctx);

            LawsonService service = null;
            // Each service is examined once, and a skipped service leaves no entry. The map is
            // never cleared, so calling this again only adds or overwrites entries.
            Iterator iter = serviceList.iterator();
            while (iter.hasNext()) {
                List blackBoxUrlList = new ArrayList();
                service = (LawsonService) iter.next();
                LawsonLoginScheme loginSchemeForService = svcMgr.getLoginScheme(ctx, service);

                // Services without a login scheme have no URL lists to consult and are skipped.
                if (loginSchemeForService != null) {

                    // A greybox URL list takes precedence. The blackbox list is read only when the
                    // greybox one is null, so a service with both is recorded as greybox.
                    String urlList = service.getGreyBoxUrlList(loginSchemeForService);
                    String timeoutAttr = "";

                    // No greybox url regexps defined, look for blackbox url regexps
                    //
                    if (urlList == null) {
                        serviceType = "BLACKBOX".toLowerCase();
                        
                        urlList = service.getBlackBoxUrlList(loginSchemeForService);    // Blackbox url regexps, if defined

                        // With neither list the service is skipped and gets no map entry.
                        if (urlList == null)    // Ignore services wihtout a legacy url list
                            continue ;
                        
                        // Pick up timeout value only for Blackbox UP login
                        String timeout = null;
                        if(loginSchemeForService.getSchemeType().equals("BlackBoxUPLogin"))
                        {
                        	timeout = loginSchemeForService.getCallBackTimeout();
                        }
                        
                        // default is 4
                        if(timeout == null)
                        	timeout = "4";
                        

                    }
                    else {
                        serviceType = "GREYBOX".toLowerCase();
                    }

                    Map blackBox = new HashMap();

                    blackBox.put("SERVICE", service.getServiceName());
                    blackBox.put("SERVICETYPE", serviceType);

                    
                    // Each semicolon-separated token becomes one list element: "a;b" gives [a, b].
                    // String.split drops trailing empty tokens, so "a;b;" also gives two, while
                    // ";a" yields an empty first element.
                    String[] tokens = urlList.split(";");
                    for (String token : tokens) {
                        blackBoxUrlList.add(token);
                    }

                    // Each property value is stored exactly as getServiceProperty returns it;
                    // HashMap accepts null values.
                    String loginurl = service.getServiceProperty("LoginPageURL");
                    String userfield = service.getServiceProperty("UsernameField");
                    String passwdfield = service.getServiceProperty("PasswordField");

                    blackBox.put("LOGIN_URL", loginurl);
                    blackBox.put("USER_FIELD", userfield);
                    blackBox.put("PASSWORD_FIELD", passwdfield);
                    
                    blackBox.put("REGEXP", blackBoxUrlList);

                    CommonAuthenticationFactory.getSecAssertCtxAuthID(_assertionCtx);

                        // Entries are keyed by service name, so a later service with the same name
                        // replaces the earlier entry.
                        _blackBoxMap.put(service.getServiceName(), blackBox);
                }
            }
    }

    /**
     * Looks up the actorId argument, not the stored actor ID. Returns the identity manager's
     * result, which is null when it finds no identity.
     */
    public LawsonIdentity getIdentity(String actorId, String serviceName) throws GeneralLawsonSecurityException {

        SecurityContext ctx = this.getSecurityContext();
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
        // The factory's manager is cast to ILawsonIdentityManager, so a manager of another type
        // fails here with a ClassCastException.
        ILawsonIdentityManager identMgr = (ILawsonIdentityManager)mf.getIdentityManager(ctx);

        LawsonIdentity ident = identMgr.getIdentityForActorD(ctx, serviceName, actorId);

        String userfieldvalue = null;
        String passwdfieldvalue = null;

        if(ident != null)
        {
        	userfieldvalue = ident.getUser();  // Return login user and password for the actor in the referenced service
        	passwdfieldvalue = ident.getPassword();
        }

        return ident;
    }

    /**
     * Get the local security context
     *
     * @return current security context
     * @throws GeneralLawsonSecurityException
     */
    private SecurityContext getSecurityContext() throws GeneralLawsonSecurityException {

        // Lazily builds a local system-user context for product line GEN from the context
        // manager's native runtime context. It caches that context in _secCtx, so getSecCtx sees
        // it afterwards too.
        if (_secCtx == null) {
            LawsonSystemUserContextImpl userCtx = new LawsonSystemUserContextImpl("LOCAL", null, "GEN");
            
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            LawsonContextManager lcm = mf.getContextManager();
            Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
            _secCtx = new LawsonSecurityContextImpl(userCtx, nativeRuntimeCtx);
        }

        return _secCtx;
    }

    /**
     * These SSO config getters report no web-based login. The four string getters return null and
     * isWebBasedProvider returns false, whatever initialize has loaded.
     */
    public String getAuthenType() {
        return null;
    }

    public String getLoginUrl() {
        return null;
    }

    public String getPasswordNameField() {
        return null;
    }

    public String getUserNameField() {
        return null;
    }

    public boolean isWebBasedProvider() {
        return false;
    }

    /**
     * Get the black box authentication info for the given service.
     *
     * @param serviceName
     * @return the user and password of the actor's identity for the service, or an empty list
     * @throws Exception
     */
    public List getBlackBoxLoginInfo(String serviceName) throws Exception {

        // The result is empty when no identity is found; otherwise it holds exactly two elements,
        // user then password.
        List loginInfo = new ArrayList();

        // Uses getSecCtx, so no fallback context is created here; the field is expected to have
        // been set by initialize.
        ILawsonIdentityManager identMgr = (ILawsonIdentityManager)CommonAuthenticationFactory.getManagerFactory(getSecCtx()).getIdentityManager(getSecCtx());

        // Uses the actor ID taken from the assertion during initialize.
        LawsonIdentity ident = identMgr.getIdentityForActorD(getSecCtx(), serviceName, getActorId());

        if (ident != null) {
            loginInfo.add(ident.getUser());
            loginInfo.add(ident.getPassword());
        }

        return loginInfo;
    }


    private String _authenType = null;
    private String _userNameField = null;
    private String _passwordNameField = null;
    private String _loginUrl = null;
    private String _httpUrl = null;
    private String _origUrlFieldName = null;
    private String _authUrlFieldName = null;
    private String _sessionTimeout = null;
    private String _changePassword = null;
    /**
     * Created with the instance and filled only by setBlackBoxMap.
     */
    private Map _blackBoxMap = new HashMap();
    private String _actorId = null;
    private String _primaryServiceName = null;
    /**
     * Set by initialize, and by getSecurityContext when still null. Read directly by getSecCtx.
     */
    SecurityContext _secCtx = null;
    /**
     * Assigned once in the constructor and read by initialize and setBlackBoxMap.
     */
    SecurityAssertionContext _assertionCtx;

}
