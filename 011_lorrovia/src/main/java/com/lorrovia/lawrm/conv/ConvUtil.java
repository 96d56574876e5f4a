/*
 * Helper routines for a resource conversion run: string normalisers, a lazily opened default RM
 * context, a sequence XML fragment, unique resource ID invention, validating XML parsing and a
 * cached primary service name. inventId builds candidate IDs and hands each to isIdAvailable,
 * which queries the resource manager and a static record of IDs already handed out in this JVM.
 * The static fields are shared by all callers. getDefaultRMContext opens the context that
 * closeDefaultRMContext later returns.
 */
package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class ConvUtil {
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/ConvUtil.java,v 1.3.6.1.2.3 2009/06/04 21:15:04 devuser Exp $";

	/**
	 * Upper bound on an invented ID; inventId cuts each candidate to this length before checking
	 * it.
	 */
	private static final int RMID_SIZE = 80; 
	
	private static final String JOIN_STRING = "-";
	private static final char JOIN_CHAR = '-';

	private static final String DEFAULT_CTX = "DEFAULT";

	public static final String NO_RMID_FOUND_MSG = "Failed to find an available RM ID";
	
	/**
	 * Cached between getDefaultRMContext and closeDefaultRMContext; null means no context is open.
	 */
	private static IRMContext rmCtx ;
	/**
	 * IDs handed out so far, keyed and valued by the ID itself; entries are never removed, so an
	 * ID reserved once is refused later even if it was never stored.
	 */
	private static Map usedIDs = new HashMap();
	private static String primaryServiceName = null;
	
	/**
	 * Trims, then splits on whitespace, so runs of blanks collapse to one dash and leading or
	 * trailing ones vanish: "  Ann  B Lee " becomes "Ann-B-Lee"; all-whitespace input gives "".
	 */
	public static String replaceSpaces(String str) {
		if (str == null)
			return str;
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(str.trim());
		while (st.hasMoreTokens()) {
			if (sb.length() != 0)
				sb.append(JOIN_STRING);
			sb.append(st.nextToken());
		}
		return sb.toString();
	} 

	/**
	 * Builds the context only on the first call and returns the cached one until
	 * closeDefaultRMContext clears it; the file-metadata override has to be set before
	 * getInitialContext reads the configuration.
	 */
	public static IRMContext getDefaultRMContext() throws Exception
	{
		if (rmCtx == null) {
			String env = DEFAULT_CTX.toUpperCase();
			if (Configuration.getEnv(env).isEmpty())
				throw new Exception("Name space (" + env + ") is invalid.");
			Configuration.overideEnvProp(DEFAULT_CTX,
					"com.lorrovia.lawrm.rmMetaMgr.UseMetaDataFromFile", "TRUE");
			rmCtx = RMContext.getInitialContext(DEFAULT_CTX);
		}
		return rmCtx;
	}
	  
	
	/**
	 * Replaces each character that is not a letter or digit with a dash, one for one, so the
	 * length is kept: "a.b  c" becomes "a-b--c", unlike replaceSpaces, which collapses runs.
	 */
	public static String createLDHName(String name) {
		if (name == null)
			return name;
		StringBuffer sb = new StringBuffer(name);
		for (int i = 0; i < sb.length(); i++) {
			if (!Character.isLetterOrDigit(sb.charAt(i)))
				sb.setCharAt(i, JOIN_CHAR);
		}
		return sb.toString();
	}
	
	
	/**
	 * Upper-cases both sides and scans the whole set even after a match; every element must be a
	 * String for the cast, and a null value or element throws.
	 */
	public static boolean containsCaseIgnore(Set set, String value) throws Exception {
		boolean contains = false;
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			String s = (String)iter.next();
			if (s.toUpperCase().equals(value.toUpperCase()))
				contains = true;
		}
		return contains;
	}
	
	
	/**
	 * Returns the context and clears the cache so the next getDefaultRMContext opens a fresh one;
	 * does nothing when none is open.
	 */
	public static void closeDefaultRMContext() throws Exception {
		if (rmCtx != null) {
			RMContext.returnRMContext(rmCtx);
			rmCtx = null;
		}
	}

	
	/**
	 * VALUE is one above UserMapUtil.getMaxUID(), e.g. a maximum of 41 gives 42; the service name
	 * is inserted without XML escaping.
	 */
	public static String getFormattedSequenceNumber(String serviceName) {
		StringWriter writer = new StringWriter();
		writer.write("<SEQUENCE>\n");
		writer.write("\t<SERVICE>" + serviceName + "</SERVICE>\n");
		writer.write("\t<VALUE>" + ((UserMapUtil.getMaxUID()) + 1) + "</VALUE>\n");
		writer.write("</SEQUENCE>\n");
		  
		return writer.toString();
	}

	
	/**
	 * An ID is available only if the search finds no resource with that key and usedIDs lacks it;
	 * a true answer also reserves the ID, so asking twice for the same ID gives true, then false.
	 */
	public static boolean isIdAvailable(IRMContext ctx,
			String id) throws Exception {

		boolean available = true;
		
		IRMResourceManager resMgr = ctx.getRMResourceManager();
		 
		IRMObjectDef rmObj = null;
		try {
			rmObj = ctx.getRMMetaDataManager().getRMObjectDef("lwsnRMResource");
		} catch (Exception e) {
			System.out.println("*** Could not find type lwsnRMResource");
			System.exit(1);
		}
		
		StringBuffer searchStr = new StringBuffer();
		String keyName = rmObj.getKeyField() ;
		// Filter has the form ({key}=id), with the id inserted as given.
		searchStr.append("({").append(keyName).append("}=").append(id).append(")");

		String results[] = new String[0];
		String authcodes[] = new String[0];
		
		IRMSearchResult v = resMgr.doSearch(searchStr.toString(), 
				1, results, authcodes, "lwsnRMResource", 0);
		
		// Any hit rules the ID out, so only the result size is used.
		if (v.size() != 0)
			available = false;
		else {
			// Check our own list to make sure there is no duplicate id in results.
			if (usedIDs.containsKey(id))
				available = false;
		}
		
		if (available)
			usedIDs.put(id, id);
				
		return available;
	} 
	

	/**
	 * Returns the first candidate that isIdAvailable accepts, thereby reserving it: the resource's
	 * own ID, then first initial plus last name, then full first name plus last initial, then up
	 * to 1000 random numbers. FirstName "Ann", LastName "Lee" gives "ALee", then "AnnL". When all
	 * fail it returns the NO_RMID_FOUND_MSG text instead of throwing, so callers must compare
	 * against that constant.
	 */
	public static String inventId(IRMContext ctx, IRMResource resource) throws Exception {

		StringBuffer result = new StringBuffer(resource.getId());
		
		if (result.length() > RMID_SIZE)
			result.setLength(RMID_SIZE);
		
		if (!isIdAvailable(ctx, result.toString())) {
			System.out.println("Invented resource ID " + result.toString() + " is not available");
			// Emptied so the next candidate starts from a blank buffer.
			result.setLength(0);
		} else {
		    System.out.println("Invented resource ID = " + result.toString());
			return result.toString();
		}
	

		// Requires FirstName and LastName attributes whose first values are non-empty after
		// trimming, or get(0) or charAt(0) throws.
		List vals = resource.getAttribute("FirstName");
		StringBuffer fbuf = new StringBuffer(((String)vals.get(0)).trim());
		result.append(fbuf.charAt(0));

		vals = resource.getAttribute("LastName");
		StringBuffer lbuf = new StringBuffer(((String)vals.get(0)).trim());
		result.append(lbuf);
		
		if (result.length() > RMID_SIZE)
			result.setLength(RMID_SIZE);

		
		if (!isIdAvailable(ctx, result.toString())) {
			System.out.println("Invented resource ID " + result.toString() + " is not available");
			result.setLength(0);
		} else {
		    System.out.println("Invented resource ID = " + result.toString());
			return result.toString();
		}
		
		result.append(fbuf);
		result.append(lbuf.charAt(0));

		if (result.length() > RMID_SIZE)
			result.setLength(RMID_SIZE);

		if (!isIdAvailable(ctx, result.toString())) {
			System.out.println("Invented resource ID " + result.toString() + " is not available");
			result.setLength(0);
		} else {
		    System.out.println("Invented resource ID = " + result.toString());
			return result.toString();
		}
				
		// Seeded from the current time.
		Random rand = new Random(System.currentTimeMillis());
		for(int i = 0; i < 1000; i++) {
			 result.setLength(0);
			 // Math.abs of a random int, kept to its first six characters by the next step.
			 result.append(new Integer(Math.abs(rand.nextInt())).toString());

			 /**
			  * Truncate it to 6 characters.
			  */			 
			 result.setLength(6);
			 if (!isIdAvailable(ctx, result.toString())) {
					System.out.println("Random invented resource ID (" + i + ") " + result.toString() + " is not available");
			 } else {
				    System.out.println("Invented resource ID = " + result.toString());
					return result.toString();
	         }
	    }
		result.setLength(0);
		result.append(NO_RMID_FOUND_MSG);
	    System.out.println("Invented resource ID = " + result.toString());
		return result.toString();
	}
	

	/**
	 * Produces a namespace-aware DOM with DTD validation enabled; the handler only prints warnings
	 * and validation errors to standard error, so a document that fails validation is still
	 * returned.
	 */
	public static Document toDOMDocumentWithValidation(Reader xmlReader) throws Exception {
		DocumentBuilderFactory factory;

		// Swap this class's loader in.
		ClassLoader savedLoader = Thread.currentThread().getContextClassLoader();
		if (savedLoader != null) 
			Thread.currentThread().setContextClassLoader(ConvUtil.class.getClassLoader());
		try {
			factory = DocumentBuilderFactory.newInstance();
		} catch (Exception e) {
			// Lookup failures are wrapped under the key XML_PARSE with the full stack trace text.
			throw new LSFSecurityAuthenException("XML_PARSE", new String[] { getExceptionDetails(e) });
		} finally {
			// Restore the original ClassLoader
			if (savedLoader != null) 
				Thread.currentThread().setContextClassLoader(savedLoader);
		}
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		// Do not resolve external general or parameter entities from the input.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);

		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new ErrorHandler() {
		    public void warning(SAXParseException exception) { 
		    	System.err.println("Warning : " + exception.getMessage()) ; 
		    }
		    
		    public void error(SAXParseException exception) { 
		    	System.err.println("Error : " + exception.getMessage()) ; 		    	
		    }
		    
		    public void fatalError(SAXParseException exception) { 
		    	System.err.println("FatalError : " + exception.getMessage()) ;
		    }  	
		});
		
		return builder.parse(new InputSource(xmlReader));
	}

	
	/**
	 * Finds the primary service name; it is looked up once and then cached.
	 * 
	 * @return The primary service name.
	 * 
	 * @throws LSFSecurityAuthenException
	 */
	public static String getPrimaryService()
			throws LSFSecurityAuthenException {
		// Initialises authentication and looks the name up only while the cache is null.
		if (primaryServiceName == null) {
            LawsonAuthentication.initialize();
            primaryServiceName = 
				LawsonAuthentication.getXRefInstance().getPrimaryService().getServiceName();
		}
		
		return primaryServiceName;
	}
	
	 
	/**
	 * Returns the first token before the comma in a CSV delimited list of strings.
	 * 
	 * Examples:
	 * 	asdf,qwer,zxvc produces "asdf"
	 * 
	 * Notes:
	 * 	Trims leading/trailing whitespace before string tokenizer.
	 * @param in CSV list of strings.
	 * 
	 * @return First token from list.
	 */
    public static String getFirstCSVToken(String in) {
		// Null gives null, and input of only commas or blanks gives ""; empty tokens are skipped,
		// so ",b" gives "b", and only the whole string is trimmed, so " a ,b" gives "a ".
		if (in == null)
			return in;
	
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(in.trim(), ",");
		
		if (st.hasMoreTokens())
			sb.append(st.nextToken());
		
		return sb.toString();		
    }
    
	/**
	 * The printed stack trace already begins with e.toString(), so the exception's message appears
	 * twice in the result.
	 */
	public static String getExceptionDetails(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return e.toString() + "\nStack Trace : " + sw.toString();
	}


}
