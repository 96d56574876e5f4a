package com.lorrovia.security.interfaces;

/**
 * The Interface LawsonSSODomain represents a Domain in a single signon
 * environment.
 * 
 */
public interface LawsonSSODomain extends LawsonModel { 

    public static final String SSODOMAIN = "SSODomain";

    public static final String DESCRIPTION = "Description";

    public static final String PRIMARYSERVICE = "PrimaryService";

    public static final String DEFAULTDOMAINNAME = "DefaultSSODomain";
    
    /**
     * Lists the attribute keys of a domain; DEFAULTDOMAINNAME is not one of them.
     */
    public static final String[] ATTRKEYS = {SSODOMAIN, DESCRIPTION, PRIMARYSERVICE};


    /**
     * Return the name of the SSO domain.
     * 
     * @return String
     */
    public String getSSODomainName();

    /**
     * Get description of this SSoDomain.
     * 
     * @return String
     */
    public String getDescription();

    /**
     * Get primary service for this SSODomain.
     * 
     * @return String
     */
    public String getPrimaryService();
}
