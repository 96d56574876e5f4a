package com.lorrovia.lawsec.authen;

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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** 
 * Utility class for dealing with XML. 
 */
class XMLUtil {
  
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/XMLUtil.java,v 1.3.6.1.2.4 2009/06/03 17:08:27 devuser Exp $";

    /** Turns off resolution of external entities and external DTDs where the parser supports it. */
    private static void disableExternalEntities(DocumentBuilderFactory factory) {
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        // Each feature is tried on its own, so one the parser rejects does not stop the rest from
        // being turned off.
        for (String feature : features) {
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser; keep its default
            }
        }
    }

    static Document getDocument(String xml) 
        throws ParserConfigurationException, SAXException,
               IOException, LSFSecurityAuthenException {

        DocumentBuilderFactory factory;
        DocumentBuilder parser;
        // JAXP factory lookup goes through the thread context class loader, so this class's loader
        // is swapped in just for newInstance. The finally block restores the saved loader even
        // when the lookup fails. A null context loader is left untouched.
        ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
        if (savedClassLoader != null)
        	Thread.currentThread().setContextClassLoader(XMLUtil.class.getClassLoader());
        try {
        	factory = DocumentBuilderFactory.newInstance();
        } catch ( Exception spe ) {
            throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( spe ) } );
        } finally {
            if (savedClassLoader != null) 
                Thread.currentThread().setContextClassLoader(savedClassLoader);
        }
        // Features must be set on the factory before newDocumentBuilder, because builders created
        // earlier do not pick them up.
        disableExternalEntities(factory);

        parser = factory.newDocumentBuilder();
        // Runs after the original class loader is back, so only the factory lookup used the
        // swapped loader.
        return parser.parse(new InputSource(new StringReader(xml)));        
    } 
    
    
    /**
     * Parses XML from an input stream into a new Document object.
     */
    static Document getDocument(InputStream input) 
        throws ParserConfigurationException, SAXException,
               IOException, LSFSecurityAuthenException {

    	DocumentBuilderFactory dfactory;
        ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
        if (savedClassLoader != null)
        	Thread.currentThread().setContextClassLoader(XMLUtil.class.getClassLoader());
        try {
        	dfactory = DocumentBuilderFactory.newInstance();
        } catch ( Exception spe ) {
            throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( spe ) } );
        } finally {
            if (savedClassLoader != null) 
            	Thread.currentThread().setContextClassLoader(savedClassLoader);
        }
        disableExternalEntities(dfactory);
        DocumentBuilder parser = dfactory.newDocumentBuilder();
        return parser.parse( input );
    } 

    /** Returns the trimmed value of an attribute from an element or other XML Node. Returns null if the node has no attributes or the attribute is not found. */
    static String getAttribute(Node node, String attrName) 
    {
       String value = null; 

       NamedNodeMap nodeMap = node.getAttributes();
       if ((nodeMap != null) && (nodeMap.getLength() != 0)) {

          Node tgtAttr = nodeMap.getNamedItem(attrName);
  
          if (tgtAttr != null) {
             // The value is trimmed, so an attribute that holds only spaces yields "", not null.
             value = tgtAttr.getNodeValue().trim();
          }
       }

       return value;
    }

    
    /** 
     * Escape an arbitrary string so it is safe to use as an XML attribute value.
     */
    static String getXmlSafeString(String xml) {
        final int multiplier = 2;
        
        // Null becomes "", so callers never get null back.
        if ( xml == null ) {
            return "";
        }
        // The starting capacity is only a guess, and the buffer grows as needed. Each "<" becomes
        // 4 characters, so "a<b & \"c\"" becomes "a&lt;b &amp; &quot;c&quot;".
        StringBuffer safe = new StringBuffer( multiplier*xml.length() );
        for ( int i=0; i < xml.length(); i++ ) {
            char c = xml.charAt( i );
            switch ( c ) {
                case '\"':
                    safe.append( "&quot;" );
                    break;
                case '&':
                    safe.append( "&amp;" );
                    break;
                case '\'':
                    safe.append( "&apos;" );
                    break;
                case '<':
                    safe.append( "&lt;" );
                    break;
                case '>':
                    safe.append( "&gt;" );
                    break;
                default:
                    safe.append( c );
                    break;
            }
        }
        return safe.toString();
    }
    
    /** Serializes the given Node to its XML string representation. */
    static String serializeNode(Node node) 
        throws TransformerException, LSFSecurityAuthenException {
        
        OutputStream out = new ByteArrayOutputStream();

        TransformerFactory factory;
        ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
        if (savedClassLoader != null)
        	Thread.currentThread().setContextClassLoader(XMLUtil.class.getClassLoader());
        try {
        	factory = TransformerFactory.newInstance();       	
        } catch ( Exception spe ) {
            throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( spe ) } );
        } finally {
            if (savedClassLoader != null) 
            	Thread.currentThread().setContextClassLoader(savedClassLoader);
        }
        Transformer transformer = factory.newTransformer();

        Source input = new DOMSource(node);
        Result output = new StreamResult(out);
        transformer.transform(input, output);

        return out.toString();
    }

    /** 
     * Returns the text of an XML node named childNodeName nested under parentNode. <p>Example: given parentNode containing 
     * <code>&lt;code&gt;MAS&lt;/code&gt;</code> and childNodeName set to "code" the method returns "MAS".
     * @param parentNode reference to a node
     * @param childNodeName the tag name of the child node whose contents we are interested in. 
     * @param fNodeRequired if true an exception is thrown if the child node is not found.
     * @param fValueRequired if true an exception is thrown if the text belonging to the child node is null or blank.
     * @return text of childNodeName nested under parentNode
     * @throws LSFSecurityAuthenException 
     */
    static String getTextFromChildNode(Node parentNode, String childNodeName, boolean fNodeRequired, boolean fValueRequired) throws LSFSecurityAuthenException {
        Node curNode = getChildNode(parentNode, childNodeName);
        if (null == curNode) {
            // When fNodeRequired is false, a missing child gives null instead of an exception.
            if (fNodeRequired)
                throw new LSFSecurityAuthenException( "util", "NO_REQUIRED_ATTRIBUTE", new String[] {childNodeName, parentNode.getNodeName()} );
            return null;
        }
        // Only the first text child is checked, matched case-insensitively. Whitespace-only text
        // counts as missing, but a non-blank value is returned untrimmed: "<code> MAS </code>"
        // yields " MAS ".
        if ( getChildNode(curNode, "#text") == null || getChildNode(curNode, "#text").getNodeValue() == null || 
           ( getChildNode(curNode, "#text").getNodeValue().trim() ).equals("") ) {
            if (fValueRequired)
                throw new LSFSecurityAuthenException( "util", "NO_REQUIRED_ATTRIBUTE", new String[] {"#text", childNodeName} );
            return null;
        }
        return getChildNode(curNode, "#text").getNodeValue();
    }
    
    /** Get the string representation of a Node including the node itself. 
     * @throws LSFSecurityAuthenException */
    static String getNodeAsXMLDocument(Node curNode, String encoding) throws LSFSecurityAuthenException 
    {
        String xmlDoc = null;
        try {
        	DocumentBuilder builder;
            DocumentBuilderFactory factory;
            ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
            if (savedClassLoader != null)
            	Thread.currentThread().setContextClassLoader(XMLUtil.class.getClassLoader());
            try {
	            factory = DocumentBuilderFactory.newInstance();            
            } catch ( Exception spe ) {
                throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( spe ) } );
            } finally {
                if (savedClassLoader != null) 
                	Thread.currentThread().setContextClassLoader(savedClassLoader);
            }
            builder = factory.newDocumentBuilder();
            Document tmpDom = builder.newDocument();
            // A node cannot be appended to a document that does not own it, so a deep copy is
            // imported first. A DOMException from importing or appending is reported as XML_PARSE.
            curNode = tmpDom.importNode(curNode, true);
            tmpDom.appendChild(curNode);
            // The string comes from toXMLString, so a null encoding gives an ISO-8859-1
            // declaration.
            xmlDoc = XMLUtil.toXMLString(tmpDom, encoding); 
        } catch (ParserConfigurationException e) {
            throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( e ) } );
        } catch (DOMException e) {
            throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( e ) } );
        }
        return xmlDoc;
    }

    /** 
     * Creates a new XML text node with the given value
     * @param d	Document to create the node under
     * @param text value for the node
     * @return new node
     */
    static Node createTextNode(Document d, String text) {
       // Null text becomes an empty text node, so callers always get a node back.
       if (text != null) {
           return d.createTextNode(text);
       } else {
           return d.createTextNode("");
       }
    }

    

    /** Writes the document as XML to given stream. */
    static void toXMLFile(Document d, OutputStream out, String encoding) throws LSFSecurityAuthenException {
        // Serialize output document to given stream.
        DOMSource dsrc = new DOMSource( d );
        StreamResult sr = new StreamResult(out);
        try {
            ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
            if (savedClassLoader != null)
            	Thread.currentThread().setContextClassLoader(XMLUtil.class.getClassLoader());
            TransformerFactory tf;
            try {
	            tf = TransformerFactory.newInstance();
            } catch ( Exception spe ) {
                throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( spe ) } );
            } finally {
                if (savedClassLoader != null) 
                	Thread.currentThread().setContextClassLoader(savedClassLoader);
            }
            Transformer t = tf.newTransformer();
            // With no encoding, ISO-8859-1 is used for the declaration and the bytes written to
            // out.
            if (encoding != null)
                t.setOutputProperty("encoding", encoding);
            else
                t.setOutputProperty("encoding", "ISO-8859-1");
            t.setOutputProperty("method", "xml");
            t.setOutputProperty("indent", "yes");
            // This property is namespace-qualified, so JAXP lets transformers that do not know it
            // ignore it. Here it gives 4-space indentation, and toXMLString keeps the
            // transformer's default.
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            t.transform(dsrc, sr);
        } catch (Exception ex) {
            throw new LSFSecurityAuthenException( "util", "EXCEPTION_STREAM_IO", new String[] {AuthenConstants.getExceptionDetails( ex )} );
        }
    }

    /** Converts the document into XML string. */
    static String toXMLString(Document d, String encoding) throws LSFSecurityAuthenException {
        // Serialize output document to a string.
        DOMSource dsrc = new DOMSource( d );
        StringWriter  stringOut = new StringWriter();
        StreamResult sr = new StreamResult(stringOut);
        try {
            ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
            if (savedClassLoader != null)
            	Thread.currentThread().setContextClassLoader(XMLUtil.class.getClassLoader());
            TransformerFactory tf;
            try {
	            tf = TransformerFactory.newInstance();
            } catch ( Exception spe ) {
                throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( spe ) } );
            } finally {
                if (savedClassLoader != null) 
                	Thread.currentThread().setContextClassLoader(savedClassLoader);
            }
            Transformer t = tf.newTransformer();
            // Output goes to a StringWriter, so the encoding only shapes the XML declaration, not
            // the characters returned.
            if (encoding != null)
                t.setOutputProperty("encoding", encoding);
            else
                t.setOutputProperty("encoding", "ISO-8859-1");
            t.setOutputProperty("method", "xml");
            t.setOutputProperty("indent", "yes");
            t.transform(dsrc, sr);
        } catch (Exception ex) {
        	ex.printStackTrace();
            throw new LSFSecurityAuthenException( "util", "EXCEPTION_STREAM_IO", new String[] {AuthenConstants.getExceptionDetails( ex )} );
        }
        return stringOut.getBuffer().toString();
    }

    /** Parses the given String in XML format to Document type object 
     * 
     * @throws LSFSecurityAuthenException 
     */
    static Document readDom(String xmlStr) throws LSFSecurityAuthenException {
        Document document = null;
        DocumentBuilderFactory factory;
        DocumentBuilder builder;
        try {
            ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
            if (savedClassLoader != null)
            	Thread.currentThread().setContextClassLoader(XMLUtil.class.getClassLoader());
            try {
            	factory = DocumentBuilderFactory.newInstance();
            	// External entities are disabled here too, before the builder is created.
            	disableExternalEntities(factory);
                builder = factory.newDocumentBuilder();
                StringReader in = new StringReader(xmlStr);
                InputSource inputSource =  new InputSource(in);
                document = builder.parse(inputSource);
            } catch ( Exception spe ) {
                throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( spe ) } );
            } finally {
                if (savedClassLoader != null) 
                	Thread.currentThread().setContextClassLoader(savedClassLoader);
            }
        } catch (Exception spe) {
            throw new LSFSecurityAuthenException( "XML_PARSE", new String [] { AuthenConstants.getExceptionDetails( spe ) } );
        }
        return document;
        
    }

    /** Adds a tag to the StringBuffer in the proper open/close format. */
    static void appendTag(StringBuffer tmpBuf, String tag, String value) {
        // Only the value is escaped, and the tag name is written as given. For example, ("code",
        // "A&B") gives "<code>A&amp;B</code>", and a null value gives "<code></code>".
        tmpBuf.append("<" + tag + ">" + getXmlSafeString(value) + "</" + tag + ">");
    }

    /** Returns the first child of  a node with a certain name in the XML DOM hierarchy. */
    static Node getChildNode(Node node, String nodeName) {
        int count = node.getChildNodes().getLength();
        for (int i = 0; i < count; i++) {
            Node n = node.getChildNodes().item(i);
            // Names are compared case-insensitively and the first match wins. node must not be
            // null.
            if (n.getNodeName().equalsIgnoreCase(nodeName)) {
                return n;
            }
        }
        return null;
    }

    /** Returns all the children of a node with a certain name in the XML DOM hierarchy. */
    static Vector getChildNodes(Node node, String nodeName) {
        Vector nodes = new Vector();
        // Unlike getChildNode, a null node yields an empty Vector.
        if (node == null)
            return nodes;
        int count = node.getChildNodes().getLength();
        for (int i = 0; i < count; i++) {
            Node n = node.getChildNodes().item(i);
            if (n.getNodeName().equalsIgnoreCase(nodeName)) {
                nodes.add(n);
            }
        }
        return nodes;
    }
    
    /**
     * The element name is upper-cased, but the keys are not. Attributes follow the map's insertion
     * order, and each value is written as its toString() with nothing added: ("user",
     * {id="\"7\""}) gives "<USER id=\"7\">". A null or blank name gives null.
     */
    static String startNodeAsString(String nodeName, LinkedHashMap<String,Object> attributes) {
    
        StringBuffer nodeString = new StringBuffer();
        if (nodeName != null && nodeName.trim().length() != 0) {
            
            nodeString.append("<").append(nodeName.toUpperCase());
            
            
            if (attributes != null && attributes.size() > 0) {                
               
             for (String key : attributes.keySet()) {
                 nodeString.append(" " + key + "=" + attributes.get(key).toString());
               }
            }   
        
            nodeString.append(">");
            return nodeString.toString();
        }
        else {
            return null;
        }
    
    
    }
    
    static String endNodeAsString(String nodeName) {
        
        StringBuffer nodeString = new StringBuffer();
        if (nodeName != null && nodeName.trim().length() != 0) {
            nodeString.append("</").append(nodeName.toUpperCase()).append(">");
            return nodeString.toString();
        }
        else {
            return null;
        }
    }
    
    /**
     * The element name is upper-cased through startNodeAsString. Null or blank text gives an empty
     * element such as "<X></X>", and any other text goes into the CDATA section unchanged.
     */
    static String buildCDataNodeAsString(String nodeName, String CDataText) {
        
        StringBuffer nodeString = new StringBuffer();
        if (nodeName != null && nodeName.trim().length() != 0) {
            
            nodeString.append(startNodeAsString(nodeName, null));
            if (CDataText != null && CDataText.trim().length() > 0) {
                nodeString.append("<![CDATA[" + CDataText + "]]>");
            }
            nodeString.append(endNodeAsString(nodeName));
            return nodeString.toString();
        }
        else {
            return null;
        }
        
        
        
    }
    
}
