package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;

/**
 * Implementers must provide getMISocket as well as every LawsonServiceManager method.
 */
public interface MIServiceManager extends LawsonServiceManager {
  /**
   * Hides the inherited LawsonServiceManager.WhatStr, which stays reachable by its qualified name.
   */
  static final public String WhatStr = "@(#)$Header$";

  /**
   * Returns the MI service for the given product line and MI distinguished name.
   *
   *  @param ctx the security ctx
   *  @param productline the "MI ServiceName"
   *  @param dn the MI-dn
   *
   *  @return the MI service
   *  @throws GeneralLawsonSecurityException thrown on any unexpected problem
   */
 public LawsonService getMISocket(SecurityContext ctx,  
                                  String productline, String dn)  // product line, MI instance
 throws GeneralLawsonSecurityException;
} // MIServiceManager
