package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;

/**
 * Provides a set of 'mutator' methods to the HTTPEndpoint interface.
 * Reveals details as to what a HTTPEndpoint consists of.
 * 
 */
public interface IHTTPEndpoint extends HTTPEndpoint {

    /**
     * Enables the user of this method to set the unique id of the instance.
     */
    void setUniqueId(String uniqueId) throws GeneralLawsonSecurityException;
    
	/**
	 * Enables the user of this method to set the FQDN of the instance.
	 */
    void setFQDN(String fqdn) throws GeneralLawsonSecurityException;

	/**
	 * Enables the user of this method to set the HTTP port value of the
	 * instance.
	 */
    void setHTTPPort(int httpPort) throws GeneralLawsonSecurityException;

	/**
	 * Enables the user of this method to set the HTTPS port value of the
	 * instance.
	 */
    void setHTTPSPort(int httpsPort) throws GeneralLawsonSecurityException;

	/**
	         * Enables the user of this method to set the SSO Domain attribute of the instance.
	         */
	void setSSODomain(String ssoDomain) throws GeneralLawsonSecurityException;

}
