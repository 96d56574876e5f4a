/*
 * Checked exception raised while loading SSO configuration data, as ConfigData does for parse
 * failures, missing nodes and missing required properties. Each of its four constructors passes
 * straight to the matching one in Exception.
 */
package com.lorrovia.lawsec.authen.httpconnection;

/**
 * <p><b><font face="Verdana" size="1">LHC ConfigDataException</font></b></p>
 */
class ConfigDataException extends Exception {
   public static final String WhatStr = 
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/ConfigDataException.java,v 1.4.6.1 2006/12/19 18:55:38 jsmith Exp $";

   public ConfigDataException() {
      super();
   }

   public ConfigDataException(String message) {
      super(message);
   }

   public ConfigDataException(String message, Throwable cause) {
      super(message,cause);
   }

   public ConfigDataException(Throwable cause) {
      super(cause);
   }
}
