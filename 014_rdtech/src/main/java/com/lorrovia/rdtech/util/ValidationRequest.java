package com.lorrovia.rdtech.util;

/**
 * A data bean that represents a request to validate a dataArea change.
 */

public class ValidationRequest {

   public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/ValidationRequest.java,v 1.1.8.1 2006/12/19 20:02:48 devuser2 Exp $";
   
   /**
    * All fields start null and are public, with no checks on what the caller fills in.
    */
   public String dataArea = null;
   public String token = null;
   public String userName = null;
   public String jobName = null;
   public String params = null;
}
