/*
 * Exception for this HTTP-connection package, built on commons-httpclient's URIException so
 * callers can catch it as one. It offers a no-argument constructor and one that takes a reason
 * string.
 */
package com.lorrovia.lawsec.authen.httpconnection;

import org.apache.commons.httpclient.URIException;

/**
 * <p><b><font face="Verdana" size="1">LHCException</font></b></p>
 */
public final class LHCException
   extends URIException {
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/LHCException.java,v 1.5.6.1 2006/12/19 18:55:38 jsmith Exp $";
   
   public LHCException() {
      super();
   }

   public LHCException(String reason) {
      super(reason);
   }
}
