/*
 * Carries a user name and password supplied in code, with optional context properties, to the
 * security core. A constructor stores the credentials in a private Properties map, and the getters
 * read them back by the same two keys; getLoginAction returns null for this context.
 */
package com.lorrovia.security.interfaces;

import com.lorrovia.security.interfaces.actions.AuthenticationAction;

import java.util.Properties;

/**
 * Instances of ProgrammaticSecurityRequestContext are used to communicate requests from
 * outside the Security Agent architecture directly to the security core.
 */
public class ProgrammaticSecurityRequestContext
    extends SecurityRequestContext
    implements ISecurityRequestContext {
    
    private static final long serialVersionUID = 1L;

    /**
     * Properties extends Hashtable, so put throws NullPointerException on a null value; a null
     * user name or password therefore fails in the constructor.
     */
    private final Properties  _props = new Properties();
    private Properties _ctxProps = null;

    public ProgrammaticSecurityRequestContext(String userName, char[] password) {
        super();
        setUserNamePassword(userName,password);
    }

    public ProgrammaticSecurityRequestContext(String userName, char[] password, Properties contextProperties) {
        super();
        setUserNamePassword(userName,password,contextProperties);
    }
    
    /**
     * Calling this again replaces both entries, since put overwrites an existing key.
     */
    protected void setUserNamePassword(String userName, char[] password) {
        _props.put("_ssoUser", userName);
        _props.put("_ssoPass", password);
    }    
    
    protected void setUserNamePassword(String userName, char[] password, Properties contextProperties ) {
        _props.put("_ssoUser", userName);
        _props.put("_ssoPass", password);
        _ctxProps = contextProperties;
    }    
    
    public String getUserName() {
        return (String)_props.get("_ssoUser");
    }
    
    public char[] getPassword() {
        // Returns the same array that was stored, not a copy, so clearing it here also clears the
        // stored password.
        return (char[])_props.get("_ssoPass");
    }
    public AuthenticationAction getLoginAction() throws GeneralLawsonSecurityException    
    {
        // Not supported for this type of request context
        return null;
    }        

}
