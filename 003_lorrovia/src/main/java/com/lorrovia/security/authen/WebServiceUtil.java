/*
 * Builds an Axis2 ServiceClient whose options carry HTTP credentials for the current actor on a
 * named service. getWebServiceClientForService first calls
 * getHttpTransportPropertiesAuthenticator, which takes user and password from the actor's identity
 * for that service. When the service is found, it also takes host and port from the service's
 * properties. The resulting authenticator is attached to a new client's options, and both methods
 * return Object, so callers cast.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.LocaleFactory;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.transport.http.HttpTransportProperties;

public final class WebServiceUtil
{
	    static Object getHttpTransportPropertiesAuthenticator(SecurityContext ctx, String serviceName) throws GeneralLawsonSecurityException
	    {
		    String actorName = ctx.getActorName();
			
	    	LawsonIdentityManager identMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getIdentityManager(ctx);
	    	// The identity is looked up by actor name and service name. A null result becomes a
	    	// GeneralLawsonSecurityException carrying both names, with the message in the
	    	// context's locale.
	    	LawsonIdentity ident = ((ILawsonIdentityManager)identMgr).getIdentityForActorD(ctx, serviceName, actorName);
	    	if (ident == null)
	    	{
	    		Message msg = new Message(CommonMessages.class, "message.IDENTITY_NOT_FOUND", new Object[]{serviceName, actorName}, LocaleFactory.getLocale(ctx));
	    		throw new GeneralLawsonSecurityException(msg);
	    	}
			String username = ident.getUser();
			String password = ident.getPassword();			
			
			HttpTransportProperties.Authenticator authenticator = new HttpTransportProperties.Authenticator();
			authenticator.setUsername( username );
			authenticator.setPassword( password );

                        // This factory call takes no context, unlike the one above. If no service
                        // matches the name, host and port stay unset on the authenticator.
                        LawsonServiceManager svcMgr =  CommonAuthenticationFactory.getManagerFactory().getServiceManager(ctx);
                        LawsonService svc = svcMgr.getServiceForName(ctx,serviceName);
                        String host = null;
                        String port = null;
                        if(svc!=null)
                        {
                          // The cast assumes LawsonServiceImpl; any other LawsonService
                          // implementation here throws ClassCastException.
                          LawsonServiceImpl svcImpl = (LawsonServiceImpl) svc;
                          host = svcImpl.getServiceProperty("Host");
                          if(host!=null) authenticator.setHost(host);
                          port = svcImpl.getServiceProperty("Port");
                          // Port must parse as a decimal int: "8080" gives 8080, while a value
                          // like "80a" throws NumberFormatException out of this method.
                          if(port!=null) authenticator.setPort(Integer.parseInt(port));
                        }
			
			return authenticator;		
	    }
	    
	    /**
	     * Get the web service client for a service, authenticated with the actor's identity for that service.
	     *  
	     * @param ctx
	     * @param serviceName
	     * @return
	     * @throws GeneralLawsonSecurityException 
	     */
	    
	    static Object getWebServiceClientForService(SecurityContext ctx, String serviceName)
	    throws GeneralLawsonSecurityException
	    {
	    	Options options = new Options();

	    	// Credentials are resolved before the client is built, so a missing identity fails
	    	// before any ServiceClient is created.
	    	HttpTransportProperties.Authenticator authenticator = (HttpTransportProperties.Authenticator) getHttpTransportPropertiesAuthenticator( ctx, serviceName );
	    	options.setProperty( "_NTLM_DIGEST_BASIC_AUTHENTICATION_", authenticator );		

	    	ServiceClient serviceClient = null;

	    	try 
	    	{
	    		serviceClient = new ServiceClient();
	    	}
	    	catch ( AxisFault e ) 
	    	{
	    		// An AxisFault from client construction is wrapped, so callers handle only
	    		// GeneralLawsonSecurityException.
	    		throw new GeneralLawsonSecurityException(new Message("security.authen.GOT_EXCEPTION"), e);			
	    	}

	    	if ( serviceClient != null ) 
	    	{
	    		// The options holding the authenticator take effect on the client only once they
	    		// are set here.
	    		serviceClient.setOptions( options );
	    	}

	    	return serviceClient;
	    }	
	

}
