package com.lorrovia.security.ids;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.LawsonServiceImpl;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.common.SecurityMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OriginatingURLValidator {
	public OriginatingURLValidator(){
	}
	
	private static volatile Set<String> validHostNames = new HashSet<String>();
	
	private static Set<String> getHostNameList(){
		return validHostNames;
	}

	public static void initialize(SecurityContext secCtx)
		throws GeneralLawsonSecurityException 
	{
		if(validHostNames == null || validHostNames.isEmpty()){
			if(validHostNames == null)
				validHostNames = new HashSet<String>();
			
			loadServiceNames(null,secCtx);
		}
	}
	
	/**
	 * Retrieve the host names of all services and their HTTP endpoints and store them, lower-cased, in the host name set.
	 * 
	 */
	private static synchronized void loadServiceNames(SecurityWebRequestContext webReqContext,SecurityContext secCtx)
		throws GeneralLawsonSecurityException 
	{
		
		if(validHostNames == null){
			validHostNames = new HashSet<String>();
		}
		Set<String> hostNames = new HashSet<String>();
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
		LawsonServiceManager serviceManager = mf.getServiceManager(secCtx);

		List serviceList = serviceManager.getAllServices(secCtx);
		String fqdn = null;
		for (int i = 0; i < serviceList.size(); i++){
			try{
				Object o = serviceList.get(i);
				if (o instanceof LawsonServiceImpl)
				{
					LawsonServiceImpl serviceImpl = (LawsonServiceImpl) o;
					fqdn = serviceImpl.getFQDN();
					fqdn = fqdn.toLowerCase();
					if(!hostNames.contains(fqdn)){
						hostNames.add(fqdn);
					}
					List httpEndPoints = serviceImpl.getHTTPEndPoints();
					for (int j = 0; j < httpEndPoints.size(); j++){
						Object o2 = httpEndPoints.get(j);
						if (o2 instanceof HTTPEndpoint){
							HTTPEndpoint httpEndPoint = (HTTPEndpoint) o2;
							fqdn = httpEndPoint.getFQDN();
							fqdn = fqdn.toLowerCase();
							if(!hostNames.contains(fqdn)){
								hostNames.add(fqdn);
							}
						}
					}
				}
			}catch(GeneralLawsonSecurityException e){
				//catch it and dont do anything.
			}
		}
		validHostNames = hostNames;
    }
	
	/**
	 * reset and reload your hostname list
	 *
	 */
	private static synchronized void reloadServiceNames(SecurityWebRequestContext webReqContext,SecurityContext secCtx)
	 throws GeneralLawsonSecurityException
	{
		//loadServiceNames builds a new instance so the old list can be garbage collected
		loadServiceNames(webReqContext, secCtx);
	}
	
	/**
	 * Check that the host of the originating URL belongs to a known service.
	 */
	public static boolean validateURL(SecurityWebRequestContext webReqContext, SecurityContext secCtx)
		throws GeneralLawsonSecurityException 
	{
		boolean hostOk = false;
		String processedUrl = webReqContext.getOriginatingURLParameter(false);
		if(processedUrl == null){
			return true;
		}
		processedUrl = processedUrl.toLowerCase();
		
		/*
		 * loadServiceNames(...) is synchronized. and since getHostNameList will 
		 * always return a set, none of the future checks will fail. 
		 */
		synchronized(OriginatingURLValidator.class){
			if(getHostNameList() == null || getHostNameList().size() == 0){
				loadServiceNames(webReqContext, secCtx);
			}
		}
		
		processedUrl = processedUrl.replace("http://", "");
		processedUrl = processedUrl.replace("https://", "");
		//nothing left after removing the scheme: accept it.
		if(processedUrl.length() == 0){
			return true;
		}
		
		//name:port
		String[] urlSplit = processedUrl.split("/");
		if(urlSplit.length == 0){
			return true;
		}
		//the first segment holds name:port
		String authority = urlSplit[0].substring(urlSplit[0].lastIndexOf('@') + 1);
		String[] fqdnWithPort = authority.split(":");
		if(fqdnWithPort.length == 0){
			return true;
		}
		String fqdn = "";
		
		//host name without the port
		fqdn = fqdnWithPort[0];
		
		if(getHostNameList() == null || getHostNameList().size() == 0){
			throw new GeneralLawsonSecurityException(new Message(SecurityMessages.class, "security.authen.ILLEGAL_URL"));
		}
		if(getHostNameList().contains(fqdn)){
			hostOk = true;
		}
		if(!hostOk){
			//unknown host: reload the list in case services were added
			synchronized(OriginatingURLValidator.class){
				reloadServiceNames(webReqContext, secCtx);
			}
			if(getHostNameList() == null || getHostNameList().size() == 0){
				throw new GeneralLawsonSecurityException(new Message(SecurityMessages.class, "security.authen.ILLEGAL_URL"));
			}
			if(getHostNameList().contains(fqdn)){
				hostOk = true;
			}
		}
		
		if(!hostOk){
			return false;
		}
		return true;
	}

	/**
	 * Check that the given URL is absolute and names the host of a known service (the list is read
	 * again once when the host is not in it). A URL that does not parse gives false.
	 */
	public static boolean isKnownHost(String url, SecurityContext secCtx)
		throws GeneralLawsonSecurityException
	{
		String host = null;
		try{
			host = new URI(url).getHost();
		}catch(URISyntaxException e){
			return false;
		}
		if(host == null){
			return false;
		}
		host = host.toLowerCase();
		synchronized(OriginatingURLValidator.class){
			if(!getHostNameList().contains(host)){
				reloadServiceNames(null, secCtx);
			}
		}
		return getHostNameList().contains(host);
	}
}
