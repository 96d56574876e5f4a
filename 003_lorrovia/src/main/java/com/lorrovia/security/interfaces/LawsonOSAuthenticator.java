/*
 * Declares two ways to obtain a primordial SecurityContext, with or without Properties, each able
 * to throw GeneralLawsonSecurityException.
 */
package com.lorrovia.security.interfaces;

import java.util.Properties;

public interface LawsonOSAuthenticator
{
  String NO_GEN_ACCESS = "NO_GEN_ACCESS";
  public SecurityContext getPrimordialContext() throws GeneralLawsonSecurityException;
  public SecurityContext getPrimordialContext(Properties properties) throws GeneralLawsonSecurityException;
}
