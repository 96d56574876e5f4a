/*
 * Builds a Locale from the user's language, country and variant attributes, read through the
 * security context manager. It falls back to the JVM default locale when there is no context or no
 * language. Attributes are read in order, and the first missing one ends the lookup.
 */
package com.lorrovia.common.util;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.Locale;

/**
 * This is a factory for returning Locales from
 * the security context.
 */
public class LocaleFactory
{
  /**
   * Constructs a <code>Locale</code> from the language, country and
   * variant attributes in the security context.
   *
   * @param context The security context.
   */
  public static Locale getLocale(SecurityContext context)
  {
    if (context == null)
    {
      return Locale.getDefault();
    }

    try
    {
      ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
      LawsonContextManager lcm = mf.getContextManager();

      String language   = lcm.getNativeRuntimeAttribute(context.getNativeRuntimeContext(),"context.user.language");

      if(language == null) {
        return Locale.getDefault();
      }

      String country    = lcm.getNativeRuntimeAttribute(context.getNativeRuntimeContext(),"context.user.country");

      // Example: language "de" with no country gives new Locale("de"), and the variant attribute
      // is never read.
      if(country == null) {
        return new Locale(language);
      }

      String variant    = lcm.getNativeRuntimeAttribute(context.getNativeRuntimeContext(),"context.user.variant");

      if(variant == null) {
        return new Locale(language, country);
      }

      return new Locale(language,country,variant);
    }
    catch (GeneralLawsonSecurityException e)
    {    }

    // Reached only after a GeneralLawsonSecurityException, since every path inside the try
    // returns; the empty catch turns that failure into the default locale.
    return Locale.getDefault();
  }
}
