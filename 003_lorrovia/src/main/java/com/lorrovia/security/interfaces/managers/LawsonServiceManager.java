package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.List;

/**
 * Members without a modifier are still public, as in any interface. getLoginScheme matches the
 * LawsonLoginSchemeManager signature, so one method in a class implementing both satisfies both.
 */
public interface LawsonServiceManager {
  /**
   * Interface fields are implicitly public static final. As a String constant this value is
   * inlined into callers, so changing it needs those callers recompiled.
   */
  static final public String WhatStr = "@(#)$Header$";

  /*
   * Returns the service for the given service name (name of the service in security).
   */
  LawsonService getServiceForName(SecurityContext ctx, String serviceName)
  throws GeneralLawsonSecurityException;

  /*
   * Returns the service for the given service name; autoProvision requests that the service
   * be auto provisioned.
   */
  LawsonService getServiceForName(SecurityContext ctx, String serviceName, boolean autoProvision)
  throws GeneralLawsonSecurityException;

  /*
   * Returns true if the current service is marked as a domain manager, false otherwise
   */
  boolean isServiceADomainManager(SecurityContext ctx, String serviceName)
  throws GeneralLawsonSecurityException;

  /*
   * Returns all services.
   */
  List getAllServices(SecurityContext ctx)
  throws GeneralLawsonSecurityException;

  /**
   * Returns the login scheme for the provided service.
   */
  public LawsonLoginScheme getLoginScheme(SecurityContext ctx, LawsonService service)
  throws GeneralLawsonSecurityException;

  /**
   * this method gives list of all interactive os services.
   * 
   * @return List of interactive os services.
   */
  public List getAllInteractiveOSServices(SecurityContext ctx)
      throws GeneralLawsonSecurityException;

  /**
   * Returns the data of the given service as a string.
   */
  String loadServiceData(SecurityContext ctx, String serviceName)
      throws GeneralLawsonSecurityException;
} // LawsonServiceManager
