package com.lorrovia.grid.proxy.adapter.http;

/**
 * Simple class that checks that required components for http proxy are installed.
 */
public class HttpComponentsCheck {
	/** Revision tag for the class */
	static final String FILE_VERSION = "$Revision: 5883 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/adapter/http/HttpComponentsCheck.java $";

	/** 
	 * Private constructor to prevent instantiation of object.
	 */
	private HttpComponentsCheck() {
		super();
	}
	
	/**
	 * Returns true if the http proxy class is ok and usable, in other words the
	 * http components is installed.
	 * @return true if usable
	 */
	public static boolean isUsable() {
		// Loading one core HttpCore class stands in for the whole library. Any Throwable, linkage
		// and initialisation errors included, yields false instead of propagating.
		try {
			// pick core class org.apache.http.HttpResponseInterceptor
			Class.forName("org.apache.http.HttpResponseInterceptor");
			return true;
		}
		catch(NoClassDefFoundError e) {
			// class missing
			return false;
		}
		catch (Throwable e) {
			// other problem
			return false;
		}
	}
}
