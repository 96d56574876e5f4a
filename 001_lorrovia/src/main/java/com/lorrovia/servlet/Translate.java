/*
 * Servlet that translates the text of phrase elements in an XML document and returns the document
 * as XML, handling GET and POST the same way. After authentication, it reads a file under the web
 * root when both path and language are given, and otherwise reads the XML from the request body or
 * query string. The document's language comes from the language parameter or from the Translate
 * element's language attribute. The response is always text/xml with an ISO-8859-1 declaration,
 * and errors are formatted as XML.
 */
package com.lorrovia.servlet;

import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.util.StringUtil;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.EliXML;
import com.lorrovia.util.eli.txlt.TranslationElementContainer;
import com.lorrovia.util.eli.txlt.Translator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Translate extends EliBaseServlet {

	/** Class Version */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/Translate.java,v 1.6.2.1 2006/12/19 18:31:22 builduser Exp $";

	public static String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException 
	{
		doPost(request, response);
	} 

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
	throws IOException, ServletException 
	{
		String responseData = "";
		try {
			AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
			request = getAuthenticatedRequest(authenManager, request, response);
			if (request == null) { return; }

			String msgsPath = request.getParameter("path");
			String lang = request.getParameter("language");

			// Upper-casing means "fr" and "FR" select the same translator.
			if (lang != null) { lang = lang.toUpperCase(); }

			// Both parameters are required for the file route; with only one, the request is
			// treated as a streamed document.
			if ((msgsPath != null) && (lang != null)) {
				log.debug("process local file");
				responseData = processLocalFile(lang, msgsPath);
			} else {
				log.debug("process remote stream");
				responseData = processRemoteStream(request);
			}

			if(log.isDebugEnabled()){
				log.debug("path=" + msgsPath);
				log.debug("language=" + lang);
				log.debug(responseData);
			}

		} catch(Throwable t) {
			responseData = ExceptionXmlFormat.format(t);
			log.error("", t);
		} finally {
			// Headers and output are set in finally, so error responses are sent as text/xml too.
			response.setContentType("text/xml");
			setCacheControlHeaders(response);
			writeResponse(request, response, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + responseData);
		}
	} // doPost

	private String processLocalFile(String language, String path) throws Exception {
		// The root is canonicalized so that isWithin compares it against canonical paths of the
		// requested file.
		File base = new File(StringUtil.fixPath(IOSWEBROOTDIR + System.getProperty("file.separator"))).getCanonicalFile();
		File fil = new File(StringUtil.fixPath(IOSWEBROOTDIR + System.getProperty("file.separator") + path));
		String message;

		// The containment check runs first, so a path such as "../x.xml" that escapes the root
		// gets the same "does not exist" message as a missing file, returned in place of
		// translated XML.
		if (!isWithin(base, fil) || !fil.exists()) {
			message = "\"" + fil.getPath() + "\" does not exist.";
			log.debug("message=" + message);
		} else {
			FileInputStream fis = new FileInputStream(fil);
			message = translateMsgs(fis, language);
		}

		return message;

	} // processLocalFile

	/**
	 * Walks up the canonical parents of fil until it meets base; base /web and file
	 * /web/msgs/a.xml match at the second parent, and the root itself counts as within.
	 */
	private static boolean isWithin(File base, File fil) throws IOException {
		File f = fil.getCanonicalFile();
		while (f != null) {
			if (f.equals(base)) { return true; }
			f = f.getParentFile();
		}
		return false;
	} // isWithin

	private String processRemoteStream(HttpServletRequest req) throws Exception {
		String retStr = "";
		InputStream is = req.getInputStream();

		// A POST, or a GET with no query string, reads the body; a GET with a query string parses
		// the raw query string itself as the XML document.
		if (!"GET".equalsIgnoreCase(req.getMethod()) || req.getQueryString() == null) {
			retStr = translateMsgs(is, null);
		} else {
			String qry = req.getQueryString();
			ByteArrayInputStream bais = new ByteArrayInputStream(qry.getBytes());
			retStr = translateMsgs(bais, null);
		}

		return retStr;
	} // processRemoteStream


	private String translateMsgs(InputStream is, String language) throws Exception {
		// Get the XML's DOM document
		Document d = EliXML.getDocument(is);

		String retStr = EliXML.serializeNode(d);
		NodeList selectedNodes = XPathAPI.selectNodeList(d, "//phrase");
		int numNodes = selectedNodes.getLength();

		// Fill up the container with all the phrase text to be translated
		TranslationElementContainer container = new TranslationElementContainer();
		for (int i=0; i<numNodes; i++) {
			// Only the first child of each phrase is read, and the node itself goes into the
			// container along with its text.
			Node nd = selectedNodes.item(i).getFirstChild();
			String strName = nd.getNodeValue();
			if (strName != null) {
				if (log.isDebugEnabled()) { log.debug("Translate -> txlt node: " + strName); }
				container.addPhrase(strName, nd);
			}
		}

		String lang = language;

		// pass in the attribute lang if not overridden
		Node langNode = XPathAPI.selectSingleNode(d, "//Translate/@language");
		// A supplied language overrides the attribute and is written back into it, so the output
		// records the language used.
		if (lang == null) {
			lang = langNode.getNodeValue();
		} else {
			langNode.setNodeValue(lang);
		}

		// Send translation request off for processing
		Translator.getInstance(lang).translate(container);

		// Serialized after the translate call, so any changes made through the DOM nodes held by
		// the container appear in the result.
		retStr = EliXML.serializeNode(d);

		return retStr;
	} // translateMsgs

} // Translate
