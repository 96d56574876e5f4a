/*
 * Static facade: most methods forward to the same-named method of
 * com.lorrovia.security.authen.LawsonAuthentication or AuthenUtil and turn any exception into
 * LSFSecurityAuthenException through wrap. Some add work of their own. getAuthHome returns the
 * parent folder of the delegate's home, and getXRefInstance initializes the delegate and the
 * cross-reference implementation before creating an instance. getLawsonHEPManager creates one
 * shared endpoint manager lazily, and getInitialDirContext builds a JNDI environment from
 * authen.dat data.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenDat;
import com.lorrovia.security.authen.AuthenUtil;

import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.InitialDirContext;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * Authentication settings of this generation: hands each call on to the security server's
 * com.lorrovia.security.authen.LawsonAuthentication (authen.dat, keystores, service names) and adds
 * the cross reference, HTTP endpoint manager, directory context and xfer tokens that this
 * generation's callers ask it for. Failures come back as LSFSecurityAuthenException.
 */
public final class LawsonAuthentication {

    /**
     * Private, so the class is used only through its static methods.
     */
    private LawsonAuthentication() { }

    /**
     * Created by the first getLawsonHEPManager call and shared after that; the class lock of that
     * method guards it.
     */
    private static com.lorrovia.lawsec.interfaces.LSFHTTPEndPointManager _hepManager = null;

    /**
     * An LSFSecurityAuthenException comes back unchanged, so it is never nested. Any other
     * throwable becomes a new one whose message is the original message, or the text "null" when
     * there was none, with the original kept as its cause.
     */
    private static LSFSecurityAuthenException wrap(Throwable e) {
        if (e instanceof LSFSecurityAuthenException)
            return (LSFSecurityAuthenException) e;
        LSFSecurityAuthenException ex = new LSFSecurityAuthenException(String.valueOf(e.getMessage()));
        ex.initCause(e);
        return ex;
    }

    public static void initialize() throws LSFSecurityAuthenException {
        try {
            com.lorrovia.security.authen.LawsonAuthentication.initialize();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static void initializeForServer() throws LSFSecurityAuthenException {
        try {
            com.lorrovia.security.authen.LawsonAuthentication.initializeForServer();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static void initializeForServer(String instance) throws LSFSecurityAuthenException {
        try {
            // This passes the delegate's own home, not the parent folder that getAuthHome in this
            // class returns.
            com.lorrovia.security.authen.LawsonAuthentication.initializeForServer(instance,
                    com.lorrovia.security.authen.LawsonAuthentication.getAuthHome());
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static String getAuthHome() throws LSFSecurityAuthenException {
        // If the delegate's home has no parent folder, File.getParent gives null, and null is
        // returned.
        try {
            // this generation's files lie in "system" under the home: the folder of the server's
            // system settings (server.lasysdir, else LASYSDIR), where authen.dat and .ssotruststore are read
            return new java.io.File(com.lorrovia.security.authen.LawsonAuthentication.getAuthHome()).getParent();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /**
     * No wrapping here, so exceptions from the delegate reach the caller unchanged.
     */
    public static void setAuthenDat(AuthenDat authenDat) throws LSFSecurityAuthenException {
        com.lorrovia.security.authen.LawsonAuthentication.setAuthenDat(authenDat);
    }

    public static AuthenDat getAuthenDat() throws LSFSecurityAuthenException {
        try {
            return com.lorrovia.security.authen.LawsonAuthentication.getAuthenDat();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static String getAuthenDatStr() throws LSFSecurityAuthenException {
        try {
            return com.lorrovia.security.authen.LawsonAuthentication.getAuthenDatStr();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static String getTSData() throws LSFSecurityAuthenException {
        try {
            return com.lorrovia.security.authen.LawsonAuthentication.getTSData();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static String getRootDn() throws LSFSecurityAuthenException {
        try {
            return com.lorrovia.security.authen.LawsonAuthentication.getRootDn();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static String getPrimaryServiceName() {
        return com.lorrovia.security.authen.LawsonAuthentication.getPrimaryServiceName();
    }

    public static String getMachineAsServiceName(boolean isPrimary) throws LSFSecurityAuthenException {
        try {
            return com.lorrovia.security.authen.LawsonAuthentication.getMachineAsServiceName(isPrimary);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** The name of this machine as a service (the toolkit.servicename setting, else server.servicename). */
    public static String getMachineAsServiceName() throws LSFSecurityAuthenException {
        // false asks the delegate for the non-primary service name.
        return getMachineAsServiceName(false);
    }

    public static SSLServerSocketFactory getSSLServerSocketFactory() {
        return com.lorrovia.security.authen.LawsonAuthentication.getSSLServerSocketFactory();
    }

    public static LawsonSecurityXRef getXRefInstance() throws LSFSecurityAuthenException {
        // The order matters: the delegate is initialized first, then the cross-reference
        // implementation, and only then is an instance created. Every call repeats both
        // initializations.
        initialize();
        LawsonSecurityXRefImpl.initialize();
        return LawsonSecurityXRefImpl.newInstance();
    }

    /**
     * Synchronized so that two first callers cannot each create a manager.
     */
    public static synchronized com.lorrovia.lawsec.interfaces.LSFHTTPEndPointManager getLawsonHEPManager() {
        if (_hepManager == null)
            _hepManager = new LawsonHTTPEndPointManagerImpl();
        return _hepManager;
    }

    /**
     * A new directory context bound as the privileged user of the resource manager data store
     * named in authen.dat (PROVIDER_URL, INITIAL_CONTEXT_FACTORY, PRIVUSER, DATASTORE_PASS).
     */
    public static InitialDirContext getInitialDirContext() throws LSFSecurityAuthenException {
        try {
            AuthenDat authenDat = getAuthenDat();
            HashMap data = authenDat.getAuthenDatData();
            // When authen.dat also holds a SYMKEY, the stored characters are decrypted and read as
            // UTF-8. Otherwise they are used as they stand. With no DATASTORE_PASS the password
            // stays null.
            char[] pass = (char[]) data.get("DATASTORE_PASS");
            String password = pass == null ? null
                    : data.get("SYMKEY") != null ? new String(authenDat.decryptData(pass), "UTF-8") : new String(pass);
            Hashtable env = new Hashtable();
            String factory = (String) data.get("INITIAL_CONTEXT_FACTORY");
            // When no factory is configured, the JDK's LDAP context factory is used.
            env.put(Context.INITIAL_CONTEXT_FACTORY, factory == null ? "com.sun.jndi.ldap.LdapCtxFactory" : factory);
            env.put(Context.PROVIDER_URL, data.get("PROVIDER_URL"));
            // Security settings are added only when a privileged user is named, and a missing
            // password is then sent as the empty string.
            if (data.get("PRIVUSER") != null) {
                env.put(Context.SECURITY_AUTHENTICATION, "simple");
                env.put(Context.SECURITY_PRINCIPAL, data.get("PRIVUSER"));
                env.put(Context.SECURITY_CREDENTIALS, password == null ? "" : password);
            }
            // Each call opens a new context, which the caller must close.
            return new InitialDirContext(env);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static String getUniqueXferString(String sessionId, String user) throws LSFSecurityAuthenException {
        try {
            return AuthenUtil.getUniqueXferString(null, sessionId, user, null);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static boolean validateAndDestroyXferString(String sessionId, String xferToken, String user) throws LSFSecurityAuthenException {
        try {
            // AuthenUtil takes the token before the user and the session id last, unlike the order
            // of this method's parameters.
            return AuthenUtil.validateAndDestroyXferString(null, xferToken, user, sessionId);
        } catch (Exception e) {
            throw wrap(e);
        }
    }
}
