/*
 * Manages SSO domain entries kept in an LDAP directory and resolves a domain's primary service and
 * login schemes. Create, update and delete each take a DirContext from LawsonAuthentication and
 * build the entry DN from the domain name under a fixed SSO domain container below the root DN.
 * They release the context in a finally block, and after a successful change they re-initialize
 * LawsonSecurityXRefImpl and call updateDummyService. Lookups match a name case-insensitively
 * against getAllSSODomains. That method reads the directory through the XRef only when the
 * EnableMultipleSSODomain property is TRUE; otherwise it yields one in-memory DefaultSSODomain.
 * Service and login-scheme resolution goes from the domain's primary service name, through the
 * XRef's getServiceForName, to an LMConversion result.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.security.authen.ILawsonHTTPEndpointManager;
import com.lorrovia.security.authen.ILawsonSSODomain;
import com.lorrovia.security.authen.ILawsonSSODomainManager;
import com.lorrovia.security.authen.LawsonCompoundLoginSchemeImpl;
import com.lorrovia.security.authen.LawsonSSODomainImpl;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonSSODomainManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class LawsonSSODomainManagerImpl implements ILawsonSSODomainManager {

    public LawsonSSODomainManagerImpl(SecurityContext ctx)
    {
        secCtx = ctx;
    }

    /**
     * The requestingSvcName argument is not consulted, so every caller gets the default primary
     * service from getDefaultPrimaryService.
     */
    public com.lorrovia.security.interfaces.LawsonService getPrimaryServiceForRequestingService(
            SecurityContext ctx, String requestingSvcName)
            throws GeneralLawsonSecurityException
    {
        return getDefaultPrimaryService(ctx);
    }

	/**
	 *	This method will store the newly created SSO Domain object in LDAP
	 *
	 */
    @Override
    public ILawsonSSODomain createSSODomain(SecurityContext ctx, ILawsonSSODomain ssodomain)
            throws GeneralLawsonSecurityException
    {
    	// SSOMgr may return no logger for the API category, so each log call is guarded by a null
    	// check.
    	Logger theLogger = SSOMgr.getLogger("API");
    	if ( theLogger != null )
    	{
    		theLogger.entering( this.getClass().getName(), "createSSODomain(): creating ssodomain '" + ssodomain.getSSODomainName() + "'");
    	}

    	DirContext dirctx = null;

        try
        {
            dirctx = getDirContext();

            // Passing true makes attribute IDs case-insensitive, so "objectclass" and
            // "objectClass" name the same attribute in this set.
            Attributes myattrs = new BasicAttributes(true); // case ignore
            Attribute ssodomainname  = new BasicAttribute("lwsnssoSSODomain");
            Attribute primaryservice = new BasicAttribute("lwsnssoPrimaryService");
            Attribute description    = new BasicAttribute("description");

            ssodomainname.add(ssodomain.getSSODomainName());
            // Concatenating with "" turns a null primary service or description into the text
            // "null" rather than storing a null value.
            primaryservice.add(ssodomain.getPrimaryService() + "");
            description.add(ssodomain.getDescription() + "");

            myattrs.put(ssodomainname);
            myattrs.put(primaryservice);
            myattrs.put(description);

            // The two object class values tell the directory which schema the new entry follows;
            // the entry itself is named by its lwsnssoSSODomain value.
            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("lwsnssoLsSSODomain");
            myattrs.put(objclass);
            
            // For a domain named HR the entry is created at
            // "lwsnssoSSODomain=HR,ou=ssodomain,o=lwsnSecData," followed by the root DN. If the
            // directory refuses the entry, for example because it already exists, the
            // NamingException is reported as ERROR_ON_LDAP_OP.
            dirctx.createSubcontext(getSSODomainDn(ssodomain.getSSODomainName()), myattrs);
            
            // SSODomain is added in LDAP. Initialize XREF 
            LawsonSecurityXRefImpl.initialize();
            // These XRef calls run only after createSubcontext has returned; a NamingException
            // skips both.
            LawsonSecurityXRefImpl.updateDummyService();
        }
        catch (NamingException e)
        {
            // The message names the container DN, not the entry DN, together with the exception
            // details.
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[]{"createSubContext", "SSO Domain in " + getSSODomainContainerDn(),
                                    AuthenConstants.getExceptionDetails(e)});
        } finally {
            // Runs on success and on failure. If closing fails, its exception leaves the finally
            // block in place of any exception already in flight.
            releaseCtx(dirctx);
        }

        // Returns the caller's own object; nothing is read back from the directory.
        return ssodomain;
    }

    /**
	 *	This method will delete the ssodomain in LDAP
	 *
	 */
    @Override
    public ILawsonSSODomain deleteSSODomain(SecurityContext ctx, String ssodomainName)
            throws GeneralLawsonSecurityException
    {
    	Logger theLogger = SSOMgr.getLogger("API");
    	String dn;

    	DirContext dirctx = null;

        try
        {
            // The context is taken before the existence check, so the finally block releases it on
            // every path, including the not-found path.
            dirctx = getDirContext();
            
            /**
             * Check if SSODomain with ssodomainName exists before destroying it. 
             * If it doesn't, throw LSFSecurityAuthenException
             * Else delete it. Initialize XREF 
             */
            LawsonSecurityXRefImpl.initialize();            
            LawsonSecurityXRefImpl xRef = LawsonSecurityXRefImpl.newInstance();
            // Existence is checked through the XRef, after initialize, rather than through this
            // class's getSSODomain.
            ILawsonSSODomain ssodomain = xRef.getSSODomain(ctx,ssodomainName);
            
            // An unknown name stops the deletion here, before any directory change is made.
            if ((ssodomain == null))
            {
            	if ( theLogger != null )
            	{
                    theLogger.finest( this.getClass().getName() + ".deleteSSODomain(): SSO Domain '" + ssodomainName +
    				"' not found for deletion.");
            	}
    			throw new LSFSecurityAuthenException("NO_SSODOMAIN_FOUND",
    					new String[]{ssodomainName});
            }
        	if ( theLogger != null )
        	{
                theLogger.finest( this.getClass().getName() + ".deleteSSODomain(): SSO Domain '" + ssodomainName +
				"' found for deletion.");
        	}
            
            // The DN is built from the name held by the found domain object, not from the
            // ssodomainName argument.
            dn = getSSODomainDn(ssodomain.getSSODomainName());
            // Under JNDI, destroySubcontext fails with a NamingException when the entry cannot be
            // removed; in that case updateDummyService is not reached.
            dirctx.destroySubcontext(dn);                       

            // The dummy service is updated only after the entry has been removed.
            LawsonSecurityXRefImpl.updateDummyService();                       

            return ssodomain;
        }
        catch (NamingException e)
        {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[]{"destroySubcontext", "SSO Domain in DN " + getSSODomainContainerDn(),
                                    AuthenConstants.getExceptionDetails(e)});
        }
        catch (GeneralLawsonSecurityException f)
        {
            // Any GeneralLawsonSecurityException from the lookup is rethrown with the domain name
            // as its only detail; the original exception's details are not carried over.
            throw new LSFSecurityAuthenException("ERROR_DELETING_SSODOMAIN",
                    new String[]{ssodomainName});
        }
        finally
        {
            releaseCtx(dirctx);
        }
    }
    
    @Override
    public List<ILawsonSSODomain> getAllSSODomains(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        // Starts empty; the multi-domain branch replaces it with the list the XRef returns.
        List<ILawsonSSODomain> ssoDomainList = new LinkedList<>();
        
        try 
        {
            // Reading the configuration can throw IOException, which is reported as
            // EXCEPTION_SSODOMAIN.
            if (isMultipleSSODomainEnabled())
            {
                // Get all ssodomains from LDAP
                LawsonSecurityXRefImpl xRef = LawsonSecurityXRefImpl
                                .newInstance();
                // The XRef's list is returned as is, without a default domain added to it.
                ssoDomainList = xRef.getAllSSODomains(true);
            }
            else
            {
                // Outside multi-domain mode the result always has exactly one element, the
                // in-memory default domain, and the directory is not read.
                ssoDomainList.add(getDefaultDomain(ctx));
            }
        }
        catch (IOException e)
        {
            throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
                    new String[] { AuthenConstants.getExceptionDetails(e) });
        }
        
        return ssoDomainList;
    }

    /**
     * Builds a new in-memory domain on each call, named DefaultSSODomain, whose primary service is
     * LawsonAuthentication's configured primary service name. Both values are stored through put
     * and through the setters. Nothing is written to LDAP, and the result is never null.
     */
    public ILawsonSSODomain getDefaultDomain(SecurityContext ctx)        
        throws GeneralLawsonSecurityException
    {
        LawsonSSODomainImpl ssoDomain = new LawsonSSODomainImpl();
        ssoDomain.put("SSODomain", "DefaultSSODomain");
        ssoDomain.setSSODomainName("DefaultSSODomain");
        ssoDomain.put("PrimaryService", LawsonAuthentication.getPrimaryServiceName());
        ssoDomain.setPrimaryServiceName(LawsonAuthentication.getPrimaryServiceName());
        ssoDomain.setDescription("DefaultSSODomain");
        
        return ssoDomain;
    }
    

	/**
	 * Initializes LawsonAuthentication before reading the primary service name and the XRef. A
	 * null or whitespace-only name gives bad_service_name, and a name the XRef does not know gives
	 * service_not_found. Otherwise the service's stored login scheme is converted through
	 * LMConversion.
	 */
	public LawsonLoginScheme getDefaultLoginScheme(SecurityContext ctx)
			throws GeneralLawsonSecurityException
	{

		LawsonAuthentication.initialize();
		String serviceName = LawsonAuthentication.getPrimaryServiceName();

		if ((serviceName == null) || (serviceName.trim().equals("")))
		{
			throw new SecurityAuthenException("security.authen.bad_service_name");
		}

		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		LawsonService primaryService = xref.getServiceForName(serviceName);

		if (primaryService == null)
		{
			throw new SecurityAuthenException(
					"security.authen.service_not_found", serviceName);
		}

		return LMConversion.getLoginScheme(ctx, primaryService.getLoginScheme());
	}

	/**
	 * Follows the same checks as getDefaultLoginScheme, but converts the service itself rather
	 * than its login scheme.
	 */
	public com.lorrovia.security.interfaces.LawsonService getDefaultPrimaryService(SecurityContext ctx)
			throws GeneralLawsonSecurityException
	{
		LawsonAuthentication.initialize();
		String serviceName = LawsonAuthentication.getPrimaryServiceName();

		if ((serviceName == null) || (serviceName.trim().equals("")))
		{
			throw new SecurityAuthenException("security.authen.bad_service_name");
		}

		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		LawsonService primaryService = xref.getServiceForName(serviceName);

		if (primaryService == null)
		{
			throw new SecurityAuthenException(
					"security.authen.service_not_found", serviceName);
		}

		return LMConversion.getLMService(ctx, primaryService);
	}

	public LawsonLoginScheme getLoginSchemeForDomain(SecurityContext ctx,
			String domainName) throws GeneralLawsonSecurityException
	{
		// A null or blank name is rejected here; the lookup below would otherwise compare against
		// it.
		if ((domainName == null) || (domainName.trim().length() == 0))
		{
			throw new SecurityAuthenException("security.authen.bad_domain_name");
		}
		// getSSODomain returns null for an unknown name, and that case is reported as
		// domain_not_found. Any letter case of "DefaultSSODomain" resolves to the in-memory
		// default domain.
		ILawsonSSODomain domain = getSSODomain(ctx,domainName);

		if (domain == null)
		{
			throw new SecurityAuthenException("security.authen.domain_not_found");
		}
		return this.getLoginSchemeForDomain(ctx, domain);
	}

	public LawsonLoginScheme getLoginSchemeForDomain(SecurityContext ctx,
			ILawsonSSODomain domain) throws GeneralLawsonSecurityException
	{

		// Without a domain, fall back to the default login scheme
		if (domain == null)
		{
			// A null domain falls back to the primary service configured in LawsonAuthentication.
			return this.getDefaultLoginScheme(ctx);
		}
		String serviceName = domain.getPrimaryService();

		// A domain whose primary service name is null or only whitespace cannot be resolved to a
		// service.
		if ((serviceName == null) || (serviceName.trim().length() == 0))
		{
			throw new SecurityAuthenException(
					"security.authen.no_primary_service_for_domain");
		}

		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		LawsonService primaryService = xref.getServiceForName(serviceName);

		if (primaryService == null)
		{
			throw new SecurityAuthenException(
					"security.authen.service_not_found", serviceName);
		}

		// Only the service's login scheme is converted, not the service.
		return LMConversion.getLoginScheme(ctx, primaryService.getLoginScheme());
	}


	public com.lorrovia.security.interfaces.LawsonService getPrimaryServiceForDomain(SecurityContext ctx,
			String name) throws GeneralLawsonSecurityException
	{
		// Resolves the name through getSSODomain, which includes the DefaultSSODomain shortcut,
		// and then delegates to the overload that takes a domain object.
		ILawsonSSODomain domain = getSSODomain(ctx,name);

		if (domain == null)
		{
			throw new SecurityAuthenException("security.authen.domain_not_found");
		}
		return this.getPrimaryServiceForDomain(ctx, domain);
	}

	/**
	 * The domain must not be null, since its primary service name is read directly.
	 */
	public com.lorrovia.security.interfaces.LawsonService getPrimaryServiceForDomain(SecurityContext ctx, ILawsonSSODomain domain)
			throws GeneralLawsonSecurityException
	{
		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		String serviceName = domain.getPrimaryService();

		if ((serviceName == null) || (serviceName.trim().length() == 0))
		{
			throw new SecurityAuthenException(
					"security.authen.no_primary_service_for_domain");
		}
		LawsonService primaryService = xref.getServiceForName(serviceName);

		if (primaryService == null)
		{
			// The error message names the service by reading the domain's primary service again.
			throw new SecurityAuthenException(
					"security.authen.service_not_found", domain
							.getPrimaryService());
		}
		return LMConversion.getLMService(ctx, primaryService);
	}

	public ILawsonSSODomain getSSODomain(SecurityWebRequestContext secWebCtx) throws GeneralLawsonSecurityException
    {
		// The endpoint manager is obtained from the manager factory for this request's own
		// security context.
		SecurityContext secCtx = secWebCtx.getSecurityContext();
        ILawsonHTTPEndpointManager httpEndpointManager = (ILawsonHTTPEndpointManager)
        	CommonAuthenticationFactory.getManagerFactory(secCtx).getHEPManager(secCtx);

        HTTPEndpoint hep = secWebCtx.getHTTPEndpoint(httpEndpointManager);
        
        ILawsonSSODomain domain = null;
        // When no endpoint matches the request, the name lookup is skipped and the default domain
        // is used.
        if(hep != null) {
        	String domainName = hep.getSSODomain();
        	domain = getSSODomain(secCtx, domainName);
        }

        // An unknown endpoint domain name also falls back, so this method never returns null.
        if (domain == null)
            domain = getDefaultDomain(secCtx);

        return domain;
    }

	/**
	 * Get a stored ssodomain from LDAP
	 *
	 */
	@Override
	public ILawsonSSODomain getSSODomain(SecurityContext ctx, String domainName) 
	    throws GeneralLawsonSecurityException, LSFSecurityAuthenException 
	{
	    Logger theLogger = SSOMgr.getLogger("API");

	    if (theLogger != null) {
            theLogger.finest(this.getClass().getName() + ".getSSODomain(): Get SSO Domain with name'" + domainName
                    + "'.");
        }

	    ILawsonSSODomain ssodomain = null;

	    // The case-insensitive shortcut returns the in-memory default domain even in multi-domain
	    // mode; for example, "defaultssodomain" never reaches the directory list.
	    if (domainName.equalsIgnoreCase("DefaultSSODomain")) {
	        ssodomain = getDefaultDomain(ctx);
	    }
	    else {
	        List<ILawsonSSODomain> ssodomainList = null;
	        // Each call fetches the full list again and scans it in order.
	        ssodomainList = getAllSSODomains(ctx);

	        // With no domains configured, the lookup returns null rather than throwing.
	        if ((ssodomainList == null) || (ssodomainList.size() == 0)) {
	            return ssodomain;
	        }
	        else {
	            boolean fFound = false;
	            ILawsonSSODomain tempSSODomain = null;

	            // Check if SSODomain exists with name domainName
	            for (int i = 0; i < ssodomainList.size() && !fFound; i++) {
	                tempSSODomain = ssodomainList.get(i);
	                if (tempSSODomain.getSSODomainName().equalsIgnoreCase(domainName)) {
	                    fFound = true;
	                    ssodomain = tempSSODomain;
	                }
	            }
	        }
	    }

	    // Returns null when no name matched.
	    return ssodomain;
	}

	/**
	 *	Given a URL, get LawsonSSODomain that is associated with that url.
	 *	Not implemented; always throws.
	 *
	 */
	public ILawsonSSODomain getSSODomainForRequestingUrl(SecurityContext secctx,
			String fqdn, int port, boolean fPortIsHTTPSPort)
			throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(CommonMessages.class,
				"security.common.NOT_IMPLEMENTED", "getSSODomainForRequestingUrl");
	}

	public ILawsonSSODomain newDomain()
	{
		return null;
	}

    /**
	 *	This method update the ssodomain in LDAP
	 *
	 */
    @Override
    public ILawsonSSODomain updateSSODomain(SecurityContext ctx, ILawsonSSODomain ssodomain) 
        throws GeneralLawsonSecurityException
    {
    	DirContext dirctx = null;
    	ModificationItem[] mods = null;

    	Logger theLogger = SSOMgr.getLogger("API");

    	if ( theLogger != null )
    	{
    		theLogger.entering( this.getClass().getName(), "updateSSODomain(): Updating SSO Domain object: " +
    				ssodomain.getSSODomainName());
    	}

    	try {
    		dirctx = getDirContext();
    		// Holds the context for the entry itself; the attribute changes are applied through
    		// it.
    		DirContext ssodomainCtx = null;

    		try
    		{
    			// A failure while building the DN is reported as NO_SSODOMAIN_FOUND. A missing
    			// entry makes lookup throw a NamingException, which the outer catch reports as a
    			// modifyAttributes failure.
    			ssodomainCtx = (DirContext)dirctx.lookup( getSSODomainDn(ssodomain.getSSODomainName()));
    		}
    		catch (GeneralLawsonSecurityException f)
    		{
    			throw new LSFSecurityAuthenException("NO_SSODOMAIN_FOUND",
    					new String[] { AuthenConstants.getExceptionDetails(f) } );
    		}
	        // Only two attributes change, the primary service and the description; the entry name
	        // and object classes stay as created, so a domain cannot be renamed here.
	        mods = new ModificationItem[2];
	        Attribute primaryservice = new BasicAttribute("lwsnssoPrimaryService");
	        Attribute description = new BasicAttribute("description");

            primaryservice.add(ssodomain.getPrimaryService());
	        // REPLACE_ATTRIBUTE discards every existing value of the attribute and stores only the
	        // new one.
	        mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, primaryservice);

	        description.add(ssodomain.getDescription() + "");

	        mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, description);

	        // The empty name targets the looked-up entry's own context, so the changes apply to
	        // that entry.
	        ssodomainCtx.modifyAttributes("", mods);

	        // SSODomain is updated in LDAP. Initialize XREF
            LawsonSecurityXRefImpl.initialize();
            // Runs only when modifyAttributes succeeded.
            LawsonSecurityXRefImpl.updateDummyService();
    	}
        catch (NamingException e)
        {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[]{"modifyAttributes", "SSO Domain in DN " + getSSODomainContainerDn(),
                                    AuthenConstants.getExceptionDetails(e)});
    	}
    	finally
    	{
    		releaseCtx(dirctx);
    	}

    	// Returns the caller's object unchanged.
    	return ssodomain;
    }

    /**
     * Get the compound login scheme of the primary service of the given SSO Domain,
     * or the default one if no domain is given.
     */
	public LawsonCompoundLoginScheme getCompoundLoginSchemeForDomain(SecurityContext ctx, ILawsonSSODomain ssoDomain)
	        throws GeneralLawsonSecurityException
    {
        // A null domain falls back to the compound login scheme of the default primary service.
        if(ssoDomain == null)
        	return getDefaultCompoundLoginScheme(ctx);
        String serviceName = ssoDomain.getPrimaryService();
        // This error includes the domain name, unlike the matching check in
        // getLoginSchemeForDomain.
        if(serviceName == null || (serviceName.trim().length() == 0))
            throw new SecurityAuthenException("security.authen.no_primary_service_for_domain",
                                               ssoDomain.getSSODomainName());
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        LawsonService svc = xref.getServiceForName(serviceName);
        if(svc == null)
            throw new SecurityAuthenException("security.authen.service_not_found", serviceName);
        String expression = svc.getLoginSchemeExpression();
        // The service must have a non-blank login scheme expression. The scheme object itself is
        // built from the converted service, not from the expression text.
        if(expression == null || expression.trim().length() <= 0)
            throw new SecurityAuthenException("security.authen.login_scheme_expression_not_set",
                                               serviceName);
        else
            return new LawsonCompoundLoginSchemeImpl(LMConversion.getLMService(ctx, svc));
    }

    /**
     * Get the compound login scheme of the default primary service.
     */
    public LawsonCompoundLoginScheme getDefaultCompoundLoginScheme(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        // Delegates to the static form, so callers without a manager instance reach the same
        // logic.
        return _getDefaultCompoundLoginScheme(ctx);
    }

	// Static form of getDefaultCompoundLoginScheme
	//
    static
    public LawsonCompoundLoginScheme _getDefaultCompoundLoginScheme(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        // Initializes LawsonAuthentication before reading the primary service name and the XRef
        // instance.
        LawsonAuthentication.initialize();

        String serviceName = LawsonAuthentication.getPrimaryServiceName();
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        LawsonService svc = xref.getServiceForName(serviceName);
        if(svc == null)
            throw new SecurityAuthenException("security.authen.service_not_found", serviceName);

        String expression = svc.getLoginSchemeExpression();
        // A null or whitespace-only expression yields login_scheme_expression_not_set, naming the
        // service.
        if(expression == null || expression.trim().length() <= 0)
            throw new SecurityAuthenException("security.authen.login_scheme_expression_not_set",
                                              serviceName);
        else
            return new LawsonCompoundLoginSchemeImpl(LMConversion.getLMService(ctx, svc));
    }


    /**
     *	Using the specified Attributes, create a LawsonSSODomain object. This is a "helper"
     *	method. It is used to create a SSO Domain object from the attributes returned from
     *	LDAP.
     *
     *	@param attrs The LDAP Attributes from which the SSO Domain is to be created.
     *	@return The LawsonSSODomain object loaded with the attributes from LDAP.
     *	@exception LSFSecurityAuthenException If NamingException is caught.
     *
     *  @see LawsonSSODomainImpl
     */
    public static ILawsonSSODomain loadFromLDAPAttributes(Attributes attrs)
            throws LSFSecurityAuthenException
    {
        try
        {
        	// A) Get the SSO Domain Name from LDAP
            Attribute attr = attrs.get("lwsnssoSSODomain");
            // The name attribute is required; without it no domain object is built.
            if (attr == null)
            {
            	throw new LSFSecurityAuthenException("authen", "NO_SSODOMAIN_NAME",
            			new String[0]);
            }
            // Only the first value of each attribute is used, and it is cast to String.
            String ssodomainName = (String)attr.get(0);

        	// B) Get the PrimaryService from LDAP
            attr = attrs.get("lwsnssoPrimaryService");
            if (attr ==  null)
            {
                // A primary service is also required, and the error names the domain it belongs
                // to.
                throw new LSFSecurityAuthenException("authen", "NO_PRIMARYSERVICE",
                        new String[]{ssodomainName});
            }
            String primaryService = (String)attr.get(0);

            // C) Get the description attribute from LDAP
            attr = attrs.get("description");
            // The description is optional and defaults to an empty string when the attribute is
            // absent.
            String description = new String();
           	if (attr != null) {
           		description = (String)attr.get(0);
           	}

            // Create the SSODomain object and load it with values from LDAP
            LawsonSSODomainImpl ssodomain = new LawsonSSODomainImpl();

            ssodomain.setSSODomainName(ssodomainName);
            ssodomain.setPrimaryServiceName(primaryService);
            ssodomain.setDescription(description);

            return ssodomain;
        }
        catch (NamingException e)
        {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[]{"getting attributes", "ssodomain",
                                    AuthenConstants.getExceptionDetails(e)});
        }
        catch (GeneralLawsonSecurityException gse)
	    {
	        // Failures while building the domain object are reported as CANNOT_INSTANTIATE, with
	        // the given message arguments.
	        throw new LSFSecurityAuthenException("CANNOT_INSTANTIATE",
	                new String[]{"Fetching SSO Domain object",
											"HTTPEndpointImpl",
											AuthenConstants.getExceptionDetails(gse)});
	    }
    }

    /**
     *	Get an LDAP DirContext for the SSO Domain.
     *
     *	@return The initial DirContext from LawsonAuthentication.
     */
    DirContext getDirContext() throws LSFSecurityAuthenException
    {
        // Each call returns LawsonAuthentication's initial context. Callers here close it through
        // releaseCtx in a finally block.
        return LawsonAuthentication.getInitialDirContext();
    }

    /**
     *	Release, close, dispose of the DirContext, whatever.
     *
     *	@param ctx The DirContext to close().
     */
    void releaseCtx(DirContext ctx) throws LSFSecurityAuthenException
    {
        try
        {
            // Any exception from close is wrapped as ERROR_ON_LDAP_OP, with "SSO" as the location.
            ctx.close();
        }
        catch (Exception e)
        {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] {"closing LDAP dirContext", "SSO",
                            AuthenConstants.getExceptionDetails(e)});
        }
    }

    /**
     *	Create a X500 full DN to the specified SSO Domain using the root DN known
     *	by the LawsonAuthentication class.
     *
     *	@param ssoDomainName The name of the SSO Domain to get the DN for.
     *	@return The X500 DN of the SSO Domain.
     */
    static String getSSODomainDn(String ssoDomainName)
	    throws LSFSecurityAuthenException
    {
	    StringBuffer lookupname = new StringBuffer();
	    LawsonAuthentication.getRootDn();

	    // Produces "lwsnssoSSODomain=<name>," followed by the container DN; the name is inserted
	    // as given.
	    lookupname.append("lwsnssoSSODomain").append("=")
						    .append(ssoDomainName).append(",")
						    .append(getSSODomainContainerDn());

	    return lookupname.toString();
    }

    /**
     *	Get the DN of the container for SSO Domains.
     *
     *	@return The full X500 DN of the container where SSO Domains live.
     */
    static public String getSSODomainContainerDn() throws LSFSecurityAuthenException
    {
    	StringBuffer lookupname = new StringBuffer();

        Object baseDN = LawsonAuthentication.getRootDn();

        // The root DN's string form is appended. With a root of "dc=example,dc=com", the result is
        // "ou=ssodomain,o=lwsnSecData,dc=example,dc=com".
        lookupname.append("ou=ssodomain,o=lwsnSecData")
        		  .append(",")
        		  .append(baseDN);

        return lookupname.toString();
    }

 	/**
	 * 	Check if backing framework property
	 * 	com.lorrovia.lawrm.EnableMultipleSSODomain is set to TRUE or not
	 * 	Returns true if set to TRUE
	 * 	Returns false if not set or set to anything other than TRUE
	 * 
	 * @return returns true if backing framework property com.lorrovia.lawrm.EnableMultipleSSODomain 
	 * is set to "TRUE"
     * @throws IOException 
	 * 
	 */
    public static boolean isMultipleSSODomainEnabled() throws IOException {
        boolean isEnabled = false;
        String enableMultipleSSODomain = Configuration.getEnvProperties(null)
                .getProperty("com.lorrovia.lawrm.EnableMultipleSSODomain");
        // An unset property leaves multi-domain mode off.
        if (enableMultipleSSODomain == null) {
            isEnabled = false;
        }
        else {
            // "TRUE", "true" and "True" all enable it; values such as "yes", "1" or an empty
            // string do not.
            if (enableMultipleSSODomain.equalsIgnoreCase("TRUE")) {
                isEnabled = true;
            }
            else {
                isEnabled = false;
            }
        }

        return isEnabled;
    }

    private SecurityContext secCtx = null;

//------------------------------------------------------------------------
	// test cases
	//
	private static void testSSODomainAPIS(LawsonSSODomainManager mgr)
	{
        // Builds a sample domain, then creates, updates and deletes it in that order, passing a
        // null security context. The first failure skips the remaining steps and prints the stack
        // trace.
        LawsonSSODomainImpl ssodomain = new LawsonSSODomainImpl();
		String ssodomainName= "DEFAULT";
		String primaryService="SSOPV2";
		String description="Default SSO Domain";

		try
		{
			ssodomain.setSSODomainName(ssodomainName);
			ssodomain.setPrimaryServiceName(primaryService);
			ssodomain.setDescription(description);
		}
		catch (SecurityAuthenException e)
		{
			
			e.printStackTrace();
		}

		// Create, update and delete come from ILawsonSSODomainManager, so any other manager type
		// only prints a message.
		if (mgr instanceof ILawsonSSODomainManager)
		{
			ILawsonSSODomainManager domainMgr = (ILawsonSSODomainManager)mgr;
			try
			{
				domainMgr.createSSODomain(null,ssodomain);
				System.out.println("SSODomain " + ssodomain.getSSODomainName() + " created.");

				ssodomain.setDescription("Internal Domain");
				domainMgr.updateSSODomain(null,ssodomain);
				System.out.println("SSODomain " + ssodomain.getSSODomainName() + " updated.");

				domainMgr.deleteSSODomain(null,ssodomain.getSSODomainName());
				System.out.println("SSODomain " + ssodomain.getSSODomainName() + " deleted.");
			}
			catch (GeneralLawsonSecurityException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			System.out.println("SSODomain " + ssodomain.getSSODomainName() +
					" can not be created. SSO Domain Manager not available.");
		}
	}

    public static void main(String[] args)
    {
        try
        {
			// The server-side authentication setup and the XRef initialization run before the
			// manager factory is asked for the domain manager.
			LawsonAuthentication.initializeForServer();
			LawsonSecurityXRefImpl.initialize();

			ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
			LawsonSSODomainManager domainMgr = mf.getSSODomainManager(null);
			testSSODomainAPIS(domainMgr);

			mf.getHEPManager(null);
        }
        catch (GeneralLawsonSecurityException e)
        {
            e.printStackTrace();
        }
    }

}
