package com.lorrovia.lawsec.authen.httpconnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The LHCUtil class provides utility methods for the LawsonHttpConnection
 */
class LHCUtil {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/LHCUtil.java,v 1.9.6.1.2.2 2008/05/01 21:12:15 asmith Exp $";
  
	/**
	 * Gets a list of URLs (Strings) from the login response
	 * 
	 * @param is	the input stream containing the login response
	 * @return		a Vector containing Strings of URLs
	 */
	static final Vector getUrlList(InputStream is) {
		Vector urlList = new Vector();
		
		// use a factory built without a dtd
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);			
		DocumentBuilder builder = null;

		// Get a parser to parse the XML
		try {
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new ThisErrorHandler());
		}
		catch (Exception e) {
			Log.write("Exception: " + e);
			return null;
		}
				
		// Parse the XML and return a DOM tree
		Document doc = null;
		try        {
			doc = builder.parse(is);
		}
		catch (Exception e) {
			Log.write("Exception: " + e);
			return null;  
		}
	    	
		Element root = doc.getDocumentElement();
		String rootName = root.getTagName();
		Log.write("Tag Name: " + rootName);
	
		Node n = null;
		// loop through nodes
		NodeList nl = root.getChildNodes();
		for (int i=0; i<nl.getLength(); i++) {
			n = nl.item(i);
			// only consider element nodes
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = n.getNodeName();
				String nodeText = getChildNodeValue(n);
				
				// look for a TIMEOUTURL which is the only value we want
				if ( nodeName.equalsIgnoreCase("TIMEOUTURL") ) {
					urlList.add(nodeText);
				}
			}
		}
        Log.write("Parse successful");
		
		return urlList;
	}

	/**
	 * Gets the protocol portion of a URL
	 * @param url 	a String containing a URL
	 * @return		a String containing a protocol or null
	 */
	static final String getProtocol(String url) {
		String out = null;

		if (url == null)
			return out;

		url = url.trim().toLowerCase();
		if (url.startsWith("https")) {
			out = "https";
		}
		else if (url.startsWith("http")) {
			out = "http";
		}

		return out;
	}
	
	/**
	 * Gets the host portion of a URL
	 * @param url	a String containing a URL
	 * @return		a String containing a host or null
	 */
	static final String getHost(String url) {
		String out = null;
		
		if (url==null || url.length()==0) {
			return out;
		}
		
		int ix = url.indexOf("://");
		if (ix != 4 && ix != 5) {
			return out;
		}

		String temp = url.substring(ix+3);
		int posSlash = temp.indexOf("/");
		int posColon = temp.indexOf(":");
		if (posSlash >= 0 && posColon > posSlash) posColon = -1;
		
		if (posColon < 0) {
			if (posSlash < 0) {
				out = temp;
			}
			else if (posSlash > 0) {
				out = temp.substring(0, posSlash);
			}			
		}
		else if (posColon > 0) {
			out = temp.substring(0, posColon);			
		}
			
		return out;
	}
	
	/**
	 * Gets a port in the format ":port" from a URL string
	 * @param url	a String containing the URL
	 * @return		the port in String format ":port"
	 */
	static final String getColonPort(String url) {
		String port = getPort(url);
		if (port.equals(""))
			return "";
		else
			return ":"+port;
	}

	/**
	 * Gets a port from a URL string
	 * @param url	a String containing the URL
	 * @return		the port in String format
	 */
	static final String getPort(String url) {
		// arg. validity checking omitted...
		String temp = url.substring(url.indexOf(':')+3);
		String port = "";
		int posColon = temp.indexOf(':');
		int posSlash = temp.indexOf('/');
		if (posSlash >= 0 && posColon > posSlash) posColon = -1;

		if (posColon <= 0) {
			port = "";
		}
		else if (posSlash <= 0) {
			port = temp.substring(posColon+1);
		}
		else {
			port = temp.substring(posColon+1, posSlash);
		}
		
		return port;
	}
	
	/**
	 * Gets a node by name
	 * @param node		a Node to parse looking for a child
	 * @param childName	a String containing the name of the child desired
	 * @return			a Node containing the child or null
	 */
	static Node getChildNode(Node node, String childName) {
		Node childNode = null;
		NodeList nl = node.getChildNodes();
		int len = nl.getLength();
		Node tempNode = null;
		for (int i = 0; i < len; i++) {
			tempNode = nl.item(i);
			if (tempNode.getNodeName().equalsIgnoreCase(childName)) {
				childNode = tempNode;
				break;
			}
		}
		return childNode;
	}	
	
	/**
	 * Gets a node value by name
	 * 
	 * @param node	a Node to parse
	 * @return		a String containing the node value
	 */
	static String getChildNodeValue(Node node) {
		Node child = node.getFirstChild();
		if (child == null) 
			return "";
		
		String out = child.getNodeValue();
		if (out == null)
			return "";
		else
			return out;
	}
	
	/**
	 * Turns an XML document input stream into a DOM tree
	 * @param is		an InputStream containing an XML document
	 * @return			a Document containing an XML resource to parse
	 * @throws Exception
	 */
	static Document parseXml(InputStream is) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	DocumentBuilder db = dbf.newDocumentBuilder();
    	return db.parse(is);
	}
	
	/**
	 * Converts an input stream into a string.
	 * @param is		an InputStream to convert to a String
	 * @return			String text
	 * @throws IOException
	 */
	static String convertInputStreamToString(InputStream is)
		throws IOException {
		
		if (is == null) {
			return "";
		}
	    
        int i = 0;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bos =
    		new ByteArrayOutputStream(buf.length);

        for (; (i = is.read(buf)) > 0;)
        {
        	bos.write(buf, 0, i);
        }
    	return bos.toString();
	}	
	
	// has to be static to be used from static method
	static class ThisErrorHandler implements ErrorHandler {
		public ThisErrorHandler() {}
		
		// log fatal errors without throwing
		public void fatalError (SAXParseException exception)
			throws SAXException {
			Log.write("HANDLER: [" + exception.getMessage() + "]");
		}

		// throw SAXParseException for error
		public void error (SAXParseException exception)
			throws SAXParseException {
			Log.write("error: [" + exception.getMessage() + "]");
			throw exception;
		}

		// dump warnings too
		public void warning (SAXParseException exception)
			throws SAXParseException {
			Log.write("** Warning"
					+ ", line " + exception.getLineNumber()
					+ ", uri " + exception.getSystemId());
			Log.write("   " + exception.getMessage());
		}
	}

}
