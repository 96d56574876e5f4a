/*
 * Adapts one LawsonService to IWebDomainManager by forwarding most queries to that service viewed
 * as IWebLawsonService. A caller that holds only the domain manager can therefore reach host,
 * port, page URL and endpoint settings. The wrapped service is fixed at construction and shared by
 * all calls, and no other state is kept. getCommonTrustKey combines the SSO service URL with the
 * service name. getSSOServicePath, getLoginSchemeForDomain and getDomainService answer without the
 * cast.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.io.Serializable;
import java.util.List;

public class WebDomainManagerImpl implements IWebDomainManager, Serializable
{
	/**
	 * Set once in the constructor and never replaced. Because the class is Serializable, this
	 * field is serialized with it, which throws NotSerializableException if the service object is
	 * not serializable.
	 */
	private LawsonService _service;
		
	/**
     * Constructor.
     * 
     * @throws SecurityAuthenException
     */
	public WebDomainManagerImpl(LawsonService service) throws SecurityAuthenException
	{
		// No type check here: any LawsonService is accepted. The IWebLawsonService casts in the
		// methods below throw ClassCastException only when one of them is called.
		_service = service;
	}
	
	public String getFQDN(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{	
		// Like the other page and port getters, the result comes unchanged from the wrapped
		// service, with the security context passed through as-is.
		return ((IWebLawsonService)_service).getFQDN(lawCtx);
	}

    
    public String getHTTPPort(SecurityContext lawCtx) throws GeneralLawsonSecurityException
    {
        return ((IWebLawsonService)_service).getHTTPPort(lawCtx);
    }

	public String getHTTPSPort(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getHTTPSPort(lawCtx);
	}

	public String getHomePageURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getHomePageURL(lawCtx);
	}

	public String getLoginPageURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getLoginPageURL(lawCtx);		
	}

	public String getLoggingInPageURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getLoggingInPageURL(lawCtx);
	}

	public String getLoginDonePageURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getLoginDonePageURL(lawCtx);
	}

	public String getLogOutPageURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getLogOutPageURL(lawCtx);		
	}

	public String getLoggingOutPageURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getLoggingOutPageURL(lawCtx);
	}
	
	public String getLoggedOutPageURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getLoggedOutPageURL(lawCtx);
	}

	public String getServiceURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getServiceURL(lawCtx);
	}

	public String getTimedOutPageURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getTimedOutPageURL(lawCtx);
	}
	
	public String getAuthenticationErrorPageURL(SecurityContext lawCtx) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getAuthenticationErrorPageURL(lawCtx);
	}
	
	/**
	 * The Related variants forward the given endpoint group along with the context to the wrapped
	 * service.
	 */
	public String getRelatedFQDN(SecurityContext lawCtx, HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException
	{	
		return ((IWebLawsonService)_service).getRelatedFQDN(lawCtx, hepGroup);
	}

    
    public String getRelatedHTTPPort(SecurityContext lawCtx, HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException
    {
        return ((IWebLawsonService)_service).getRelatedHTTPPort(lawCtx, hepGroup);
    }

	public String getRelatedHTTPSPort(SecurityContext lawCtx, HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getRelatedHTTPSPort(lawCtx, hepGroup);
	}
	
	public String getCommonTrustKey(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
	{
		SecurityContext ctx = webRequestCtx.getSecurityContext();
		// The endpoint manager comes from the manager factory for this context and is used here
		// only to resolve which endpoint group the request belongs to.
		ILawsonHTTPEndpointManager hepMgr = (ILawsonHTTPEndpointManager)CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx);
		HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup(hepMgr);
		
		// The key is the decimal text of String.hashCode over the SSO service URL followed by the
		// service name, so equal URL and name always give the same key. For example, a
		// concatenation of "ab" hashes to 97*31+98 = 3105, giving "3105". hashCode can be
		// negative, so the key may start with a minus sign.
		return String.valueOf((getSSOServiceURL(webRequestCtx.getSecurityContext(), webRequestCtx.getMessageProducer(), 
				    webRequestCtx.getSvcMgrForRequestingService(), hepGrp) + _service.getServiceName()).hashCode());
	}

    public String getSSOServicePath(ILawsonServiceManager svcMgr, SecurityContext ctx, String forService)
	throws GeneralLawsonSecurityException 
    {
   	 // Delegates to the two-argument overload, so every service name yields the same fixed path.
   	 return getSSOServicePath(svcMgr, ctx);
    }

    public LawsonLoginScheme getLoginSchemeForDomain(SecurityContext ctx)
    	throws GeneralLawsonSecurityException
    {
    	// Unlike the web getters, this goes through the client service manager obtained from the
    	// factory for this context and asks it for the login scheme of the wrapped service.
    	return CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx).getLoginScheme(ctx, _service);
   }
    
    /**
     * getCommonTrustKey builds on this URL, so whatever the service returns here changes every
     * trust key derived from it.
     */
    public String getSSOServiceURL(SecurityContext ctx, MessageProducer msgProducer, ILawsonServiceManager svcMgr,
    		HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException
    {
    	return ((IWebLawsonService)_service).getSSOServiceURL(ctx, msgProducer, svcMgr, hepGroup);
    }

	public String getAuthenticatingURL(SecurityContext ctx, MessageProducer msgProducer, ILawsonServiceManager svcMgr,
			                HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getAuthenticatingURL(ctx, msgProducer, svcMgr, hepGroup);
	}
	
    public LawsonService getDomainService(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
    	// Returns the wrapped service object itself; the context argument is not consulted.
    	return _service;
    }
    
    public String getSSOServicePath( ILawsonServiceManager svcMgr, SecurityContext ctx )
    	throws GeneralLawsonSecurityException 
    {
		// A constant path; neither svcMgr nor ctx affects it.
		return "/sso/SSOServlet";
    }

	public List getHTTPEndPoints()
	{
		// Takes no context, unlike the other forwarding getters.
		return ((IWebLawsonService)_service).getHTTPEndPoints();
	}
	
	public void setHTTPEndPoints(SecurityContext ctx, List hepGroup)
	    throws GeneralLawsonSecurityException
	{
		((IWebLawsonService)_service).setHTTPEndPoints(ctx, hepGroup);
	}

	public String getServiceProtocol() throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getServiceProtocol();
	}
	
	public boolean hasOwnSSOPages() throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).hasOwnSSOPages();
	}
	

	
	public boolean isSensitiveDataProtoHTTPS() throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).isSensitiveDataProtoHTTPS();
	}
	
	public boolean isNonSensitiveDataProtoHTTPS() throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).isNonSensitiveDataProtoHTTPS();
	}

	public String getHttpURL(SecurityContext lawCtx, String endpointName, ILawsonServiceManager svcMgr,
	        HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException
	{
		return ((IWebLawsonService)_service).getHttpURL(lawCtx, endpointName, svcMgr, hepGroup);
	}
}
