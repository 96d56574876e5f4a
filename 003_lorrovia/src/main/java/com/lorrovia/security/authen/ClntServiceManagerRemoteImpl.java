package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientClntServiceEvent;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

/**
* This is the class which implements the remote version of the 
* ILawsonClntServiceManager interface.
*/
public class ClntServiceManagerRemoteImpl extends ServiceManagerRemoteImpl
  implements ILawsonClntServiceManager {

  /**
   * Creates the WebDomainManager object to be used by this class.
   * @param ctx, SecurityWebRequestContext object which holds the current request/response
   * @param  serviceName, name of the Lawson service to retrieve.
   * @return IWebDomainManager that can be utilized to interact with the SSO Service.
   * @exception  GeneralLawsonSecurityException if the web domain manager can't be retrieved.
   */
  public IWebDomainManager getDomainManager(SecurityWebRequestContext ctx, String serviceName)throws GeneralLawsonSecurityException {
    // This overload only uses the request's security context and delegates to the SecurityContext
    // overload.
    return getDomainManager(ctx.getSecurityContext(), serviceName);
  }

  /**
   * Creates the WebDomainManager object for the primary service of the SSO domain
   * of the request's HTTP endpoint, or for the default primary service if there is no endpoint.
   * @param ctx, SecurityWebRequestContext object which holds the current request/response
   * @return IWebDomainManager that can be utilized to interact with the SSO Service.
   * @exception  GeneralLawsonSecurityException if the primary service name is unknown
   *               or the web domain manager can't be retrieved.
   */
  public IWebDomainManager getDomainManager(SecurityWebRequestContext ctx)throws GeneralLawsonSecurityException {
    SecurityContext secCtx = ctx.getSecurityContext();
    ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(secCtx);
    // The endpoint may be null. In that case the SSO domain manager's default primary service is
    // used instead.
    HTTPEndpoint hep = ctx.getHTTPEndpoint((ILawsonHTTPEndpointManager)mf.getHEPManager(secCtx));
    ILawsonSSODomainManager ssodomainMgr = (ILawsonSSODomainManager)mf.getSSODomainManager(secCtx);
    ILawsonSSODomain domain = null;
    LawsonService domainPrimaryService = null;
    if (hep != null)
    {
      String domainName = hep.getSSODomain();
      // The SSO domain is looked up by the name stored on the endpoint.
      domain = ssodomainMgr.getSSODomain(secCtx, domainName);
      if (domain != null)
      {
        String primaryService = domain.getPrimaryService();
        domainPrimaryService = getServiceForName(secCtx, primaryService);
        // A domain whose primary service name is unknown fails immediately, and the exception
        // names that service.
        if (domainPrimaryService == null)
        {
          throw new SecurityAuthenException("security.authen.bad_service_name", primaryService);
        }
      }
    }
    else
    {
      domainPrimaryService = ssodomainMgr.getDefaultPrimaryService(secCtx);
    }
    return new WebDomainManagerImpl(domainPrimaryService);
  }

  /**
   * Creates the WebDomainManager object to be used by this class.
   * @param      ctx, SecurityContext object of the current user
   * @param  serviceName, name of the Lawson service to retrieve.
   * @return IWebDomainManager that can be utilized to interact with the SSO Service.
   * @exception  GeneralLawsonSecurityException if the web domain manager can't be retrieved.
   */
  public IWebDomainManager getDomainManager(SecurityContext ctx, String serviceName)throws GeneralLawsonSecurityException {
		// The same product line and user values are used both to open and to close the connection.
		String prodLine = "GEN";
		String user = "lawson";

		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
		if (connection == null)
		{
			// A missing connection is reported as a LawsonNetException before any event is built.
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
		}

		ClientClntServiceEvent event = new ClientClntServiceEvent(user);
		// The event must have the connection's streams and protocol set before getDomainManager is
		// called on it.
		try
		{
			event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
			event.setProtocol(connection.getProtocol());

			return event.getDomainManager(ctx, serviceName);
		}
		finally
		{
			if (connection != null)
			{
				connection.close(user, prodLine);
			}
		}

  }

  /**
   * Creates the WebSessionManager object to be used by this class.
   * @return WebSessionManager that can be utilized to interact with the Web Session Service.
   * @exception  GeneralLawsonSecurityException if the web session manager can't be retrieved.
   */
  public WebSessionManager getWebSessionManager(SecurityContext ctx)throws GeneralLawsonSecurityException {
    // Both timeouts are read on every call, and each call builds a new WebSessionManager from
    // them.
    int timeout = LawsonAuthentication.getAuthenDat().getSessionTimeOut();
    int orphanTimeout = LawsonAuthentication.getAuthenDat().getOrphanSessionTimeOut();
    return new WebSessionManagerImplForLawson(timeout,orphanTimeout);
  }

}
