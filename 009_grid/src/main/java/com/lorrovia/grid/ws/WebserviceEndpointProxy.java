package com.lorrovia.grid.ws;

import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Restricted;
import com.lorrovia.grid.proxy.adapter.http.ConnectionEntryInfo;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;

import java.io.IOException;
import java.io.InputStream;

public interface WebserviceEndpointProxy {

	public static final String FILE_VERSION = "$Revision: 7573 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/ws/WebserviceEndpointProxy.java $";

	public WebServiceResponse invoke(ConnectionEntryInfo connectionEntryInfo, WebServiceRequest request) 
		throws ProxyException, IOException, WebServiceException;

	public @Restricted InputStream getWSDL()
		throws ProxyException, WebServiceException;

	// ---------------------------------------------------------------------
	// Exceptions
	// ---------------------------------------------------------------------
	public static class WebServiceException
		extends Exception
	{
		private static final long serialVersionUID = 1L;

		public WebServiceException(String s) {
			super(s);
		}
	}
	
	// ---------------------------------------------------------------------
	// Keys
	// ---------------------------------------------------------------------
	public static class Keys
	{
		/**
		 * Takes the module key from ModuleContext.getCurrent().
		 */
		public static KeySet createKeySetCurrentModule(String address) {
			return createKeySet(ModuleContext.getCurrent().getModuleKey(), stripAddress(address));
		}

		public static KeySet createKeySet(ModuleKey moduleKey, String address) {
			return KeySet.createDefault(moduleKey.toString())
			.add("path", stripAddress(address));
		}
		
		/**
		 * With a null address the expression matches on the module key alone, so any path
		 * qualifies.
		 */
		public static KeyExpr createKeyExpr(ModuleKey moduleKey, String address) {
			KeyExpr keyExpr = KeyExpr.fromKey(moduleKey.toString());
			if ( address != null )
				keyExpr = keyExpr.and(KeyExpr.equals("path", stripAddress(address)));
			return keyExpr;
		}
		
		public static KeyExpr createKeyExpr(String app, String module, String address) {
			// Builds the module key from the app and module names, then applies the same path rule
			// as the overload above.
			KeyExpr keyExpr = KeyExpr.fromKey(new ModuleKey(app, module).toString());
			if ( address != null )
				keyExpr = keyExpr.and(KeyExpr.equals("path", stripAddress(address)));
			return keyExpr;
		}

		private static String stripAddress(String address) {
			if ( address.startsWith(Webservices.GRID_WS_URI_IDENT) )
				return address.substring(Webservices.GRID_WS_URI_IDENT.length());
			return address;
		}	
	}

}
