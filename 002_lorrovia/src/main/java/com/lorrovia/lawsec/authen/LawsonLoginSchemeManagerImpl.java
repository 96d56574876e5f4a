/*
 * Supplies login scheme lookups by converting the xref layer's service data through LMConversion,
 * while create and delete throw NOT_IMPLEMENTED. A lookup by service maps the interface service to
 * the local service of the same name and converts its login scheme; a null service yields null. A
 * lookup by name rejects null or blank names and resolves the name against the primary service.
 * Compound schemes are built only for services that have a login scheme expression.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.ILawsonLoginSchemeManager;
import com.lorrovia.security.authen.LawsonCompoundLoginSchemeImpl;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.SecurityContext;

public class LawsonLoginSchemeManagerImpl implements ILawsonLoginSchemeManager {


	public LawsonLoginScheme getLoginScheme(SecurityContext ctx, com.lorrovia.security.interfaces.LawsonService service)
			throws GeneralLawsonSecurityException
	{
		LawsonLoginScheme LMLoginScheme = null;
		
		if (service != null){

			LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
			// A local service with the same name must exist, because its login scheme is read
			// without a null check.
			LawsonService LSFService = xref.getServiceForName(service.getServiceName());

			LMLoginScheme = LMConversion.getLoginScheme(ctx, LSFService.getLoginScheme());
		}
		
		return LMLoginScheme;
	}

	public void createLoginScheme(SecurityContext ctx,
			LawsonLoginScheme loginScheme) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException( CommonMessages.class, "security.common.NOT_IMPLEMENTED",
		           "createLoginScheme");
	}

	public void deleteLoginScheme(SecurityContext ctx, String name)
			throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException( CommonMessages.class, "security.common.NOT_IMPLEMENTED",
		           "deleteLoginScheme");
        
	}

	public LawsonLoginScheme getLoginScheme(SecurityContext ctx, String loginSchemeName)
		throws GeneralLawsonSecurityException {
		LawsonLoginScheme LMLoginScheme = null;
		
		if ((loginSchemeName == null) || (loginSchemeName.trim().length() == 0)){
			// A name that is null, empty or only whitespace fails before the xref is consulted.
			throw new LSFSecurityAuthenException("security.authen.bad_login_scheme_name");
		}else{
			LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
			LawsonService LSFService = xref.getPrimaryService();
			LMLoginScheme = LMConversion.getLoginScheme(ctx, LSFService, loginSchemeName);
		}
		
		return LMLoginScheme;
	}

	

	public LawsonCompoundLoginScheme getCompoundLoginScheme(
			SecurityContext ctx, com.lorrovia.security.interfaces.LawsonService service)
			throws GeneralLawsonSecurityException {
		// service must not be null. A service without an expression gives null, not an exception.
		if (service.hasLoginSchemeExpression()) {
			return new LawsonCompoundLoginSchemeImpl(service);
		} else {
			return null;
		}
	}


}
