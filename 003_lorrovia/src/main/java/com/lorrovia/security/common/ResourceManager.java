package com.lorrovia.security.common;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

import java.util.UUID;

/**
 * Process-wide cache holding one FormattedResource per category and Locale.toString() pair; the
 * state is static and shared by all callers.
 */
public class ResourceManager
{
  /** The package prefix we use to store our resources. */
  public static String s_sPackagePrefix = "com.lorrovia.lawsec.resources.";

  private static Locale s_currentLocale = null;
  private static Hashtable s_resources = null;

  static
  {
    s_resources = new Hashtable();
  }

  /**
   * This method should always be used to get the current Resource for specified
   * category and Locale.
   * @param resStr The resource category we are using
   * @param thisLocale The Locale to use
   * @return FormattedResource handle
   * @exception java.util.MissingResourceException if the given resStr and
   * thisLocale are invalid or not set up.
   */
  public static FormattedResource getResource(String resStr,
                                              Locale thisLocale)
    throws MissingResourceException
  {
    Object resourceForCategory = null;
    Object resourceForLocale = null;

    // Null or blank arguments are reported as MissingResourceException, not NullPointerException.
    if (resStr == null || resStr.trim().equals("")
        || thisLocale == null)
      {
        throw new MissingResourceException("Invalid values passed as arguments", 
                                           resStr == null ? "null" : "\"" + resStr + "\"",
                                           thisLocale == null ? "null" : thisLocale.toString());
      }

    if (s_resources == null)
      throw new MissingResourceException("No resource cache found. Class not properly initialized.",
                                         resStr, thisLocale.toString());

    // Fast path without the lock; each Hashtable get is individually synchronized.
    resourceForCategory = s_resources.get(resStr);
    if (resourceForCategory != null)
      {
        // Inner tables are keyed by Locale.toString(), for example "en_US", not by the Locale
        // object.
        resourceForLocale = ((Hashtable)resourceForCategory).get(thisLocale.toString());
        if (resourceForLocale != null)
          return (FormattedResource)resourceForLocale;
      }

    if (resourceForLocale == null)
    {
      // Locking the outer table keeps two threads from each creating and storing a table for the
      // same category.
      synchronized(s_resources)
      {
        // Checked again under the lock because another thread may have added the category since
        // the first lookup.
        resourceForCategory = s_resources.get(resStr);
        if (resourceForCategory == null)
        {
          resourceForCategory = new Hashtable();
          s_resources.put(resStr, resourceForCategory);
        }
        else
          resourceForLocale = ((Hashtable)resourceForCategory).get(thisLocale.toString());

        if (resourceForLocale == null)
        {
          resourceForLocale = new FormattedResource(resStr, thisLocale);
          if (resourceForLocale == null)
            throw new MissingResourceException("Unable to get resource for category " 
                                               + resStr + ", Locale " +thisLocale.toString(), 
                                               resStr, "");
          ((Hashtable)resourceForCategory).put(thisLocale.toString(), resourceForLocale);
        }
      }
    }

    return (FormattedResource)resourceForLocale;
  }

  /**
   * This method will use the current Locale as set up in setLocale().
   * @param resStr The resource category
   * @return FormattedResource
   * @exception java.util.MissingResourceException if resStr is invalid or not
   *              set up, or if the current Locale is not set.
   */
  public static FormattedResource getResource(String resStr)
    throws MissingResourceException
  {
    // Until setLocale has been called, s_currentLocale is null and this throws
    // MissingResourceException.
    return getResource(resStr, s_currentLocale);
  }
  

  /**
   * This method will call FormattedResource.getExpandedResource, using
   * current Locale as defined locale.
   */
  public static String getExpandedResource(String category, String resIdent, String[] expVal)
    throws MissingResourceException
  {
    if (category == null || category.trim().equals(""))
    {
      throw new MissingResourceException("No resource category provided", "", "");
    }

    if (s_currentLocale == null)
    {
       throw new MissingResourceException("Current locale not set for resource manager",
                                          "category",
                                           resIdent == null ? "" : "\"" + resIdent + "\"");
    }

    // add the default package prefix to get resource
    FormattedResource tmpRes = getResource(s_sPackagePrefix + category, s_currentLocale);
    
    // call FormattedResource.getExpandedResource
    return( tmpRes.getExpandedResource(resIdent, expVal) );
  }

  public static String getExpandedResource(String category, Locale thisLocale,
                                           String resIdent, String[] expVal)
    throws MissingResourceException
  {
    if (category == null)
      throw new MissingResourceException("No resource category provided", "", "");

    // A null locale falls back to the current locale, including the blank-category check of that
    // overload.
    if (thisLocale == null)
      return getExpandedResource(category, resIdent, expVal);

    // add the default package prefix to get resource
    FormattedResource tmpRes = getResource(s_sPackagePrefix + category,
                                          thisLocale);
    
    // call FormattedResource.getExpandedResource
    return( tmpRes.getExpandedResource(resIdent, expVal) );
  }

  public static void setLocale(Locale val)
  {
    s_currentLocale = val;
  }

  public static Locale getLocale()
  {
    return s_currentLocale;
  }

  public static void setPackagePrefix(String val)
  {
    // A null val throws NullPointerException and leaves the old prefix unchanged.
    s_sPackagePrefix = new String(val);
  }

  public static String getPackagePrefix()
  {
    return s_sPackagePrefix;
  }

  //Get Unique id
  public static String getUniqueID1() {
   UUID id = UUID.randomUUID();
   return id.toString();
  }

}
