/*
 * Holds the per-request state of a remote login: the connection object, a security context, flags
 * for encrypted and transfer logins, and a bag of string parameters. The security context can be
 * injected, or is built and cached on first request as a local system-user context for "gen".
 * getLoginAction is not supported for remote requests.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.ISecurityRequestContext;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.SecurityRequestContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.Properties;

/**
 * RemoteSecurityRequestContext is the service request context that
 * holds the connection object of a remote request.
 */
public class RemoteSecurityRequestContext extends SecurityRequestContext implements ISecurityRequestContext {

	public RemoteSecurityRequestContext(Object connection) {
		super();
		this.connection = connection;
	}

	@Override
    public AuthenticationAction getLoginAction() throws GeneralLawsonSecurityException {
		// Always throws, since remote logins are driven by the interactor rather than by this
		// method.
		throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getLoginAction()");
	}

	Object getConnection() {
		return connection;
	}


	void setSecurityContext(SecurityContext ctx) {
		_ctx = ctx;
	}

	/**
	 * The context is built lazily once and reused by later calls; setSecurityContext overrides it
	 * at any time.
	 */
	SecurityContext getSecurityContext() throws GeneralLawsonSecurityException {
		if (_ctx != null) {
			return _ctx;
		}
		else {
			ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
	        LawsonContextManager lcm = mf.getContextManager();
	        LawsonSystemUserContextImpl userCtx = new LawsonSystemUserContextImpl("LOCAL", null, "gen");
	        Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
	        _ctx = new LawsonSecurityContextImpl(userCtx, nativeRuntimeCtx);
	        return _ctx;
		}
	}


	boolean isCredentialEncrypted() {
		return _encryptedCredentials;
	}


	void setCredentialEncrypted(boolean val) {
		_encryptedCredentials = val;
	}

	
	boolean isXferLogin() {
		return _xferLogin;
	}


	void setXferLogin(boolean val) {
		_xferLogin = val;
	}	
	
	// Retrieves a property from the current list of string properties.
	String getStringParameter(String key) {
		// Returns null when the key has never been set.
		return _properties.getProperty(key);
	}
	
	// Sets a property to the current list of string properties.
	void setStringParameter(String key, String value) {
		// Properties is a Hashtable, so a null key or value throws NullPointerException.
		_properties.setProperty(key, value);
	}
	
	// string parameters of the request
	private Properties _properties = new Properties();

    private static final long serialVersionUID = 1L;
	
	private Object connection;

	SecurityContext _ctx = null;
	
	/**
	 * Both flags default to false until the interactor sets them from the ELOGIN or LOGINXFER
	 * command.
	 */
	boolean _encryptedCredentials = false;
	boolean _xferLogin = false;

}
