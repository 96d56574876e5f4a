package com.lorrovia.lawsec.util;

import java.util.Locale;

/**
 * This exception will be thrown in case of an error related to configuration.
 */
public class LawsonConfigurationException extends LocalizedException {

   public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsonConfigurationException.java,v 1.5.6.1 2006/12/19 20:01:47 jdoe Exp $";

   /**
    * INCORRECT_CACHE_INTERVAL
    */
   public static String INCORRECT_CACHE_INTERVAL = "INCORRECT_CACHE_INTERVAL";

   /**
    * @param msg
    */
   public LawsonConfigurationException(String msg) {
      super();
      // The text is stored as given, with no lookup.
      setMessage(msg);
   }

   /**
    * @param key
    * @param valList
    */
   public LawsonConfigurationException(String key, String valList[]) {
      // The message is looked up under category "util" with valList substituted.
      super();
      setLocalizedMsg("util", key, valList);
   }
   
   /**
    * @param thisLocale
    * @param key
    * @param valList
    */
   public LawsonConfigurationException(Locale thisLocale, String key, String valList[]) {
      super();
      // The same lookup under "util", using thisLocale.
      setLocalizedMsg("util", thisLocale, key, valList);
}
}
