/*
 * Adapts service records from the authentication layer to the ILawsonServiceManager interface. The
 * working methods are read paths: each obtains a LawsonSecurityXRef from LawsonAuthentication,
 * reads LawsonService records, and converts them with LMConversion using the SecurityContext
 * passed to that call. loadServiceData instead hands serviceData to
 * LawsonService.loadServiceString on a LawsonSecurityXRefImpl with caching off, and
 * getPasswordResetPolicy returns null. The remaining methods throw GeneralLawsonSecurityException
 * with the NOT_IMPLEMENTED key; these cover creation, update and deletion, the shallow-lookup
 * getServiceForName overloads, and class or jar registration. No call order is required, since the
 * only state kept is the constructor's context.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.ILawsonService;
import com.lorrovia.security.authen.ILawsonServiceManager;
import com.lorrovia.security.authen.LawsonPasswordResetPolicyImpl;
import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LawsonServiceManagerImpl implements ILawsonServiceManager
{
    private SecurityContext secCtx = null; // we won't really use this
    
    public LawsonServiceManagerImpl(SecurityContext ctx)
    {
        this.secCtx = ctx;
    }
    
    /**
     * Leaves secCtx null, which no method here reads.
     */
    public LawsonServiceManagerImpl()
    {
        this(null);
    }
        
    /**
     * Each create method, like this one, throws GeneralLawsonSecurityException with the
     * NOT_IMPLEMENTED key and passes its own method name as the message argument. Callers must
     * therefore handle the exception rather than expect a service back.
     */
    public com.lorrovia.security.interfaces.LawsonService createDatabaseService(SecurityContext ctx, Map btoParams)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "createDatabaseService" );
    }
    
    public com.lorrovia.security.interfaces.LawsonService createFormBasedService(SecurityContext ctx,
                                                Map btoParams)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "createFormBasedService" );
    }
    
    public com.lorrovia.security.interfaces.LawsonService createMISocketService(SecurityContext ctx,
                                               Map btoParams)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "createMISocketService" );
    }
       
    public com.lorrovia.security.interfaces.LawsonService createService(SecurityContext ctx,
                                               com.lorrovia.security.interfaces.LawsonService service)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "createService" );
    }
    
    public com.lorrovia.security.interfaces.LawsonService createUnixService(SecurityContext ctx,
                                           Map btoParams)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "createUnixService" );
    }
    
    public com.lorrovia.security.interfaces.LawsonService createWindowsService(SecurityContext ctx,
                                              Map btoParams)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "createWindowsService" );
    }
    
    /**
     * Deletion is not supported; the method throws before touching the named service.
     */
    public void deleteService(SecurityContext ctx, String serviceName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "deleteService" );
    }
    
    /**
     * Neither shallowLookup overload is implemented. Callers need the two-argument
     * getServiceForName below, which does the real lookup.
     */
    public com.lorrovia.security.interfaces.LawsonService getServiceForName(SecurityContext ctx,
                                           String serviceName,
                                           boolean shallowLookup)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "getServiceForName" );
    }
    
    public com.lorrovia.security.interfaces.LawsonService getServiceForName(SecurityContext ctx,
                                           String serviceName,
                                           boolean fForceDBLookup,
                                           boolean shallowLookup)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "getServiceForName" );
    }
     
    /**
     * Throws for any service name, so this class gives no domain-manager answer.
     */
    public boolean isServiceADomainManager(SecurityContext ctx, String serviceName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "isServiceADomainManager" );
    }
         
    /**
     * No empty service object can be obtained here; newService always throws.
     */
    public ILawsonService newService()
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "newService" );
    }
    
    /**
     * Updates are rejected the same way as creation.
     */
    public com.lorrovia.security.interfaces.LawsonService updateService(SecurityContext ctx,
                                               com.lorrovia.security.interfaces.LawsonService service)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                                 "security.common.NOT_IMPLEMENTED",
                                 "updateService" );
    }
    
    /**
     * Fetches every service from the xref and converts each through LMConversion with the caller's
     * ctx, keeping the xref's order. For example, three services yield a three-element list, and
     * an empty xref list yields an empty, non-null list. Each element is cast to LawsonService, so
     * the xref list must hold only that type.
     */
    public List getAllServices(SecurityContext ctx) 
    throws GeneralLawsonSecurityException
    {
        List LMServiceList = new ArrayList();
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        List allServiceList = xref.getAllServices();
        
        for (Iterator serviceIterator = allServiceList.iterator(); serviceIterator.hasNext();)
        {
            LawsonService service = (LawsonService)serviceIterator.next();
            LMServiceList.add(LMConversion.getLMService(ctx, service));
        }
        
        return LMServiceList;
    }
    
    /**
     * Uses the same conversion as getAllServices, but only over the xref's interactive OS
     * services.
     */
    public List getAllInteractiveOSServices(SecurityContext ctx) 
    throws GeneralLawsonSecurityException
    {
        List LMServiceList = new ArrayList();
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        List allServiceList = xref.getAllInteractiveOSServices();
        
        for (Iterator serviceIterator = allServiceList.iterator(); 
                                      serviceIterator.hasNext();)
        {
            LawsonService service = (LawsonService)serviceIterator.next();
            LMServiceList.add(LMConversion.getLMService(ctx, service));
        }
        
        return LMServiceList;
    }
    
    /**
     * A null service gives a null scheme without any lookup. Otherwise the service is looked up
     * again by its name in the xref, so that name must resolve there, and that record's login
     * scheme is converted with ctx.
     */
    public LawsonLoginScheme getLoginScheme( SecurityContext ctx, com.lorrovia.security.interfaces.LawsonService service ) 
    throws GeneralLawsonSecurityException
    {
        LawsonLoginScheme loginScheme = null;
        
        if ( service != null )
        {
            LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
            LawsonService LSFService = xref.getServiceForName(service.getServiceName());
            loginScheme = LMConversion.getLoginScheme(ctx, LSFService.getLoginScheme());
        }
        
        return loginScheme;
    }
    
    @Override
    public com.lorrovia.security.interfaces.LawsonService getServiceForName(SecurityContext ctx, String serviceName)
        throws GeneralLawsonSecurityException
    {
        // Null, empty and whitespace-only names such as "  " are rejected before any lookup. A
        // well-formed name that matches no service returns null instead of throwing.
        if ((serviceName==null) || (serviceName.trim().length()==0))
        {
            throw new GeneralLawsonSecurityException("security.authen.bad_service_name");
        }
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        LawsonService service = xref.getServiceForName(serviceName);
        if (service==null)
            return null;
        else
            return LMConversion.getLMService( ctx, service );
    }

	/**
	 * Returns null for every service, so callers get no reset policy from this manager.
	 */
	@Override
	public LawsonPasswordResetPolicyImpl getPasswordResetPolicy(SecurityContext ctx, com.lorrovia.security.interfaces.LawsonService service) throws GeneralLawsonSecurityException {
		return null;
	}
	
    /**
     * Caching is switched off before the instance is passed in, so loadServiceString sees it
     * already off. The string it returns is passed straight back to the caller.
     */
    public String loadServiceData( SecurityContext ctx, String serviceData )
        throws GeneralLawsonSecurityException
    {
        LawsonSecurityXRefImpl xrefImpl = LawsonSecurityXRefImpl.newInstance();
        xrefImpl.setCachingOn(false);
        return LawsonService.loadServiceString( xrefImpl, serviceData);
    }

	/**
	 * The class and jar implementation methods, this one and the five below, throw
	 * GeneralLawsonSecurityException with the NOT_IMPLEMENTED key whatever their arguments.
	 */
	public boolean addClass(SecurityContext _ctx, String _implementedInterface, String _machineId, String _className) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "createDatabaseService" );
	}

	public boolean addJar(SecurityContext _ctx, String _implementedInterface, String _machineId, String _jarname, String _hash) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "createDatabaseService" );
	}

	public ImplementationNode getImplementation(SecurityContext _ctx, String _implementedInterface, String _machineId) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "createDatabaseService" );
	}

	public boolean isInterfaceImplemented(SecurityContext _ctx, String _implementedInterface, String _machineId) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "createDatabaseService" );
	}

	public boolean removeClass(SecurityContext _ctx, String _implementedInterface, String _machineId, String _className) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "createDatabaseService" );
	}

	public boolean removeJar(SecurityContext _ctx, String _implementedInterface, String _machineId, String _jarname) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "createDatabaseService" );
	}


    
    
}
