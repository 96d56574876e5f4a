package com.lorrovia.security.interfaces;

/**
 * A {@link LawsonModel} for a search identity with its password and login scheme.
 */
public interface LawsonLdapSearchIdentity extends LawsonModel {
    /**
     * The keys carry a SearchPriv prefix that the constant names IDENTITY and PASSWORD leave out.
     */
    public static final String IDENTITY                 = "SearchPrivIdentity";
    public static final String PASSWORD                 = "SearchPrivPassword";

    /**
     * LOGINSCHEME has no prefix. Its matching accessor is getLoginSchemeName.
     */
    public static final String LOGINSCHEME              = "LoginScheme";
    public static final String[] ATTRKEYS               = new String[] { IDENTITY, PASSWORD, LOGINSCHEME };

    public String getIdentity();
    public String getPassword();
    public String getLoginSchemeName();
}
