package com.lorrovia.security.common;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers for parsing DOM documents, escaping text for XML and building small XML fragments
 * as strings. The child lookups here match node names ignoring case.
 */
public class XMLUtil {
	public static final String WhatStr = "@(#)$Header$";
	
	/**
	 * This method parses a XML String and returns a DOM Document object.
	 * @param xml    the XML String you want to parse
	 * @return the DOM Document object for the given XML String.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document getDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
		// Create new DocumentBuilder factory and instance
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or load external DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// setFeature throws ParserConfigurationException when the parser cannot honour a feature,
		// so parsing fails rather than going on without it. The features must be set before
		// newDocumentBuilder for the builder to use them.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder parser = factory.newDocumentBuilder();
		// Parse the string given and return the results
		return parser.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * This method parses an XML InputStream and returns a DOM Document object.
	 * @param input    the InputStream you want to parse
	 * @return the DOM Document object for the given InputStream.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document getDocument(InputStream input) throws ParserConfigurationException, SAXException, IOException {
		// Create new DocumentBuilder factory and instance
		DocumentBuilderFactory dfactory=DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or load external DTDs
		dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder parser=dfactory.newDocumentBuilder();
		// input is read as bytes, so its charset comes from the XML declaration or byte-order
		// mark, not from the platform default.
		return parser.parse(input);
	}
	
	/**
	 * Get the value of the specified attribute for the specified node.  null is returned if the
	 * attribute does not exist.
	 * @param node	the node to get the attribute for.
	 * @param attrName the name of the attribute value to return.
	 * @return the value of the attribute. Null is returned if it does not exist.
	 */
	public static String getAttribute(Node node, String attrName) {
		// Returns null both for nodes with no attributes, such as text nodes, and when attrName is
		// absent. A found value is trimmed, so " a " gives "a".
		String value = null;
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap != null && nodeMap.getLength() != 0) {
			Node tgtAttr = nodeMap.getNamedItem(attrName);
			if(tgtAttr != null)
				value =  tgtAttr.getNodeValue().trim();
		}
		return value;
		
	}

	/**
	 * This method will parse the incoming String replacing the following '<' as "&lt;", '>' as
	 * "&gt;", '\'' as "&apos;", '"' as "&quot;", and '&' as "&amp;".  This operation
	 * will provide an XML safe String.
	 * @param xml	The String to be parsed to provide support for XML utility tools.
	 * @return  the xml String but with xml character &,<,>,' or " replaced with the entity escaped
	 * 		    xml chararcters; an empty String if xml is null.
	 */
	public static String getXmlSafeString( String xml ) {
		// A null value becomes "" rather than an exception, so appendTag can pass null through.
		if ( xml == null )  return "";
		
		StringBuffer strBuf = new StringBuffer();
		int length = xml.length();
		// Characters are escaped one at a time, so text that is already escaped is escaped again:
		// "&lt;" becomes "&amp;lt;".
		for( int index = 0; index < length; index++ ) {
			char ch = xml.charAt(index);
			switch ( ch ) {
				case '<':
					strBuf.append("&lt;");
					break;
				case '>':
					strBuf.append("&gt;");
					break;
				case '\'':
					strBuf.append("&apos;");
					break;
				case '\"':
					strBuf.append("&quot;");
					break;
				case '&':
					strBuf.append("&amp;");
					break;
				default:
					strBuf.append(ch);
			}
		}
		return strBuf.toString();
	}

	/**
	 * This method will parse the incoming xmlSafeString replacing '&lt;' with '<', '&gt;' with '>',
	 * '&apos;' with '\'', "&quot;" with '"' and '&amp;' with '&'.  This operation
	 * will provide the String that was originally encoded for XML utility tools support.
	 * Other entities are dropped.
	 * @param xmlSafeString	the xml sensitive String to be parsed for characters.
	 * @return  the string with the entity escaped xml characters replaced by &,<,>,' or ";
	 * 		    an empty String if xmlSafeString is null.
	 */
	public static String convertXmlSafeStringToString(String xmlSafeString) {
		if ( xmlSafeString == null ) return "";
		StringBuffer strBuf = new StringBuffer();

		int length = xmlSafeString.length();
		int index = 0;
		while ( index < length ) {
			char ch = xmlSafeString.charAt(index);
			// An '&' without a following ';' is kept as a plain character
			if (ch == '&' && xmlSafeString.indexOf( ';', index ) >= 0) {
				// The entity runs from the '&' to the first ';' after it, whatever lies between.
				// For example, "AT&T; x" drops "&T;" and gives "AT x".
				int endIndex = xmlSafeString.indexOf( ';', index ) + 1;
				String escStr = xmlSafeString.substring( index, endIndex );
				
				if(escStr.equals("&amp;"))
					strBuf.append('&');
				else if(escStr.equals("&lt;"))
					strBuf.append('<');
				else if(escStr.equals("&gt;"))
					strBuf.append('>');
				else if(escStr.equals("&quot;"))
					strBuf.append("\"");
				else if(escStr.equals("&apos;"))
					strBuf.append("'");

				// An unrecognised entity appends nothing. index moves past its ';' either way.
				index = endIndex;
			}				
			else {
				strBuf.append(ch);
				index++;
			}
		}
		return strBuf.toString();
	}

	/**
	 * This method will parse the incoming Node object replacing the following '<' as "&lt;",
	 * '>' as "&gt;", '\'' as "&apos;", '"' as "&quot;", and '&' as "&amp;".  It will write
	 * out the provided node to an XML safe String.
	 * @param node	node based on the root element
	 * @return	the string containing the XML without the xml chararcters &,<,>,' or " replaces
	 * 			with the entity escaped xml chararcters.
	 */
	public static String serializeNode(Node node) throws TransformerException {
		// No output properties are set, so the transformer defaults apply. out.toString() decodes
		// the bytes with the platform default charset.
		OutputStream out = new ByteArrayOutputStream();
		
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		Source input = new DOMSource(node);
		Result output = new StreamResult(out);
		transformer.transform(input, output);
		
		return out.toString();
	}
	
	/**
	 * Returns the untrimmed text of the first direct child named childNodeName, matched ignoring
	 * case. A missing child throws when fNodeRequired is set, otherwise null is returned. Only the
	 * first "#text" child is read. A child holding only CDATA ("#cdata-section") or whitespace
	 * counts as having no value: it throws when fValueRequired is set, otherwise null is returned.
	 */
	public static String getTextFromChildNode(Node parentNode, String childNodeName, boolean fNodeRequired, boolean fValueRequired)
			throws GeneralLawsonSecurityException
	{

		Node curNode = getChildNode(parentNode, childNodeName);
		if (curNode == null)
		{
			if (fNodeRequired)
			{
				throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
						"security.common.NO_REQUIRED_ATTRIBUTE", new String[] { childNodeName, parentNode.getNodeName() }));
			}
			else
			{
				return null;
			}
		}
		if (getChildNode(curNode, "#text") == null || getChildNode(curNode, "#text").getNodeValue() == null
				|| getChildNode(curNode, "#text").getNodeValue().trim().equals(""))
		{
			if (fValueRequired)
			{
				throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
						"security.common.NO_REQUIRED_ATTRIBUTE", new String[] { "#text", childNodeName }));
			}
			else
			{
				return null;
			}
		}

		return getChildNode(curNode, "#text").getNodeValue();
	}

	/**
	 * Serializes curNode as a standalone document with its own XML declaration. A null encoding
	 * means ISO-8859-1 through toXMLString.
	 */
	public static String getNodeAsXMLDocument(Node curNode, String encoding)
			throws GeneralLawsonSecurityException
	{
		String retVal = "";
		try
		{
			// import the node into a new document so it can be serialized on its own
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document tmpDom = builder.newDocument();
			// A node owned by another document cannot be appended directly (WRONG_DOCUMENT_ERR).
			// importNode makes a deep copy and leaves the caller's node in place.
			curNode = tmpDom.importNode(curNode, true);
			tmpDom.appendChild(curNode);
			retVal = toXMLString(tmpDom, encoding);
		} catch (ParserConfigurationException e)
		{
			throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
					"security.common.XML_PARSE", e));
		} catch (DOMException e)
		{
			throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
					"security.common.XML_PARSE", e));
		}
		
		return retVal;
	}

	/**
	 * Null text yields an empty text node, so callers always get a node to append.
	 */
	public static Node createTextNode(Document d, String text)
	{
		Node textNode;
		if (text != null)
			textNode = d.createTextNode(text);
		else
			textNode = d.createTextNode("");
		return textNode;
	}

	/**
	 * Use a transformer to write the given document to an output stream.
	 * 
	 * @param d
	 *            Document to be written to stream.
	 * @param out
	 *            output stream to write the Document to.
	 * @param encoding
	 *            encoding used for the xml encoding string
	 */
	public static void toXMLFile(Document d, OutputStream out, String encoding)
			throws GeneralLawsonSecurityException
	{
		// get the xml from the dom...
		DOMSource domSource = new DOMSource(d);

		// create a stream for the output to go to
		StreamResult streamResult = new StreamResult(out);

		// transform from dom to xml stream
		try
		{
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			// A null encoding falls back to ISO-8859-1. The value is written into the XML
			// declaration and also used to encode the bytes sent to out.
			if (encoding != null)
				transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			else
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This namespaced Apache key sets four spaces per level. Per JAXP, a transformer that
			// does not recognise a namespaced property ignores it.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(domSource, streamResult);
		} 
		catch (Exception ex)
		{
			// Any failure, runtime exceptions included, is wrapped with the cause attached.
			throw new GeneralLawsonSecurityException(new Message(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
					"(write failed)"), ex);
		}

	}

	/**
	 * Use a transformer to write the given document to a String.
	 * 
	 * @param d
	 *            Document to be written.
	 * @param encoding
	 *            encoding used for the xml encoding string
	 * @return the document as an XML String.
	 */
	public static String toXMLString(Document d, String encoding)
			throws GeneralLawsonSecurityException
	{
		// get the xml from the dom...
		DOMSource domSource = new DOMSource(d);

		// create a stream for the output to go to
		StringWriter stringOut = new StringWriter();
		StreamResult streamResult = new StreamResult(stringOut);

		// transform from dom to xml stream
		try
		{
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			// A StringWriter receives characters, so the encoding only affects the declaration
			// text, not the returned String. No indent amount is set here, so the transformer's
			// default indentation width applies.
			if (encoding != null)
				transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			else
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			transformer.transform(domSource, streamResult);
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new GeneralLawsonSecurityException(new Message(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
					"(write failed)"), ex);
		}
		// Returns a copy of the writer's current content.
		return new StringBuffer(stringOut.getBuffer().toString()).toString();
	}

	/**
	 * This method parses an XML String and returns a DOM Document object.
	 * @return the DOM Document object for the given XML String.
	 */
	public static Document readDom(String xmlStr) throws GeneralLawsonSecurityException
	{
		// Uses the same parser features as getDocument(String). Every failure is wrapped as
		// XML_PARSE, including a null xmlStr, which makes StringReader throw NullPointerException.
		Document document = null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or load external DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			StringReader reader = new StringReader(xmlStr);
			InputSource inputSource = new InputSource(reader);
			document = builder.parse(inputSource);
		} catch (Exception spe)
		{
			throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
					"security.common.XML_PARSE", spe));
		}

		return document;
	}

	/**
	 * Only value is escaped; tag is written as given. A null value gives an empty element such as
	 * "<t></t>".
	 */
	public static void appendTag(StringBuffer tmpBuf, String tag, String value)
	{
		tmpBuf.append("<" + tag + ">");
		tmpBuf.append(getXmlSafeString(value));
		tmpBuf.append("</" + tag + ">");
	}

	/**
	 * Returns the first direct child whose name matches ignoring case; text children are named
	 * "#text". A null parent gives null.
	 */
	public static Node	getChildNode( Node parentNode, String childNodeName ) {
		if(parentNode == null) return null;
		
		NodeList parentNodeList = parentNode.getChildNodes();
		int count = parentNodeList.getLength();
		
		for( int i = 0; i < count; i++ ) {
			Node childNode = parentNodeList.item(i);
			if(childNode.getNodeName().equalsIgnoreCase(childNodeName))
				return childNode;
			}
		return null;
		}
	 
	 /**
	  * Reads only the first child. An empty node, or one whose first child is an element, gives
	  * "".
	  */
	 public static String getChildNodeValue( Node node ) {
		Node childNode = node.getFirstChild();
		if ( childNode == null) 
			return "";
		String childNodeValue = childNode.getNodeValue();
		if ( childNodeValue == null) 
			return "";
		return childNodeValue;
		}	

	 /**
	  * Collects all direct children whose name matches ignoring case, in document order. The
	  * result is an empty Vector when none match.
	  */
	 public static Vector	getChildNodes( Node node, String nodeName ) {
		Vector nodes = new Vector();
		int count = node.getChildNodes().getLength();
		
		for( int i = 0; i < count; i++ ) {
			Node n = node.getChildNodes().item(i);
			if(n.getNodeName().equalsIgnoreCase(nodeName))
				nodes.add(n);
			}
		return nodes;
		}		

		/**
		 * The name is upper-cased. Attributes are written in map insertion order as key=value
		 * using the value's toString() as is, so a null value throws NullPointerException. A null
		 * or blank name returns null.
		 */
		public static String startNodeAsString(String nodeName, LinkedHashMap<String, Object> attributes)
		{
			StringBuffer nodeString = new StringBuffer();
			if (nodeName != null && nodeName.trim().length() != 0)
			{
				nodeString.append("<").append(nodeName.toUpperCase());
				if(attributes != null && attributes.size() > 0)
				{
					for(String key : attributes.keySet())
					{
						nodeString.append(" " + key + "=" + attributes.get(key).toString());
					}
				}
				nodeString.append(">");
				return nodeString.toString();
			}
			return null;
		}

		public static String endNodeAsString(String nodeName)
		{
			StringBuffer nodeString = new StringBuffer();
			if (nodeName != null && nodeName.trim().length() != 0)
			{
				nodeString.append("</").append(nodeName.toUpperCase()).append(">");
				return nodeString.toString();
			}
			return null;
		}

		/**
		 * Wraps the text in a CDATA section between upper-cased tags: "id", "42" gives
		 * "<ID><![CDATA[42]]></ID>". Null or blank text leaves just "<ID></ID>".
		 */
		public static String buildCDataNodeAsString(String nodeName, String CDataText)
		{
			StringBuffer nodeString = new StringBuffer();
			if (nodeName != null && nodeName.trim().length() != 0)
			{
				nodeString.append(startNodeAsString(nodeName, null));
				if(CDataText != null && CDataText.trim().length() > 0)
				{
					nodeString.append("<![CDATA["+CDataText+"]]>");
				}
				nodeString.append(endNodeAsString(nodeName));
				return nodeString.toString();
			}
			return null;
		}
}
