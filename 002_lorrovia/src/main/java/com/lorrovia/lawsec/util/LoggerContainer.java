package com.lorrovia.lawsec.util;

/**
 * Implemented by objects that expose the LawsecLogger associated with them.
 */
public interface LoggerContainer
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LoggerContainer.java,v 1.3.6.1 2006/12/19 20:01:47 bjones Exp $";
	
  /*
   * Returns the logger that is associated with this object.
   */ 
  public LawsecLogger getLogger();      
}
