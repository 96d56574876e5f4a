package com.lorrovia.lawrm.api;

/**   
 * This is the locale manager interface.
 */
public interface IRMLocaleManager
{     
	/**
	 * This constant is the only member, so implementing the interface requires no methods.
	 */
	static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMLocaleManager.java,v 1.2.6.1 2006/12/19 18:54:48 devuser Exp $";


   
}// end IRMLocaleManager interface
