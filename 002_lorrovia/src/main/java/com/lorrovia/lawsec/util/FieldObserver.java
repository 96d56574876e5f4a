package com.lorrovia.lawsec.util;

import java.io.IOException;

/**
 * <p>Title: lsf-xml</p>
 * <p>Description: Provide an interface for classes that want to be notified when a parser encounters
 * certain editable portions of the XML.  It can also return data to the parser to replace fields with</p>
 */
public interface FieldObserver
{
	/**
	 * This method is invoked to request a forms designer to notify the observing class that 
	 * it has encountered an item of data that should be converted to an editable field.<p>
	 * Generally this method will be called as a result of parsing new form data.
	 * @param dataURL
	 * @param defaultData
	 * @param dataType
	 * @return the defaultData if the observer doesn't handle this data or the appropriate return value if it does.
	 * @throws IOException
	 */
	public String fieldData(String dataURL, String defaultData, String dataType) throws IOException;
	
	/**
	 * Returns the relevant string.
	 */
	public String getIsSecuredFunction(int i);
	/**
	 * Interface fields are implicitly static and final. An implementing class that declares its
	 * own WhatStr hides this one.
	 */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/FieldObserver.java,v 1.3.6.1 2006/12/19 20:01:47 devuser1 Exp $";
    
}
