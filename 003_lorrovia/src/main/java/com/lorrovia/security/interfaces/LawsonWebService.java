/*
 * Declares how to read a web service's host name, ports and page URLs, each resolved through a
 * SecurityContext. The related-host variants also take an HTTPEndpointGroup. Every method declares
 * GeneralLawsonSecurityException, and the protocol constants and the two no-argument methods match
 * those on LawsonService.
 */
package com.lorrovia.security.interfaces;

public interface LawsonWebService {
  /**
   * Ports come back as Strings, not numbers, so parse them before any numeric use.
   */
  public abstract String getFQDN(SecurityContext context) throws GeneralLawsonSecurityException;

  public abstract String getHTTPPort(SecurityContext context)
          throws GeneralLawsonSecurityException;

  public abstract String getHTTPSPort(SecurityContext context)
          throws GeneralLawsonSecurityException;
  
  public abstract String getHomePageURL(SecurityContext context)
          throws GeneralLawsonSecurityException;
  
  public abstract String getLoginPageURL(SecurityContext context)
          throws GeneralLawsonSecurityException;

  /**
   * The page URL getters share one shape: a SecurityContext goes in and a String URL comes out.
   */
  public abstract String getLoggingInPageURL(SecurityContext context)
          throws GeneralLawsonSecurityException; 

  public abstract String getLoginDonePageURL(SecurityContext context)
          throws GeneralLawsonSecurityException;

  public abstract String getLogOutPageURL(SecurityContext context)
          throws GeneralLawsonSecurityException;

  public abstract String getLoggingOutPageURL(SecurityContext context)
          throws GeneralLawsonSecurityException;

  public abstract String getLoggedOutPageURL(SecurityContext context)
          throws GeneralLawsonSecurityException;

  public abstract String getServiceURL(SecurityContext context)
          throws GeneralLawsonSecurityException;

  public abstract String getTimedOutPageURL(SecurityContext context)
          throws GeneralLawsonSecurityException;

  public abstract String getAuthenticationErrorPageURL(SecurityContext context)
          throws GeneralLawsonSecurityException;

  /**
   * Performs the same lookups as getFQDN and the port getters, narrowed by the given
   * HTTPEndpointGroup.
   */
  public abstract String getRelatedFQDN(SecurityContext context, HTTPEndpointGroup hte)
          throws GeneralLawsonSecurityException;

  public abstract String getRelatedHTTPPort(SecurityContext context, HTTPEndpointGroup hte)
          throws GeneralLawsonSecurityException;

  public abstract String getRelatedHTTPSPort(SecurityContext context, HTTPEndpointGroup hte)
          throws GeneralLawsonSecurityException;
  
  public static final String PROTOCOL_HTTP_ONLY          = "HTTP_ONLY"         ;
  public static final String PROTOCOL_HTTPS_ONLY         = "HTTPS_ONLY"        ;
  public static final String PROTOCOL_HTTPS_SENSITIVE_ONLY = "HTTPS_SENSITIVE_ONLY";

  /**
   * These two take no SecurityContext, unlike the other methods in this interface.
   */
  String getServiceProtocol() throws GeneralLawsonSecurityException;
  
  boolean hasOwnSSOPages() throws GeneralLawsonSecurityException;

}
