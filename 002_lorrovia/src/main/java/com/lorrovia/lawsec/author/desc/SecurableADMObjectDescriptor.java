package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * A securable object descriptor that offers a list of administration actions.
 */
public interface SecurableADMObjectDescriptor extends SecurableObjectDescriptor {
	/**
	 * Implementations in this package return getAdmActList as a String[][] of label and action
	 * code pairs. It is declared as Object, so callers must cast.
	 */
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/SecurableADMObjectDescriptor.java,v 1.3.6.1 2006/12/19 18:56:33 devuser3 Exp $";
	
	/**
	 * Get the list of securable actions to be displayed on Admin UI for an object resource belonging to this descriptor.
	 */
	Object getAdmActList() throws LocalizedException;

}
