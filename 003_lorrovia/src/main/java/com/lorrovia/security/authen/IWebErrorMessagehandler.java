/*
 * Writes message pages and error pages for a web request, each built from either an exception or
 * two message strings.
 */
package com.lorrovia.security.authen;

public interface IWebErrorMessagehandler {

	void writeMsgPage(SecurityWebRequestContext wrc, Exception e);
	
	void writeMsgPage(SecurityWebRequestContext wrc, String msg1, String msg2);
	
	void writeErrorPage(SecurityWebRequestContext wrc, Exception e);
	
	void writeErrorPage(SecurityWebRequestContext wrc, String msg1, String msg2);
}
