package com.lorrovia.lawsec.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * This class provides the management functionality for locale-based resources used
 * by LawsonSecurity classes.
 */
public class ResourceManager {

  /**
   * The RCS version string that is loggable
   */
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/ResourceManager.java,v 1.6.6.1 2006/12/19 20:01:57 devuser2 Exp $";

    /**
     * Both getExpandedResource methods prepend this to the category, but getResource does not, so
     * "RulesEngine" becomes "com.lorrovia.lawsec.resources.RulesEngine". It is static, so a change
     * affects every thread.
     */
    public static String s_sPackagePrefix = "com.lorrovia.lawsec.resources.";

    /**
     * A static default Locale object initialized to the US locale.
     * This will be the default locale if none is explicitly set up via
     * a call to setLocale().
     */
    private static Locale s_currentLocale = Locale.US;

    /**
     * A static Hashtable containing all resource bundles that are
     * currently being used by this server.
     */
    private static Hashtable s_resources = null;
    static {
        // The cache is keyed by category name, then by locale.toString() (for example en_US), and
        // holds the FormattedResource.
        s_resources = new Hashtable();
    }

    /**
     * Get a resource of a given locale & category.
     *
     * @param resStr The resource category being requested.
     * @param thisLocale The locale of the requested resource.
     * @return The resource defined by the resStr string & a Locale object.
     * @exception MissingResourceException Thrown when the resource can't be retrieved.
     */
    public static FormattedResource getResource(String resStr, Locale thisLocale)
        throws MissingResourceException {

        // Check input parameters

        if((resStr == null) || (thisLocale == null)) {
            // The argument text fills the class-name slot and the locale text fills the key slot
            // of the exception.
            throw new MissingResourceException(
                "Invalid values passed as arguments",
                (resStr == null? "null":resStr),
                (thisLocale == null? "null":thisLocale.toString()));
        }


        Hashtable resourceForCategory = null;

        FormattedResource resourceForLocale = null;

        if(s_resources == null) {
            // We should never be here - it would mean that s_resource was not
            // properly initialized.
            throw new MissingResourceException(
                "No resource cache found. Class not properly initialized.",
                (resStr == null ? "null" : resStr),
                (thisLocale == null? "null":thisLocale.toString()));
        }

        // Attempt to get this resource from the cache

        resourceForCategory =(Hashtable)s_resources.get(resStr);

        // Fast path without the lock. Hashtable calls are individually synchronized, so these
        // reads are consistent.
        if(resourceForCategory != null) {
            resourceForLocale =(FormattedResource)resourceForCategory.get(thisLocale.toString());

            if(resourceForLocale != null) {
                // All OK, this resource category and locale already exist in
                // the cache. We can return it
                return resourceForLocale;
            }
        }

        // The lock is taken only when the category or locale is not cached yet.
        if(resourceForLocale == null) {
            // Didn't find the category in our cache The category might not
            // even exist in the hashtable, so get ready to create it.
            // We need to synchronize access to this structure, make
            // sure only one thread gets access to it

            synchronized(s_resources) {

                // Make sure nobody else setup the resource while we were
                // getting ready to set it up

                resourceForCategory =(Hashtable)s_resources.get(resStr);

                // Checked again under the lock so that two threads do not both create the category
                // table and lose one of them.
                if(resourceForCategory == null) {
                    // Still null, so we now have the hashTable to ourselves. We
                    // have to create the category
                    resourceForCategory = new Hashtable();
                    s_resources.put(resStr, resourceForCategory);
                }
                else {
                    resourceForLocale =(FormattedResource)resourceForCategory.get(thisLocale.toString());
                }

                if(resourceForLocale == null) {
                    // Create a new resource
                    resourceForLocale = new FormattedResource(resStr, thisLocale);
                    if(resourceForLocale == null) {
                        // We were unable to retrieve the resource file for this
                        // category and locale. We can't assume a default here.
                        // The caller is responsible for generating an error
                        // and displaying a message to the user.

                        throw new MissingResourceException(
                            "Unable to get resource for category " + resStr
                              + ", Locale " + thisLocale.toString(),
                            resStr, "");
                    }

                    // Stored while still holding the lock, so later callers find it on the fast
                    // path.
                    resourceForCategory.put(thisLocale.toString(), resourceForLocale);

                } // if(resourceForLocale == null)
            }
            // Here, we own the hashTable again (the reference in this thread,
            // anyway)
        } // if(resourceForLocale == null) {

        return resourceForLocale;

    } // public static  Resource getResource(String resStr, Locale thisLocale)

    /**
     * Get a resource initialized with the default locale
     *
     * @param resStr The resource category being requested.
     * @return The resource defined by the resStr string & default locale.
     * @exception MissingResourceException Thrown when the resource can't be retrieved.
     */
    public static FormattedResource getResource(String resStr)
        throws MissingResourceException {

        // Return a resource bundle initialized with the default locale

        return getResource(resStr, s_currentLocale);

    } // public static Resource getResource(String resStr)

    /**
     * Retrieve an expanded resource value for the current locale, using the given
     * expansion values.
     *
     * @param category Specifies the category of the resource being requested.
     * @param resIdent Specifies the resource identity, which determines which resource within
     *                 the category is being requested.
     * @param expVal Specifies an array of expansion values.
     * @return The expanded resource value.
     * @throws java.util.MissingResourceException
     */
    public static String getExpandedResource(
      String category,
      String resIdent,
      String [] expVal)
        throws MissingResourceException
    {

      // Ensure the category is defined.

      if(category == null) {
        throw new MissingResourceException(
          "No resource category provided",
          "",
          "");
      }

      // Ensure the locale has been set.

      if(s_currentLocale == null) {
        // Reachable only after setLocale(null).
        throw new MissingResourceException(
          "Current locale not set for resource manager",
          "category",
          (resIdent == null ? "" : resIdent));
      }

      // Retrieve the resource for the category and current default locale.

      FormattedResource tmpRes = getResource(s_sPackagePrefix+category,s_currentLocale);

      // Retrieve the resource from the category

      return tmpRes.getExpandedResource(resIdent, expVal);
    }

    /**
     * Retrieve an expanded resource value for a given locale
     *
     * @param category The resource category being requested.
     * @param thisLocale The locale to use; the current locale if null.
     * @param resIdent The resource identity within the category.
     * @param expVal The expansion values.
     * @return The expanded resource value.
     * @exception MissingResourceException Thrown when the resource can't be retrieved.
     */
    public static String getExpandedResource(String category,Locale thisLocale,String resIdent, String [] expVal)
        throws MissingResourceException {

      // Ensure we have everything we need to generate this value.

      if(category == null) {
        throw new MissingResourceException(
          "No resource category provided",
          "",
          "");
      }

      // If no locale was specified, use the default

      if(thisLocale == null)
        return getExpandedResource(category,resIdent,expVal);

      // Get the the resource for this category from the cache

      FormattedResource tmpRes = getResource(s_sPackagePrefix+category,thisLocale);

      // Retrieve the expanded value from the resource.

      return tmpRes.getExpandedResource(resIdent, expVal);
    }

    /**
     * Set the default Locale
     *
     * @param val The Locale to set
     */
    public static void setLocale(Locale val) {

        // The value is static and unsynchronized, so the change applies to all later lookups in
        // every thread. Null makes the default-locale lookups throw MissingResourceException.
        s_currentLocale = val;

    } // public static void setLocale(Locale val)

    /**
     * Returns the default Locale
     *
     * @return The Locale being used
     */
    public static Locale getLocale() {
        return(s_currentLocale);
    }

    /**
     * Set a new resource package prefix location for this invocation.
     *
     * @param val The prefix to use.
     */
    public static void setPackagePrefix(String val) {
        // A null prefix throws NullPointerException here.
        s_sPackagePrefix = new String(val);
    }

    /**
     * Get the the current package prefix being used.
     *
     *@return String The package prefix to be used.
     */
    public static String getPackagePrefix() {
        return s_sPackagePrefix;
    }
}
