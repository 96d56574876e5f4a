package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.LinkedHashMap;

/**
 * This class is the interface to an ISO Identity creation in the database.  It
 * is not responsible for RBAC logic.  This class represents an Identity as 
 * defined in the Identity Schema and is a structure that interfaces directly 
 * with the IdentityManager as standard Lawson data object and provides
 * structure to decouple LawsonActor data and Identity data.
 * <p>
 * Principal uses should be on the LawsonActor class only.
 */
public interface ILawsonIdentity extends LawsonIdentity, ILawsonModel 
{

	void setUser(String userName);

	void setServiceName(String serviceName);

	void setDatabaseLoginName(String dbLoginName);

	void setLogin(String loginName);

	/**
	 * Takes the password as a plain String, with no SecurityContext and no checked exception.
	 */
	void setPassword(String password);

	/**
	 * This overload takes the password as an Object together with a SecurityContext, and it may
	 * throw.
	 */
	void setPassword(SecurityContext ctx, Object password) throws GeneralLawsonSecurityException;

	void setDomainUser(String domainName);

	/**
	 * Takes a Boolean object, so null can be passed as well as true or false.
	 */
	void setPrivileged(Boolean priv);

	void setServiceType(String serviceType);

	void setIdentityKey(String identKey);

	void setSID(String sid);

	/**
	 * The reset-required setters take no argument: this one sets the state and the next one clears
	 * it.
	 */
	void setPasswordResetRequired();

	void resetPasswordResetRequired();

	/**
	 * Returns a LinkedHashMap, which keeps its entries in insertion order.
	 */
	LinkedHashMap getQuestionsAndAnswers(SecurityContext ctx) throws GeneralLawsonSecurityException;
}
