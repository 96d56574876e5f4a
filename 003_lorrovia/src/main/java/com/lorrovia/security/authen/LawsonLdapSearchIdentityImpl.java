package com.lorrovia.security.authen;

import java.util.LinkedHashMap;

/**
 * Implementation of LDAP Search Identity data object
 */
public final class LawsonLdapSearchIdentityImpl extends AbstractLawsonModel implements ILawsonLdapSearchIdentity {

    /**
     * Constructor
     *
     * @param loginSchemeName Login scheme name
     */
    public LawsonLdapSearchIdentityImpl(String loginSchemeName){
        // Only the scheme name is set at construction. The identity and password stay null until
        // their setters are called.
        super.put("LoginScheme", loginSchemeName);
    }

    /**
     * Returns identity
     *
     * @return identity
     */
    public String getIdentity() {
        return (String)get("SearchPrivIdentity");
    }

    /**
     * Returns password
     *
     * @return password string
     */
    public String getPassword() {
        return (String)get("SearchPrivPassword");
    }

    /**
     * Returns login scheme name
     *
     * @return name of login scheme to be used for searching
     */
    public String getLoginSchemeName() {
        return (String)get("LoginScheme");
    }

    /**
     * Sets identity
     *
     * @param identity Identity
     */
    public void setIdentity(String identity) {
        put("SearchPrivIdentity", identity);
    }

    /**
     * Sets password
     *
     * @param pwd Password
     */
    public void setPassword(String pwd) {
        put("SearchPrivPassword", pwd);
    }

    /**
     * Sets login scheme name
     *
     * @param loginSchemeName Login scheme name
     */
    public void setLoginSchemeName(String loginSchemeName) {
        put("LoginScheme", loginSchemeName);
    }

    /**
     * Returns attribute keys
     *
     * @return attribute keys
     */
    @Override
    public String[] getATTRKEYS() {
        return ATTRKEYS;
    }

    /**
     * Returns business object name
     *
     * @return business object name
     */
    public String getBoName() {
        return "com.lorrovia.apps.security.LdapSearchIdentity";
    }

    /**
     * Returns types of submodels
     *
     * @return types of submodels
     */
    @Override
    public String[] getSubModelTypes() {
        // A new empty array is returned each time, because this model has no submodels.
        String[] subModels = {};
        return subModels;
    }

    /**
     * Returns a map type object containing this models data.
     *
     * @return Map type object containing this models data
     */
    @Override
    public LinkedHashMap getKeys() {
        // Insertion order is fixed as identity, password, then scheme. The password value is part
        // of the returned keys.
        LinkedHashMap lhm = new LinkedHashMap();
        lhm.put("SearchPrivIdentity", get("SearchPrivIdentity"));
        lhm.put("SearchPrivPassword", get("SearchPrivPassword"));
        lhm.put("LoginScheme", get("LoginScheme"));
        return lhm;
    }

}
