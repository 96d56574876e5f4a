/*
 * Produces help content for a help file in HTML or XML. It authenticates the user and reads the
 * output format from _OUT. It parses the "name|value||name|value" list in _PARMS, adding _DOMAIN
 * as a "domain" entry. The data-area folder in _FILE is replaced by its product line name when
 * that area is found through two DME lookups, and LawHelp then builds the content. Errors are
 * returned as exception XML for XML output; otherwise they are turned into HTML by the
 * helperror.xsl stylesheet with an onerror callback parameter. Cache-control headers are set on
 * every response.
 */
package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.ios.dig.db.DmeRequest;
import com.lorrovia.ios.dig.db.RecordSet;
import com.lorrovia.ios.dig.dict.Dictionary;
import com.lorrovia.ios.dig.dict.DictionaryNotFoundException;
import com.lorrovia.ios.help.LawHelp;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.xslt.LawTransform;
import com.lorrovia.util.eli.xslt.LawXsltException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.stream.StreamSource;

public class Help  extends EliBaseServlet {
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/Help.java,v 1.1.4.1.2.6 2009/11/18 06:35:01 jdoe Exp $";
   public static       String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";
   /**
    * Error code for AgentException when LawHelp raises an IOException while reading the help file.
    */
   public static final String FILE_NOT_FOUND = "FILE_NOT_FOUND";
   /**
    * Error code for AgentException when an XSLT transform fails.
    */
   public static final String XML_TRANSFORM_ERROR = "XML_TRANSFORM_ERROR";

   public void doGet(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException{

       String responseData = "";
       String _OUT = null;
       Hashtable<String, String> parms = null;

       try{
           /***
            * Authenticate the user
            ***/
           AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
           request = getAuthenticatedRequest(authenManager, request, response);
           if (request == null) return;

           /***
            * get format of output
            ***/
           _OUT = request.getParameter("_OUT");
           // A missing, empty or "html" value in any case becomes "HTML"; "xml" in any case gets
           // text/xml. Any other value is passed on unchanged with no content type set here.
           if (_OUT == null || _OUT.equals("") || _OUT.toUpperCase().equals("HTML")){
               _OUT = "HTML";
               response.setContentType("text/html");
           }
		   else if (_OUT.toUpperCase().equals("XML")){
		   		    response.setContentType("text/xml");
               }

           /***
            * get domain and parms(rootdir, onerror)
            ***/
           String _DOMAIN = null;
           _DOMAIN = request.getParameter("_DOMAIN");
           String _PARMS = null;
           _PARMS = getRequiredParameter(request, "_PARMS");
           // For example, _PARMS "rootdir|/h" with _DOMAIN "X" becomes "rootdir|/h||domain|X".
           if (_DOMAIN != null)
               _PARMS += "||domain|" + _DOMAIN;

           //get parameters
           parms = getParameters(_PARMS);
           // rootdir must be present and non-empty; otherwise a MISSING_PARAMETER error is raised.
           String _ROOTDIR = parms.get("rootdir");
           if (_ROOTDIR == null || _ROOTDIR.equals("") )
               throw new AgentException("MISSING_PARAMETER", new String[] {"rootdir"});

           /***
            * split _FILE into the data area part and the remaining path, and
            * replace the data area with its product line name when it is known.
            ***/
           String _FILE = getRequiredParameter(request, "_FILE");
		   String dataArea;
		   String product;
		   // Splits at the last slash, so "acme/page.xml" gives area "acme" and remainder
		   // "page.xml". With no slash the index is -1, so substring throws and the outer catch
		   // reports the error.
		   int slashIndex = _FILE.substring(0).lastIndexOf("/");
		   product = _FILE.substring(0, slashIndex);
		   dataArea = product;
           slashIndex = _FILE.substring(0).lastIndexOf("/");
           String remain = _FILE.substring(slashIndex + 1);
           try {
               boolean PDLFound = false;
               // The upper-cased area is looked up first among product lines through PDLSET1, then
               // among projects through PRJSET2. It counts as found if either lookup returns any
               // record.
               DmeRequest dmereq = new DmeRequest("Help", "GEN", "PRODLINE");
               dmereq.setIndexName("PDLSET1");
               dmereq.setKeyValues(new String[] { dataArea.toUpperCase() });
               Dme dme = new Dme();
               RecordSet results = dme.executeRequest(dmereq);
               PDLFound = results.size() > 0;

               if (!PDLFound) {
                   dmereq = new DmeRequest("Help", "GEN", "PROJECT");
                   dmereq.setIndexName("PRJSET2");
                   dmereq.setKeyValues(new String[] { dataArea.toUpperCase() });
                   dme = new Dme();
                   results = dme.executeRequest(dmereq);
                   PDLFound = results.size() > 0;
               }
               // This exception, or the same one from Dictionary, is caught just below and keeps
               // the original folder name in _FILE.
               if (!PDLFound)
                   throw new DictionaryNotFoundException(dataArea + " is not found.", null);

               String productLine = Dictionary.getProductLineName(dataArea);
               // For example, "acme/page.xml" whose area has product line "PL1" becomes
               // "PL1/page.xml".
               _FILE = productLine + "/" + remain;
           }
           catch (DictionaryNotFoundException e) {
               _FILE = product + "/" + remain;

           }
           String _LANG = getRequiredParameter(request, "_LANG");

           /***
            * Call LawHelp to generate help content
            * where _LANG - language, _FILE - xml file
            ***/

           try {
               // An IOException is reported as FILE_NOT_FOUND with the file path; an XSLT failure
               // is reported as XML_TRANSFORM_ERROR.
               responseData = LawHelp.getHelp(_LANG, _FILE, parms, _OUT);
           }
           catch(IOException e) {
               throw new AgentException(FILE_NOT_FOUND, new String[] {_FILE}, e);
           }
           catch (LawXsltException e){
               throw new AgentException(XML_TRANSFORM_ERROR, e);
           }
       }
       catch(Throwable t){
           log.error("", t);
           //generate exception message
           if (_OUT != null && _OUT.toUpperCase().equals("XML")){
               responseData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" +
               	ExceptionXmlFormat.format(t);
           }
           else {//if HTML
		        // parms is still null when the failure happens before _PARMS is parsed. Without an
		        // onerror entry, the callback name "HelpError" is used.
		        if (parms == null || parms.get("onerror") == null ||
                    parms.get("onerror") == ""){
	               if (parms == null) parms = new Hashtable<String, String>();
	                parms.put("onerror", "HelpError");
	            }
	            responseData = generateCallbackHtml(parms, ExceptionXmlFormat.format(t));
	    	}

       }
       finally{
           // Runs on every path, including the early return after a null authenticated request.
           setCacheControlHeaders(response);
           writeResponse(request,response,responseData);
       }
   }

	/**
	 * Splits on "||" into pairs and each pair on "|", keeping only pairs with exactly two tokens.
	 * A later duplicate name replaces an earlier one, and null input returns null. For example,
	 * "rootdir|/h||x||onerror|cb" gives rootdir=/h and onerror=cb and drops "x". The loop ends
	 * once no "||" is left, when the remainder equals the last pair.
	 */
	private Hashtable<String, String> getParameters(String _PARMS){
	    Hashtable<String, String> parms = null;
		if (_PARMS != null) {
			parms = new Hashtable<String, String> ();
			String strVar;
			String strVal;
			int i = -1;
			String pair = null;

			do {
				if ((i = _PARMS.indexOf("||")) > -1) {
					pair = _PARMS.substring(0, i);
					_PARMS = _PARMS.substring(i + 2, _PARMS.length());
				} else{
					pair = _PARMS;
				}
				if (pair != null){
					StringTokenizer st = new StringTokenizer(pair, "|");
					if (st.countTokens() == 2) {
						strVar = st.nextToken();
						strVal = st.nextToken();
						parms.put(strVar, strVal);
				    }
				}
			} while (!_PARMS.equals(pair));
		}

       return parms;
   }

   public void doPost(HttpServletRequest req,HttpServletResponse res)
       throws ServletException,IOException{
      doGet(req,res);
   }

	/**
	 * Transforms the exception XML with helperror.xsl from the classpath, passing parms as
	 * stylesheet parameters. If the transform fails, it returns exception XML for that failure
	 * instead of HTML. The error text is encoded with the platform default charset.
	 */
	private String generateCallbackHtml(Hashtable parms, String err){
		InputStream xslStream = this.getClass()
		                            .getClassLoader()
		                            .getResourceAsStream(
									"com/lorrovia/ios/help/helperror.xsl");
		StreamSource xml = new StreamSource(new ByteArrayInputStream(err.getBytes()));
		StreamSource xsl = new StreamSource(xslStream);

		try{
			return LawTransform.transform(xml, xsl, parms);

		}catch (LawXsltException e){
			return ExceptionXmlFormat.format(new AgentException(XML_TRANSFORM_ERROR, e));
		}
	}
}
