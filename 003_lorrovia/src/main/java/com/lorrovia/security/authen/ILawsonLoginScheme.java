package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

/**
 * This class is the interface to a LoginScheme creation in the database.
 * <p>
 * 
 */
public interface ILawsonLoginScheme extends LawsonLoginScheme, ILawsonModel 
{

	/**
	 * Scheme settings are plain setters with no SecurityContext, so they only change the object.
	 */
	void setName(String schemeName);

	void setDescription(String loginSchemeDesc);

	void setSchemeType(String schemeType);

	void setAllowedServiceTypes(String allowedServiceTypes);

	/**
	 * Takes a Boolean object, not a primitive, so null can be passed.
	 */
	void setSupportsTimeOut(Boolean supportsTimeOut);

	/**
	 * Takes a Boolean object, not a primitive, so null can be passed.
	 */
	void setSupportsSessions(Boolean supportsSessions);

	/**
	 * The login procedure is given as a String, not as an ILawsonLoginProcedure object.
	 */
	void setLoginProcedure(String loginProcedure);

	void setProvider(String provider);

	void setCtxFactory(String ctxFactory);

	void setRDN(String rdn);

	void setNamingAttr(String namingAttr);

	/**
	 * Authenticates the user. 
	 * <p>
	 * @param securityContext  the context in which to run authentication against
	 * @param securityWebRequestContext  the context for the web authenticate request
	 * @return AuthenticationAction to specify forward and code
	 * @throws GeneralLawsonSecurityException  if error authenticating
	 */
	AuthenticationAction authenticate(SecurityContext securityContext, SecurityWebRequestContext securityWebRequestContext)
			throws GeneralLawsonSecurityException;

	/**
	 * Authenticates the user. 
	 * <p>
	 * @param securityContext  the context in which to run authentication against
	 * @param requestContext  the context for the remote authenticate request
	 * @return AuthenticationAction to specify forward and code
	 * @throws GeneralLawsonSecurityException  if error authenticating
	 */
	AuthenticationAction authenticate(SecurityContext securityContext, RemoteSecurityRequestContext requestContext)
			throws GeneralLawsonSecurityException;

	/**
	 * Authenticates the user for a registration confirmation. 
	 * <p>
	 * @param securityContext  the context in which to run authentication against
	 * @param securityWebRequestContext  the context for the web authenticate request
	 * @param xferKey  a transfer key or null to use identity/credentials
	 * @return AuthenticationAction to specify forward and code
	 * @throws GeneralLawsonSecurityException  if error authenticating
	 */
	AuthenticationAction authenticateForCompletedRegistration(SecurityContext securityContext,
			SecurityWebRequestContext securityWebRequestContext, String xferKey) throws GeneralLawsonSecurityException;

	/**
	 * @param securityContext  the context for SecurityManagers to be used contacted to get / set information.
	 * @param securityRequestContext the context for parsing credentials from the request
	 * @return
	 * @throws GeneralLawsonSecurityException
	 */
	AuthenticationAction authenticate(SecurityContext securityContext, ProgrammaticSecurityRequestContext securityRequestContext) throws GeneralLawsonSecurityException;

	/**
	 * Verifies that the request is a valid login request.
	 * <p>
	 * @param securityWebRequestContext  the request context 
	 * @return  true for login request/false otherwise
	 * @throws GeneralLawsonSecurityException  if error validating
	 */
	boolean validateLoginRequest(SecurityWebRequestContext securityWebRequestContext)
			throws GeneralLawsonSecurityException;

	/**
	 * Verifies that the request is a valid complete registration request.
	 * <p>
	 * @param securityWebRequestContext  the request context 
	 * @return  true for login request/false otherwise
	 * @throws GeneralLawsonSecurityException  if error validating
	 */
	boolean validateCompletedRegistrationRequest(SecurityWebRequestContext securityWebRequestContext)
			throws GeneralLawsonSecurityException;

	/**
	 * Set service for login scheme.
	 * @param  service - Lawson Service to get data from in validate methods of scheme
	 * @throws GeneralLawsonSecurityException  if an error occurs
	 */
	void setService(LawsonService service) throws GeneralLawsonSecurityException;

	/**
	 * index selects which minimum identity attribute slot is set. The allowed range is not fixed
	 * by this interface.
	 */
	void setMinIdentAttribute(int index, String identAttribute);

	/**
	 * index selects which minimum credential attribute slot is set.
	 */
	void setMinCredAttribute(int index, String credAttribute);

	/**
	 * index selects which other minimum attribute slot is set.
	 */
	void setMinOtherAttribute(int index, String otherAttribute);

	/**
	 * Takes a primitive boolean, unlike the Boolean setters above, so null cannot be passed.
	 */
	void setIsMultipleContainer(boolean isMultipleContainer);

	/**
	 * Takes a primitive boolean, so null cannot be passed.
	 */
	void setIsIgnoreIdentityCase(boolean isIgnoreIdentityCase);

	void setSearchFilter(String searchFilter);

	void setSearchStructuralClass(String searchStructuralClass);

	void setReferralProperty(String referralProperty);

	void setDerefAliasProp(String derefAliasProp);

	/**
	 * i is the position of the NT domain being set.
	 */
	void setNTDomain(int i, String domain);
}
