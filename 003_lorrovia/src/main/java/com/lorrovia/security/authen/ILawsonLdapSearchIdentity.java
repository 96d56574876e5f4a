package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonLdapSearchIdentity;

/**
 * This class is the interface to a LdapSearchIdentity creation in the database.  It
 * represents a login-scheme specific web service identity.
 */
public interface ILawsonLdapSearchIdentity extends LawsonLdapSearchIdentity, ILawsonModel 
{

	/**
	 * Sets the identity value that goes with the password below.
	 */
	void setIdentity(String identity);

	void setPassword(String password);

	/**
	 * The login scheme name links this search identity to its scheme. The manager looks search
	 * identities up by that name.
	 */
	void setLoginSchemeName(String loginSchemeName);

}
