package com.lorrovia.security.interfaces;

import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.spi.LawsonPrincipalResolverException;

import javax.servlet.http.HttpServletRequest;

/**
 * LawsonPrincipalResolvers are responsible for resolving a protected resource's
 * request object to a user principal name.
 */
public interface LawsonPrincipalResolver {

  /**
   * Both values share the "security.authen.plugins." prefix and are plain strings, so changing the
   * text is not caught at compile time by anything that matches on them.
   */
  public static final String PRINCIPAL_NOT_VALID        = "security.authen.plugins.PRINCIPAL_NOT_VALID";
  public static final String PRINCIPAL_NOT_FOUND        = "security.authen.plugins.PRINCIPAL_NOT_FOUND";
  
  /**
   * Initializes the LawsonPrincipalResolver plugin
   * @param configFile String containing path to the plugin's configuration file.
   * @param messageProducer SecurityMessageProducer implementation to emit log,audit, trace messages.
   */
  public boolean initialize(String configFile, SecurityMessageProducer messageProducer) 
    throws LawsonPrincipalResolverException;

  /**
   * Returns the user principal name for a request.
   * @param request HttpServletRequest object that correlates to a protected resource invocation.
   * @return user principal name that corresponds to the resource invocation.
   * @throws LawsonPrincipalResolverException if one occurs.
   */
  public String getUserPrincipalName(HttpServletRequest request) throws LawsonPrincipalResolverException;
  
  /**
   * Gets the version of a LawsonPrincipalResolver.
   * @return String containing the plugin's version.
   */
  public String getVersion();
  
  /**
   * Cleans the cache of a LawsonPrincipalResolver.
   * @return boolean indicating whether the plugin's
   * cache was cleaned.
   */
  public boolean clearCache();
  
}
