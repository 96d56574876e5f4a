package com.lorrovia.lawsec.util;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * <br>DESC: Wrapper interface around org.w3c.dom.DOMParser to allow unit 
 * <br>        testing
 * 
 */
public interface DOMParserWrapper
{
	/**
	 * Implementations parse either an InputSource or a URI string; both throw plain Exception, so
	 * callers must catch broadly.
	 */
	public Document parse(InputSource is) throws Exception;
    public Document parse(java.lang.String uri) throws Exception;
	
	/**
	 * Sets a SAX feature on the wrapped parser.
	 */
	public void setFeature(String featureId, boolean state) throws SAXNotRecognizedException, SAXNotSupportedException;

	// What String for ident command
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/DOMParserWrapper.java,v 1.3.6.1 2006/12/19 20:01:47 devuser1 Exp $";
	
} // interface DOMParserWrapper
