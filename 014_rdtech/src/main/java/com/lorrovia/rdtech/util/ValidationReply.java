package com.lorrovia.rdtech.util;

/** 
 * A data bean that holds the reply to a request to validate a dataArea change.
 */
public class ValidationReply {
	
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/ValidationReply.java,v 1.1.8.1 2006/12/19 20:02:48 devuser2 Exp $";
	
   /**
    * Until set by the validator: no error, field -1, no message.
    */
   public boolean error = false;
   public int fieldNumber = -1;
   public String message = null;
}
