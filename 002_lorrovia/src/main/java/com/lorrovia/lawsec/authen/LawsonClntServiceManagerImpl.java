/*
 * Builds web-domain and web-session managers for client web requests, on top of the inherited
 * service lookup. getDomainManager resolves the request's HTTP endpoint, finds the endpoint's SSO
 * domain, turns that domain's primary service name into a service through the inherited
 * getServiceForName, and wraps the service in a WebDomainManagerImpl. When the request has no
 * endpoint, it uses the SSO domain manager's default primary service instead. getWebSessionManager
 * sets up a session manager with the session timeout held in the shared AuthenDat.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenDat;

import com.lorrovia.security.authen.ILawsonClntServiceManager;
import com.lorrovia.security.authen.ILawsonSSODomain;
import com.lorrovia.security.authen.IWebDomainManager;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.authen.WebSessionManager;
import com.lorrovia.security.authen.WebSessionManagerImplForLawson;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.SecurityContext;

public class LawsonClntServiceManagerImpl
    extends LawsonServiceManagerImpl
    implements ILawsonClntServiceManager
{
      public LawsonClntServiceManagerImpl(SecurityContext secCtx)
      {
          super(secCtx);
      }
      
      /**
       * Passes a null security context to the parent constructor.
       */
      public LawsonClntServiceManagerImpl()
      {
          super(null);
      }
    
      /**
       * The endpoint decides which route is taken: with an endpoint, the service comes from that
       * endpoint's SSO domain; without one, the default primary service is used.
       */
      public IWebDomainManager getDomainManager(SecurityWebRequestContext
                                                 ctx)
          throws GeneralLawsonSecurityException
          {
              SecurityContext secCtx = ctx.getSecurityContext();
              LawsonHTTPEndPointManagerImpl HEPManager = new LawsonHTTPEndPointManagerImpl();
              // A new endpoint manager is created for each call and given to the request to
              // resolve its endpoint; a null result sends control to the default-service branch.
              HTTPEndpoint hep = ctx.getHTTPEndpoint(HEPManager);
              LawsonSSODomainManagerImpl ssodomainMgr = new LawsonSSODomainManagerImpl(secCtx);
              ILawsonSSODomain domain = null;
              com.lorrovia.security.interfaces.LawsonService domainPrimaryService = null;
              
              if (hep != null) 
              {
                  String domainName = hep.getSSODomain();
                  domain = ssodomainMgr.getSSODomain(secCtx, domainName);
                  if (domain != null)
                  {
                      String primaryService = domain.getPrimaryService();
                      // The domain's primary service name is resolved through the inherited
                      // service lookup, using the request's security context.
                      domainPrimaryService = getServiceForName(secCtx, primaryService);
                      if (domainPrimaryService == null)
                      {
                          // A domain that names a service the lookup cannot find stops the request
                          // here instead of producing a manager with no service.
                          throw new LSFSecurityAuthenException(
                              "security.authen.bad_service_name");
                      }
                  }
              }
              else
              {
                  // Uses the SSO domain manager's default primary service when the request has no
                  // endpoint.
                  domainPrimaryService = ssodomainMgr.getDefaultPrimaryService(secCtx);
              }
              return new WebDomainManagerImpl(domainPrimaryService);
          }

      public IWebDomainManager getDomainManager(SecurityWebRequestContext
                                                ctx,
                                                String serviceName)
          throws GeneralLawsonSecurityException
      {
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
      }

      public IWebDomainManager getDomainManager(SecurityContext ctx,
                                                String serviceName)
          throws GeneralLawsonSecurityException
          {
             throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
          }

      public WebSessionManager getWebSessionManager(SecurityContext ctx)
          throws GeneralLawsonSecurityException
      {
          // initialize() is not called here, so the shared AuthenDat must already be set up by the
          // time this runs.
          AuthenDat authDat = LawsonAuthentication.getAuthenDat();
          int timeOut = authDat.getSessionTimeOut();
          // Each call builds a new session manager from the timeout read at that moment, so a
          // changed timeout only affects managers built after the change.
          return new WebSessionManagerImplForLawson(timeOut);
      }
  
}
