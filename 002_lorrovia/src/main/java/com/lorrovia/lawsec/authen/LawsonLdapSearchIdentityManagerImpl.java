/*
 * Builds an LDAP search identity for a login scheme from data held by the xref layer; every other
 * manager operation throws a NOT_IMPLEMENTED GeneralLawsonSecurityException.
 * getLdapSearchIdentityForLoginSchemeD finds the companion bind service named after the primary
 * service. It takes the first identity and credential attribute names from that service and
 * resolves the privileged identity whose key is the login scheme name. It then copies the derived
 * user DN and the credential into a new LawsonLdapSearchIdentityImpl. Missing attribute lists or a
 * missing identity raise LSFSecurityAuthenException with BADARG. The same-named
 * getLdapSearchIdentityForLoginScheme, without the trailing D, is among the unimplemented methods.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.ILawsonLdapSearchIdentityManager;
import com.lorrovia.security.authen.LawsonLdapSearchIdentityImpl;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLdapSearchIdentity;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.ArrayList;

public class LawsonLdapSearchIdentityManagerImpl implements ILawsonLdapSearchIdentityManager {


	public LawsonLdapSearchIdentityManagerImpl(SecurityContext ctx) {
		secCtx = ctx;
	}
	
	public LawsonLdapSearchIdentityManagerImpl() {
		this(null);
	}
	
	public void createLdapSearchIdentity(
			SecurityContext ctx,
			LawsonLdapSearchIdentity ldapSearchIdentity)
			throws GeneralLawsonSecurityException {

		throw new GeneralLawsonSecurityException( CommonMessages.class, "security.common.NOT_IMPLEMENTED",
		           "createLdapSearchIdentity");
	}

	public LawsonLdapSearchIdentity getLdapSearchIdentityForLoginSchemeD(SecurityContext ctx,
			String loginSchemeName)
			throws GeneralLawsonSecurityException {
        
		LawsonLdapSearchIdentityImpl  identityLDAPImpl = null;
		
		LawsonSecurityXRefImpl xref = (LawsonSecurityXRefImpl) LawsonAuthentication.getXRefInstance();
		
		// The bind service name is the primary service name with "_BIND" appended; a primary
		// service "SSOP" gives "SSOP_BIND".
		String bindServiceName = xref.getPrimaryService().getServiceName() + "_BIND";
		
		// The bind service must exist, because the next line calls its getIdenAttrsList without a
		// null check.
		LawsonService bindService = xref.getServiceForName(bindServiceName);
		
		ArrayList idenList = bindService.getIdenAttrsList();
		String idenPropName = "";
		// Only the first identity attribute name is used. A null or empty list is rejected before
		// any identity lookup.
		if (idenList == null || idenList.size() == 0) {
			throw new LSFSecurityAuthenException(
					"util", //$NON-NLS-1$
					"BADARG", //$NON-NLS-1$
					new String[]{"(IdentityAttList==null) for service " + bindServiceName}
			);
		} else {
			idenPropName = (String)idenList.get(0);
		}
		
		ArrayList credList = bindService.getCredAttrsList();
		String credPropName = "";
		// As with the identity list, only the first credential attribute name is used.
		if (credList == null || credList.size() == 0) {
			throw new LSFSecurityAuthenException(
					"util", //$NON-NLS-1$
					"BADARG", //$NON-NLS-1$
					new String[]{"(CredentialAttList==null) for service " + bindServiceName}
			);
		} else {
			credPropName = (String)credList.get(0);
		}
		
		// Now get the private data out of the LSF server
	    LawsonIdentityImpl pIden = 
	    			(LawsonIdentityImpl)xref.getIdentityObjectForRef(bindServiceName,
													true, null, loginSchemeName);
	    if (pIden == null) {
			throw new LSFSecurityAuthenException(
					"util", //$NON-NLS-1$
					"BADARG", //$NON-NLS-1$
					new String[]{"(Identity==null) for login scheme " + loginSchemeName + " in service " + bindServiceName}
			);
	    }
	    
	    // Get the private user id
		String privUserName = AuthenConstants.getDNFromIdentityString(pIden.getIdentityString(), idenPropName);

		identityLDAPImpl = new LawsonLdapSearchIdentityImpl(loginSchemeName);
		identityLDAPImpl.setIdentity(privUserName);
		
		// The password is the value of the first credential property, read through
		// getCredentialProperty.
		identityLDAPImpl.setPassword( (String)pIden.getCredentialProperty(credPropName) );
		
		return(identityLDAPImpl);
		
	}

	public void removeLdapSearchIdentity(SecurityContext ctx,
			LawsonLdapSearchIdentity ldapIdentity)
			throws GeneralLawsonSecurityException {

		throw new GeneralLawsonSecurityException( CommonMessages.class, "security.common.NOT_IMPLEMENTED",
		           "removeLdapSearchIdentity");
		
	}

	public void updateLdapSearchIdentity(SecurityContext ctx,
			LawsonLdapSearchIdentity ldapIdentity)
			throws GeneralLawsonSecurityException {

		throw new GeneralLawsonSecurityException( CommonMessages.class, "security.common.NOT_IMPLEMENTED",
		           "updateLdapSearchIdentity");
		
	}

	public LawsonLdapSearchIdentity getLdapSearchIdentityForLoginScheme(
			SecurityContext ctx, String loginSchemeName)
			throws GeneralLawsonSecurityException {

		throw new GeneralLawsonSecurityException( CommonMessages.class, "security.common.NOT_IMPLEMENTED",
		           "getLdapSearchIdentityForLoginScheme");
	}

	private SecurityContext secCtx = null;

}
