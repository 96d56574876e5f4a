/*
 * Adapts one wrapped service object to the web-domain interface, and most methods only cast it to
 * IWebLawsonService and forward their arguments unchanged. Three methods do their own work.
 * getCommonTrustKey derives a key from the SSO service URL and the service name,
 * getLoginSchemeForDomain picks the domain's service through the cross-reference, and
 * getSSOServicePath returns a constant. The wrapped service is the only state, and it is set once
 * in the constructor.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.security.authen.ILawsonHTTPEndpointManager;
import com.lorrovia.security.authen.ILawsonServiceManager;
import com.lorrovia.security.authen.IWebDomainManager;
import com.lorrovia.security.authen.IWebLawsonService;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class WebDomainManagerImpl implements IWebDomainManager, Serializable {

    /**
     * Each forwarding method casts this field at call time, so a service that does not implement
     * IWebLawsonService fails with ClassCastException on first use, not when the object is built.
     */
    private com.lorrovia.security.interfaces.LawsonService _service;

    /**
     * Stores the reference without any checks, so null is accepted here. A null service is tested
     * for only in the multiple-SSO-domain branch of getLoginSchemeForDomain.
     */
    public WebDomainManagerImpl(com.lorrovia.security.interfaces.LawsonService service) throws LSFSecurityAuthenException {
        _service = service;
    }

    public String getFQDN(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getFQDN(ctx);
    }

    public String getHTTPPort(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getHTTPPort(ctx);
    }

    public String getHTTPSPort(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getHTTPSPort(ctx);
    }

    public String getHomePageURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getHomePageURL(ctx);
    }

    public String getLoginPageURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getLoginPageURL(ctx);
    }

    public String getLoggingInPageURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getLoggingInPageURL(ctx);
    }

    public String getLoginDonePageURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getLoginDonePageURL(ctx);
    }

    public String getLogOutPageURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getLogOutPageURL(ctx);
    }

    public String getLoggingOutPageURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getLoggingOutPageURL(ctx);
    }

    public String getLoggedOutPageURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getLoggedOutPageURL(ctx);
    }

    public String getServiceURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getServiceURL(ctx);
    }

    public String getTimedOutPageURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getTimedOutPageURL(ctx);
    }

    public String getAuthenticationErrorPageURL(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getAuthenticationErrorPageURL(ctx);
    }

    /**
     * The three related-endpoint lookups hand the caller's endpoint group straight to the service,
     * and this class does no filtering or defaulting of its own.
     */
    public String getRelatedFQDN(SecurityContext ctx, HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getRelatedFQDN(ctx, hepGroup);
    }

    public String getRelatedHTTPPort(SecurityContext ctx, HTTPEndpointGroup hepGroup)
            throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getRelatedHTTPPort(ctx, hepGroup);
    }

    public String getRelatedHTTPSPort(SecurityContext ctx, HTTPEndpointGroup hepGroup)
            throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getRelatedHTTPSPort(ctx, hepGroup);
    }

    /**
     * Gets the endpoint group for the request from the HEP manager, resolves the SSO service URL
     * for that group through getSSOServiceURL, appends this service's name, and returns the
     * decimal String.hashCode of the result. The key can be negative. For example, the string "ab"
     * hashes to 97*31+98 = 3105, giving the key "3105".
     */
    public String getCommonTrustKey(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException {
        HTTPEndpointGroup hepGrp = null;
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        // The HEP manager comes from the shared authentication factory, and the group it yields
        // decides which host and port go into the URL, and so into the key.
        ILawsonHTTPEndpointManager hepMgr = (ILawsonHTTPEndpointManager) (CommonAuthenticationFactory.getManagerFactory()).getHEPManager(null);
        hepGrp = webRequestCtx.getHTTPEndpointGroup(hepMgr);

        String reqUrlPath = null;
        reqUrlPath = this.getSSOServiceURL(webRequestCtx.getSecurityContext(), webRequestCtx.getMessageProducer(), webRequestCtx.getSvcMgrForRequestingService(), hepGrp);

        // A null URL is concatenated as the text "null", so the key is still produced rather than
        // an exception being thrown.
        return (String.valueOf((reqUrlPath + _service.getServiceName()).hashCode()));
    }

    /**
     * The forService argument is ignored, so this always gives the same path as the two-argument
     * overload.
     */
    public String getSSOServicePath(ILawsonServiceManager svcMgr, SecurityContext ctx, String forService) throws GeneralLawsonSecurityException {
        return getSSOServicePath(svcMgr, ctx);
    }

    /**
     * Picks the service whose login scheme applies to the domain. With multiple SSO domains
     * enabled it looks up the wrapped service by its name in the cross-reference, and otherwise it
     * uses the cross-reference's primary service.
     */
    public LawsonLoginScheme getLoginSchemeForDomain(SecurityContext ctx) throws GeneralLawsonSecurityException {
        LawsonService domainService = null;
        LawsonLoginScheme loginScheme = null;
        try {
            LawsonSecurityXRef _xref = LawsonAuthentication.getXRefInstance();
            if (LawsonSSODomainManagerImpl.isMultipleSSODomainEnabled()) {
                // Checked before getServiceName is called, so a missing service produces the
                // domain error code instead of a NullPointerException.
                if (_service == null)
                    throw new LSFSecurityAuthenException("NO_PRIMARYSERVICE_FOR_SSODOMAIN");
                domainService = _xref.getServiceForName(_service.getServiceName());
            } else {
                domainService = _xref.getPrimaryService();
            }

            // Covers a name lookup that finds nothing as well as an absent primary service, and
            // both report the same error code.
            if (domainService == null)
                throw new LSFSecurityAuthenException("NO_PRIMARYSERVICE_FOR_SSODOMAIN");

        } catch (IOException e) {
            // IOException from reaching the cross-reference is rewrapped with its details, so
            // callers only ever see the security exception type.
            throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN", new String[] { AuthenConstants.getExceptionDetails(e) });
        }
        // The raw scheme of the chosen service is converted for the caller's context by
        // LMConversion.
        return LMConversion.getLoginScheme(ctx, domainService.getLoginScheme());
    }

    public String getSSOServiceURL(SecurityContext ctx, MessageProducer msgProducer, ILawsonServiceManager svcMgr, HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getSSOServiceURL(ctx, msgProducer, svcMgr, hepGroup);
    }

    
    public String getAuthenticatingURL(SecurityContext ctx, MessageProducer msgProducer, ILawsonServiceManager svcMgr, HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService)_service).getAuthenticatingURL(ctx,msgProducer,svcMgr,hepGroup);        
    }

    
    /**
     * Returns the wrapped object itself, and the context argument is not used.
     */
    public com.lorrovia.security.interfaces.LawsonService getDomainService(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return _service;
    }

    public List getHTTPEndPoints() {
        return ((IWebLawsonService) _service).getHTTPEndPoints();
    }

    public void setHTTPEndPoints(SecurityContext ctx, List endpoints) throws GeneralLawsonSecurityException {
        ((IWebLawsonService) _service).setHTTPEndPoints(ctx, endpoints);
    }

    public String getServiceProtocol() throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getServiceProtocol();
    }

    public boolean hasOwnSSOPages() throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).hasOwnSSOPages();
    }

    public boolean isSensitiveDataProtoHTTPS() throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).isSensitiveDataProtoHTTPS();
    }

    public boolean isNonSensitiveDataProtoHTTPS() throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).isNonSensitiveDataProtoHTTPS();
    }

    public String getHttpURL(SecurityContext lawCtx, String protocol, ILawsonServiceManager svcMgr, HTTPEndpointGroup hepGroup) throws GeneralLawsonSecurityException {
        return ((IWebLawsonService) _service).getHttpURL( lawCtx, protocol, svcMgr, hepGroup );
    }

    /**
     * Returns the same fixed path for any manager and context, and the three-argument overload
     * returns this too.
     */
    public String getSSOServicePath(ILawsonServiceManager svcMgr, SecurityContext ctx) throws GeneralLawsonSecurityException {
        return "/sso/SSOServlet";
    }
}
