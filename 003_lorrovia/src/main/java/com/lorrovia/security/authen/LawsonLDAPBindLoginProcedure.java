package com.lorrovia.security.authen;

import com.lorrovia.common.util.LocaleFactory;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.ISecurityRequestContext;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLdapSearchIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.LawsonLdapSearchIdentityManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * ILawsonLoginProcedure type for web/ldap bind login scheme
 */
public class LawsonLDAPBindLoginProcedure extends AbstractUPLoginScheme 
    implements ILawsonLoginProcedure {

    /**
     * Constructor
     *
     * @param name login procedure name
     * @param loginScheme ILawsonLoginScheme object for this procedure
     * @param svc LawsonService object for this procedure
     */
    public LawsonLDAPBindLoginProcedure(String name, ILawsonLoginScheme loginScheme, LawsonService svc) {
        super(name, loginScheme, svc);
    }

    /**
     * Authenticates a user
     *
     * @param sysCtx Security context
     * @param webRequestCtx web request context
     * @return authentication action
     * @throws GeneralLawsonSecurityException thrown if there is a problem
     */
    @Override
    public AuthenticationAction authenticate(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {

        /* Get user (specified on the login screen) */
        if (_loginScheme.isIgnoreIdentityCase()) {
            identityName = webRequestCtx.getStringParameter(getStringProperty("USERNAMEFIELD"));

            if (identityName == null || identityName.equals(" ")) {
                // value was not passed to us, so we can't do anything.
                throw new SecurityAuthenException(CommonMessages.class,
                "security.common.BAD_ARGUMENT",
                ((identityName==null)?"(identityName=null)":("identityName=\""+identityName+"\")")));
            }

            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager idenMgr = mgr.getIdentityManager(sysCtx);
            identity = idenMgr.getIdentityForServiceByFilter(sysCtx, _svc.getServiceName(), identityName);
            if (identity == null || identity.equals(" ")) {
                // since no matching Identity was found for this user ID, there's no way this user can log in.
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                Message msgOut = new Message(InterfaceMessages.class, "security.interfaces.bad_login_data",
                                             LocaleFactory.getLocale(sysCtx));
                action.setMsgTxt(msgOut.getFormattedMessage());
                return action;
            }

            // More than one actor is rejected. The actor id is then expected to be a String,
            // because it is cast when checked and when assigned.
            List actorList = identity.getActorList(sysCtx);
            if (actorList.size() > 1) {
                throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.TOO_MANY_ACTORS");

            }
            Object actorId = actorList.get(0);
            if ((actorId == null) || (((String)actorId).trim().equals(""))) {

                throw new SecurityAuthenException(CommonMessages.class,
                                                  "security.common.BAD_ARGUMENT",
                                                  ((actorId==null)?"(actorId=null)":("actorId=\""+actorId+"\")")));
            }
            else {

                userName = (String)actorId;
                if (userName == null) {
                    return new StopAction(webRequestCtx);
                }
            }
        }
        else {
            userName = webRequestCtx.getStringParameter(getStringProperty("USERNAMEFIELD"));
            if (userName == null) {
                return new StopAction(webRequestCtx);
            }
        }

        AuthenticationAction returnAction = null;
        /* do LDAP bind authentication */
        String passwd = webRequestCtx.getStringParameter(getStringProperty("PASSWDFIELD"));
        // Blank passwords never reach _authenticate. An LDAP simple bind with an empty password is
        // an unauthenticated bind, which many servers accept, so this check keeps it from counting
        // as a successful login.
        if (passwd == null || passwd.trim().equals("")) {
            // The web retry keeps the request context and returns the attempted LoginId so the
            // form can be redisplayed.
            AuthenticationRetryAction action = new AuthenticationRetryAction(2, webRequestCtx, false);
            action.setActionParameter("LoginId", userName);
            return action;
        } else {
            returnAction = _authenticate(sysCtx, webRequestCtx, userName, passwd);
            returnAction.setWebRequestContext(webRequestCtx);
            return (returnAction);
        }    
    }

    /**
     * Authenticates a user
     *
     * @param sysCtx Security context
     * @param requestCtx Request context
     * @param userName username for log in
     * @param passwd password used to log in
     * @return authentication action
     * @throws GeneralLawsonSecurityException thrown if there is a problem
     */
    private AuthenticationAction _authenticate(SecurityContext sysCtx, ISecurityRequestContext requestCtx, 
          String userName, String passwd) throws GeneralLawsonSecurityException {

        Hashtable env = new Hashtable();
        DirContext ctx = null;
        HashMap identValues = new HashMap();
        identValues.put("User", userName);
        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(sysCtx);
        LawsonIdentityManager identMgr = mgr.getIdentityManager(sysCtx);
        LawsonIdentity ident = identMgr.getIdentityForService(sysCtx, _svc.getServiceName(), identValues);
        // The identity is looked up before any LDAP traffic. A user without an identity for this
        // service gets a retry with no strike added, unlike the bind failures below.
        if (ident == null) {
            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
            action.setActionParameter("LoginId", userName);
            return action;
        }
        // get the initial context and login properties
        String ctxfact = _loginScheme.getCtxFactory();
        if (ctxfact == null || ctxfact.trim().length() == 0) {
            // default to the Sun LDAP context factory
            ctxfact = "com.sun.jndi.ldap.LdapCtxFactory";
        }

        String provider = _loginScheme.getProvider();

        String loginrdn = _loginScheme.getRDN();
        String dn = "";

        if (_loginScheme.isMultipleContainer()) {
            String searchFilter = _loginScheme.getSearchFilter();
            String searchNameAttr = _loginScheme.getNamingAttr();
            String searchStructuralClass = _loginScheme.getSearchStructuralClass();

            // get service connector info for searching

            LawsonLdapSearchIdentityManager llsim = mgr.getLdapSearchIdentityManager(sysCtx);
            // The search credentials are stored per login scheme and are used only for the DN
            // search, never for the user's own bind.
            LawsonLdapSearchIdentity ldapSearchIdent = ((ILawsonLdapSearchIdentityManager)llsim).getLdapSearchIdentityForLoginSchemeD(sysCtx, _loginScheme.getName());

            if (ldapSearchIdent == null) {
                // unable to find db entry for searching LDAP repository
                throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_ident_exception", new String());
            }


            String searchingUser = ldapSearchIdent.getIdentity();
            String searchingPwd = ldapSearchIdent.getPassword();

            // replace place holder text with values passed via configuration
            searchFilter = searchFilter.replaceAll("<NAMING_ATTR>", searchNameAttr);
            searchFilter = searchFilter.replaceAll("<STRUCTURAL_OBJCLASS_VALUE>", searchStructuralClass);

            String referral=_loginScheme.getReferralProperty();

            String derefAliasProp=_loginScheme.getDerefAliasProp();

            // now find the distinguishedName (dn) value for user
            try {
                // Any failure while finding the DN, including a missing or duplicate entry or a
                // search-bind error, becomes a retry with a strike rather than an exception.
                dn = getDNForUser(requestCtx, ctxfact, provider, loginrdn, 
                                  searchFilter, userName, searchingUser, 
                                  searchingPwd, referral, derefAliasProp);
            } catch (Exception e) {
                getMessageProducer().logError(new Message(e.getLocalizedMessage()), e);
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                action.increaseStrikeCount();
                action.setActionParameter("LoginId", userName);
                return action;
            }
        }
        else {
            // Single-container mode builds the DN directly. For example, namingAttr "uid", user
            // "jdoe" and RDN "ou=people,dc=example,dc=com" give
            // "uid=jdoe,ou=people,dc=example,dc=com". With an empty RDN the DN is just "uid=jdoe".
            dn = _loginScheme.getNamingAttr() + "=" + userName;
            if (loginrdn != null && !"".equalsIgnoreCase(loginrdn)) {
                dn = dn.concat("," + loginrdn);
            }
        }

        try {
            env.put(Context.INITIAL_CONTEXT_FACTORY, ctxfact);
            env.put(Context.PROVIDER_URL, provider);
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL,dn);
            env.put(Context.SECURITY_CREDENTIALS, passwd);

            // Creating the InitialDirContext performs the simple bind. Returning normally is the
            // only proof that the server accepted this DN and password.
            ctx = new InitialDirContext(env);

            // If we got this far, then we successfully bound to our LDAP server
            ctx.close();

        } catch (Exception e) {
            Message msg = null;
            // For a CommunicationException, toString is logged instead of the localized message,
            // so the exception class and root cause appear in the log.
            if (e instanceof javax.naming.CommunicationException) {
                msg = new Message(e.toString());
            } else {
                msg = new Message(e.getLocalizedMessage());
            }
            getMessageProducer().logError(msg, e);

            // Bad credentials and an unreachable server both become a retry with a strike, so an
            // outage also counts against the user. Any other naming or configuration failure is
            // thrown instead.
            if (e instanceof javax.naming.AuthenticationException ||
                e instanceof javax.naming.CommunicationException) {
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                action.increaseStrikeCount();
                action.setActionParameter("LoginId", userName);
                return action;
            } else {
                throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_exception", new String(), e);
            }
        } finally {
            // An exception thrown here replaces whatever the try or catch was about to return or
            // throw, including a retry action.
            try {
                if (ctx != null) {
                    ctx.close();
                }
            } catch (NamingException ne) {
                getMessageProducer().logError(new Message(ne.getLocalizedMessage()), ne);
                throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_exception", new String(), ne);
            }
        }

        boolean fTraceLog = getMessageProducer().acceptsTrace(this);
        if (fTraceLog) {
            getMessageProducer().logTrace("LDAP bind successful for user " + userName);
        }


        List actorList = ident.getActorList(sysCtx);
        // After a successful bind the identity must map to exactly one actor. Zero or several
        // actors stop the login instead of picking one.
        if ((actorList==null) || (actorList.size()!=1)) {

            // if no list or not exactly one actor, we have a problem.  We'll have to exit
            // immediately, lest we simply 'guess' at the right thing to do.


            getMessageProducer().logError(new Message(
                    CommonMessages.class,
                    "security.common.BAD_ARGUMENT",
                    ((actorList==null)?"(actorList=null)":("actorList.size()="+actorList.size()))));

            throw new SecurityAuthenException(CommonMessages.class,
                                              "security.common.BAD_ARGUMENT",
                                              ((actorList==null)?"(actorList=null)":("actorList.size()="+actorList.size())));
        }

        String actorId = (String)actorList.get(0);
        if ((actorId == null) || (actorId.trim().equals(""))) {

            getMessageProducer().logError(new Message(
                    CommonMessages.class,
                    "security.common.BAD_ARGUMENT",
                    ((actorId==null)?"(actorId=null)":("(actorId=\""+actorId+"\")"))));


            throw new SecurityAuthenException(CommonMessages.class,
                                              "security.common.BAD_ARGUMENT",
                                              ((actorId==null)?"(actorId=null)":("(actorId=\""+actorId+"\")")));
        }

        // Pass along the information...

        LawsonUserContextImpl userCtx = new LawsonUserContextImpl(actorId, "-1", "LOCAL", ident);
        LawsonSecurityContextImpl secCtx = new LawsonSecurityContextImpl(userCtx, null);
        // The continue action carries the new security context and the identity. The LoginId
        // parameter echoes the name used for the bind.
        ContinueAction action = new ContinueAction(null,            // continue to anywhere
                                                   null,
                                                   secCtx);
        action.setActionParameter("LoginId", userName);

        // identity object
        action.setIdentityObject(ident);

        return action;
    }

    /**
     * Authenticates a user
     *
     * @param sysCtx Security context
     * @param remoteRequestCtx remote request context
     * @return authentication action
     * @throws GeneralLawsonSecurityException thrown if there is a problem
     */
    @Override
    public AuthenticationAction authenticate(SecurityContext sysCtx, RemoteSecurityRequestContext remoteRequestCtx) throws GeneralLawsonSecurityException {

        /*
         * Get user (specified on the login screen).
         */
        if (_loginScheme.isIgnoreIdentityCase()) {
            identityName = remoteRequestCtx.getStringParameter("User");

            if (identityName == null || identityName.equals(" ")) {
                // value was not passed to us, so we can't do anything.
                throw new SecurityAuthenException(CommonMessages.class,
                "security.common.BAD_ARGUMENT",
                ((identityName==null)?"(identityName=null)":("identityName=\""+identityName+"\")")));
            }

            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager idenMgr = mgr.getIdentityManager(sysCtx);
            identity = idenMgr.getIdentityForServiceByFilter(sysCtx, _svc.getServiceName(), identityName);
            if (identity == null || identity.equals(" ")) {
                // since no matching Identity was found for this user ID, there's no way this user can log in.
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                Message msgOut = new Message(InterfaceMessages.class, "security.interfaces.bad_login_data",
                                             LocaleFactory.getLocale(sysCtx));
                action.setMsgTxt(msgOut.getFormattedMessage());
                return action;
            }

            List actorList = identity.getActorList(sysCtx);
            if (actorList.size() > 1) {
                throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.TOO_MANY_ACTORS");

            }
            Object actorId = actorList.get(0);
            if ((actorId == null) || (((String)actorId).trim().equals(""))) {

                throw new SecurityAuthenException(CommonMessages.class,
                                                  "security.common.BAD_ARGUMENT",
                                                  ((actorId==null)?"(actorId=null)":("actorId=\""+actorId+"\")")));
            }
            else {

                userName = (String)actorId;
                if (userName == null) {
                    return new StopAction();
                }
            }
        }
        else {
            userName = remoteRequestCtx.getStringParameter("User");
            if (userName == null) {
                return new StopAction();
            }
        }


        /* do LDAP bind authentication */
        passwd = remoteRequestCtx.getStringParameter("Password");
        if (passwd == null || passwd.trim().equals("")) {
            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
            action.setActionParameter("LoginId", userName);
            return action;
        } else {
            AuthenticationAction returnAction = _authenticate(sysCtx, remoteRequestCtx, userName, passwd);
            return (returnAction);
        }    
    }

    /**
     * Authenticate user for a completed signup request
     *
     * @param sysCtx Security context
     * @param requestCtx Request context
     * @param loginName login name of user
     * @return an AuthenticationAction object
     * @throws GeneralLawsonSecurityException thrown if there is a problem
     */
    public AuthenticationAction authenticateForCompletedRegistration(
    SecurityContext sysCtx, ISecurityRequestContext requestCtx,
    String loginName) throws GeneralLawsonSecurityException {

        // Completing a registration is not supported by this scheme, so this always throws.
        throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_method_not_supported", "authenticateForCompletedRegistration");
    }

    /**
     * Returns the distinguished name (DN) of a user
     *
     * @param requestCtx Request context
     * @param ctxStr initial context factory class name
     * @param provider LDAP provider URL
     * @param searchBase base DN to search from
     * @param searchFilter search filter template
     * @param user user name, optionally prefixed with a domain and '\'
     * @param searchingUser identity used to bind for searching
     * @param searchingPassword password used to bind for searching
     * @param referral referral handling setting
     * @param alias alias dereferencing setting
     * @return DN for user
     * @throws GeneralLawsonSecurityException thrown if there is a problem
     */
    public String getDNForUser(ISecurityRequestContext requestCtx, String ctxStr, String provider, String searchBase, String searchFilter, String user, String searchingUser, String searchingPassword, String referral, String alias) throws GeneralLawsonSecurityException {

        DirContext ctx = null;

        try {
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, ctxStr);
            env.put(Context.PROVIDER_URL, provider);
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, searchingUser);
            env.put(Context.SECURITY_CREDENTIALS, searchingPassword);
            env.put("java.naming.referral", referral);
            env.put("java.naming.ldap.derefAliases", alias);

            ctx = new InitialDirContext(env);

            String domain = "";
            String domainUser = "";
            // parse user name to see if domain is included and we need to use properties that include %DOMAIN%
            int index = user.indexOf(92 ); // look for '\'
            if (index != -1) {
                domain = user.substring(0,index);
                domainUser = user.substring(index+1);
                // Only the first %DOMAIN% in the search base is replaced. The domain is used as a
                // regex replacement string, so '$' or '\' in it is interpreted by replaceFirst.
                searchBase = searchBase.replaceFirst("%DOMAIN%", domain);
            } else {
                domainUser = user;
                if (searchBase.indexOf("%DOMAIN%") != -1) {
                    getMessageProducer().logError(new Message(AuthenMessages.class, "security.authen.ldap_bind_domain_exception", new String()));
                    // A domain-qualified search base cannot be resolved without a domain, so this
                    // fails before searching rather than sending a literal %DOMAIN% to the server.
                    throw new SecurityAuthenException(new Message(AuthenMessages.class, "security.authen.ldap_bind_domain_exception", new String()));
                }
            }
            // escapeFilterValue puts backslashes in the value, such as "\2a" for '*'.
            // quoteReplacement keeps replaceAll from treating them, or a '$', as replacement
            // syntax. Without it, "a*b" would not reach the filter as a\2ab.
            String filter = searchFilter.replaceAll("<NAMING_ATTR_VALUE>", Matcher.quoteReplacement(escapeFilterValue(domainUser)));
            // now find DN by searching LDAP repository
            Vector dnList = searchForDn(requestCtx, ctx, provider, searchBase, filter, user);

            // A DN is returned only when exactly one entry matches. No match and several matches
            // fail with different messages, so an ambiguous filter never binds as the wrong user.
            if (dnList == null || dnList.size() <= 0) {
                // no dn found
                throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_dn_exception", new String());
            }
            if (dnList.size() > 1) {
                throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_dn_mult_exception", new String());
            }
            return (String)dnList.get(0);

        } catch (NamingException ne) {
            if (ne instanceof javax.naming.CommunicationException) {
                getMessageProducer().logError(new Message(ne.toString()), ne);
            }
            // A bind or search failure under the search identity is reported as a search-identity
            // problem. Only communication errors are logged here first.
            throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_priv_ident_exception", new String(), ne);
        } finally {
            // An exception from close replaces any DN or exception already on its way out of this
            // method.
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException ne) {
                    throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_dircontext_close_exception", new String(), ne);
                }
            }
        }
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter value.
     *
     * @param value raw value
     * @return escaped value
     */
    private static String escapeFilterValue(String value) {
        // Each special character expands to three, so the initial capacity is only a hint. An
        // empty value gives an empty string.
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            // The backslash must be escaped too, so that a literal '\' typed by the user is not
            // read as the start of an escape. Example: "x(1)" becomes "x\281\29".
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Searches for a DN. Returns a list of DNs matching the user name.
     *
     * @param requestCtx Request context
     * @param ctx directory context to search in
     * @param provider LDAP provider URL
     * @param searchBase base DN to search from
     * @param searchFilter search filter
     * @param user user name
     * @return vector of DNs
     * @throws SecurityAuthenException thrown if there is a problem
     */
    public Vector searchForDn(ISecurityRequestContext requestCtx, DirContext ctx, String provider, String searchBase, String searchFilter, String user) throws com.lorrovia.security.authen.SecurityAuthenException {

        Vector dnList = new Vector();
        SearchControls ctls = new SearchControls();
        // The subtree scope searches the base entry and every level below it, so users in nested
        // containers are found.
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // this flag needs to be set to true in order to return the Object,
        // which has a null value by default
        ctls.setReturningObjFlag(true);
        // this sets attributes we are interested in in the result
        // returned by the search
        ctls.setReturningAttributes(new String[] {
                                        "distinguishedName"
                                    });

        NamingEnumeration result = null;
        try {
            if (getMessageProducer().acceptsTrace(this)) {
                // The trace output includes the filter, and so the escaped user name.
                getMessageProducer().logTrace("searchBase: '"+searchBase+"'");
                getMessageProducer().logTrace("searchFilter: '"+searchFilter+"'");
            }
            result = ctx.search(searchBase, searchFilter, ctls);
        } catch (NameNotFoundException nnfe) {
            getMessageProducer().logError(new Message(nnfe.getLocalizedMessage()), nnfe);
            if (result != null) {
                try {
                    result.close();
                } catch (NamingException nex) {
                    getMessageProducer().logError(new Message(nex.getLocalizedMessage()), nex);
                    throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_searchcontrol_close_exception", new String(), nex);
                }
            }
            throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_dn_exception", new String(), nnfe);
        } catch (NamingException ne) {
            getMessageProducer().logError(new Message(ne.getLocalizedMessage()), ne);
            if (result != null) {
                try {
                    result.close();
                } catch (NamingException nex) {
                    throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_searchcontrol_close_exception", new String(), nex);
                }
            }
            throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_dn_exception", new String(), ne);
        }

        try {
            // Every match is collected, so the caller can reject duplicates. The enumeration is
            // closed whether the loop ends normally or fails.
            while (result.hasMore()) {
                SearchResult entryClass = (SearchResult) result.next();
                DirContext obj = (DirContext) entryClass.getObject();
                try {
                    dnList.add(obj.getNameInNamespace());
                } finally {
                    obj.close();
                }
            }
        } catch (NamingException ne) {
            getMessageProducer().logError(new Message(ne.getLocalizedMessage()), ne);
            throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_loop_ident_exception", new String(), ne);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (NamingException ne) {
                    getMessageProducer().logError(new Message(ne.getLocalizedMessage()), ne);
                    throw new SecurityAuthenException(AuthenMessages.class, "security.authen.ldap_bind_searchcontrol_close_exception", new String(), ne);
                }
            }
        }

        return dnList;
    }

    //Username variable
    String userName = null;
    String identityName = null;
    LawsonIdentity identity = null;
    private String passwd = null;


    @Override
    public AuthenticationAction authenticate(SecurityContext sysCtx, ProgrammaticSecurityRequestContext reqCtx)
            throws GeneralLawsonSecurityException {
        /*
         * Get user (specified on the login screen).
         */
        if (_loginScheme.isIgnoreIdentityCase()) {
            identityName = reqCtx.getUserName();

            if (identityName == null || identityName.equals(" ")) {
                // value was not passed to us, so we can't do anything.
                throw new SecurityAuthenException(CommonMessages.class,
                "security.common.BAD_ARGUMENT",
                ((identityName==null)?"(identityName=null)":("identityName=\""+identityName+"\")")));
            }

            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager idenMgr = mgr.getIdentityManager(sysCtx);
            identity = idenMgr.getIdentityForServiceByFilter(sysCtx, _svc.getServiceName(), identityName);
            if (identity == null || identity.equals(" ")) {
                // since no matching Identity was found for this user ID, there's no way this user can log in.
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                Message msgOut = new Message(InterfaceMessages.class, "security.interfaces.bad_login_data",
                                             LocaleFactory.getLocale(sysCtx));
                action.setMsgTxt(msgOut.getFormattedMessage());
                return action;
            }

            List actorList = identity.getActorList(sysCtx);
            if (actorList.size() > 1) {
                throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.TOO_MANY_ACTORS");
            }
            Object actorId = actorList.get(0);
            if ((actorId == null) || (((String)actorId).trim().equals(""))) {

                throw new SecurityAuthenException(CommonMessages.class,
                                                  "security.common.BAD_ARGUMENT",
                                                  ((actorId==null)?"(actorId=null)":("actorId=\""+actorId+"\")")));
            }
            else {

                userName = (String)actorId;
                if (userName == null) {
                    return new StopAction();
                }
            }
        }
        else {
            userName = reqCtx.getUserName();

            if (userName == null) {
                return new StopAction();
            }
        }


        /* do LDAP bind authentication */
        passwd = String.valueOf(reqCtx.getPassword());
        if (passwd == null || passwd.trim().equals("")) {
            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
            action.setActionParameter("LoginId", userName);
            return action;
        } else {
            AuthenticationAction returnAction = _authenticate(sysCtx, reqCtx, userName, passwd);
            return (returnAction);
        }    
    }
}
