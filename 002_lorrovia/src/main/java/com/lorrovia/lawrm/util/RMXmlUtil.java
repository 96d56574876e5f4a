package com.lorrovia.lawrm.util;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.common.CommonMessages;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RMXmlUtil 
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMXmlUtil.java,v 1.7.6.1.2.1 2007/02/28 22:19:36 userB Exp $";
    
    /**
     * Entity reference for ampersand XML character
     */
    public static final String AMP_ENT_REF = "&amp;";
    
    /**
     * Entity reference for apostrophe XML character
     */
    public static final String APOS_ENT_REF = "&apos;";
    
    /**
     * Entity reference for greater than XML character
     */
    public static final String GT_ENT_REF = "&gt;";
    
    /**
     * Entity reference for less than XML character
     */
    public static final String LT_ENT_REF = "&lt;";
    
    /**
     * Entity reference for double quote XML character
     */
    public static final String QUOT_ENT_REF = "&quot;";
    
    public static Document createDocument() throws Exception
    {
    	// The context class loader is switched to this class's loader only while the factory is
    	// looked up, so the parser implementation is found through this library. The finally block
    	// puts the caller's loader back even when the lookup throws. A null context loader is left
    	// as it is.
    	ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();

    	if ( savedClassLoader != null ) {
    		Thread.currentThread().setContextClassLoader(RMXmlUtil.class.getClassLoader());
    	}
    	
    	// Parser can have security issues so we first
    	// create an instance
        DocumentBuilderFactory fac;
		try { fac = DocumentBuilderFactory.newInstance(); }
		catch (Exception spe) {
			// A factory lookup failure surfaces as SecurityAuthenException with the XML_PARSE
			// message, and the original exception is kept as the cause.
			throw new SecurityAuthenException(
					new Message(CommonMessages.class, "security.common.XML_PARSE"),
					spe);
		}
	
		// Perform housekeeping if necessary
		finally {
			if ( savedClassLoader != null ) {
				Thread.currentThread().setContextClassLoader(savedClassLoader);
			}
		}

		// Set parser factory attributes
    	fac.setIgnoringElementContentWhitespace(true);
    	
    	// Create our new Document Object
        return fac.newDocumentBuilder().newDocument();
    }
    
    /**
     * Returns the first direct child of the root element named RMATTRIBUTEDEF or RMOBJECTDEF. It
     * returns null when there is none, and deeper descendants are not searched.
     */
    public static Element getDefinitionElement(Document docInput)
    {
         Element eleDefinitionObject = null;
         
         
         NodeList nodListChildren = docInput.getDocumentElement().getChildNodes();
         
         for (int i = 0; i < nodListChildren.getLength(); i++)
         {
            Node nodChild = nodListChildren.item(i);
            if ("RMATTRIBUTEDEF".equals(nodChild.getNodeName()) || "RMOBJECTDEF".equals(nodChild.getNodeName()))
            {
                eleDefinitionObject = (Element) nodChild;
                break;
            }
         }
         
         return eleDefinitionObject;
    }
    
    /**
     * Instantiates a Document Object from a raw XML String.
     * @param xmlIn A String representing an XML structured thing
     * @return a Document rep in the W3C Document Object Model
     * @throws Exception
     */
    
    public static Document stringToDOM(String xmlIn) throws Exception
    {
        StringReader sr = new StringReader(xmlIn);
        return readerToDom(sr);          
    }
    
    public static Document readerToDom(Reader r) throws Exception
    {

    	// This uses the same class loader swap as createDocument, and the loader is restored
    	// before any parsing starts.
    	ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();

    	if ( savedClassLoader != null ) {
    		Thread.currentThread().setContextClassLoader(RMXmlUtil.class.getClassLoader());
    	}

    	// Parser can have security issues so we first
    	// create an instance
        DocumentBuilderFactory fac;
		try { fac = DocumentBuilderFactory.newInstance(); }
		catch (Exception spe) {
			throw new SecurityAuthenException(
					new Message(CommonMessages.class, "security.common.XML_PARSE"),
					spe);
		}
	
		// Perform housekeeping if necessary
		finally {
			if ( savedClassLoader != null ) {
				Thread.currentThread().setContextClassLoader(savedClassLoader);
			}
		}

        // Do not resolve external entities or external DTDs
        fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // setFeature throws ParserConfigurationException when the loaded parser does not know a
        // feature. A parser lacking any of these three therefore fails here before anything is
        // parsed.
        fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        fac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          
        InputSource is = new InputSource(r);
        return fac.newDocumentBuilder().parse(is);         
    }
    
    /**
     * Serializes an XML Document to its indented UTF-8 text form.
     * @param d A transient tree of objects represented by an XML Document
     * @return A StringBuffer holding the serialized XML
     * @throws Exception These should be wired up
     */
    
    public static StringBuffer serializeIt(Document d) throws Exception 
    {   
        DOMSource dsrc = new DOMSource(d);
        StringWriter stringOut = new StringWriter();
        StreamResult sr = new StreamResult(stringOut);
        
        // wacko stuff for the 'correct' class loader!!!!
        ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();

        if ( savedClassLoader != null ) {
            Thread.currentThread().setContextClassLoader(RMXmlUtil.class.getClassLoader());
        }

        // Parser can have security issues so we first
        // create an instance
        TransformerFactory tf;
        try { tf = TransformerFactory.newInstance(); }
        catch (Exception spe) {
            throw new SecurityAuthenException(
                new Message(CommonMessages.class, "security.common.XML_PARSE"),
                spe);
        }

        // Perform housekeeping if necessary
        finally {
            if ( savedClassLoader != null ) {
                Thread.currentThread().setContextClassLoader(savedClassLoader);
            }
        }
        
        // Do the actual work
        try {
            // indent-amount is an Apache-specific, namespace-qualified output property that sets
            // each indent step to four spaces. A transformer that does not recognise it ignores
            // it.
            Transformer t = tf.newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            t.setOutputProperty(OutputKeys.METHOD, "xml");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(dsrc, sr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // This returns the writer's own buffer, so no copy is made.
        return stringOut.getBuffer();
    }

    public static StringBuffer serializeNode(Node theNode) throws Exception 
    {   
        Document doc = createDocument();
        // A node owned by another document cannot be appended directly, so importNode with
        // deep=true copies it and its whole subtree into the new document. The node has to be one
        // that a Document accepts as a child, such as an element.
        Node child = doc.importNode(theNode, true);
        doc.appendChild(child);
        return serializeIt(doc);
    }

    
    /**
    * Writes four spaces per tab level to the Writer and returns it
    */
    public static java.io.Writer addTabs(int nTabs, java.io.Writer out) throws java.io.IOException
    {
        for (int x = 0; x < nTabs; x++)
        {
            out.write("    ");
        }
        return out;
    }
    
    /**
    * Appends one tab character per tab level to the StringBuffer and returns it
    */
    public static StringBuffer addTabs(int nTabs, StringBuffer out)
    {
        // The Writer and StringBuffer versions return their argument so calls can be chained, as
        // in listToXmlString.
        for (int x = 0; x < nTabs; x++)
        {
            out.append("\t");
        }
        return out;
    }
    
    
    /**
     * Builds and returns a Collection of values represented by the sub tree represented by an RMAttrValues
     * Xml structure.
     * @param node an Node containing RMAttrValues elements
     * @return A Collection representing the Attr members
     * @throws IOException
     */
    public static Collection attributeNodeToStringCollection(Node node) throws IOException 
    {
        // remember that node is an RMATTRVALUES, but its children are the
        // actual elements
        Collection retVal = new ArrayList(10);
        // Two shapes are read. One is child elements each holding CDATA values, e.g.
        // <VALUE><![CDATA[a]]></VALUE>; the other is CDATA sections directly under node. Only
        // CDATA is collected, and plain text nodes are ignored.
        NodeList dataNodes = node.getChildNodes();
        for (int i = 0; i < dataNodes.getLength(); i++) 
        {
            Node attr = dataNodes.item(i); 
            if (attr.hasChildNodes()) 
            {
                // encode with <value> as legacy
                if (attr.getNodeType() == Node.ELEMENT_NODE) 
                {
                    Element e = (Element) attr;
                    
                    // getAttribute returns an empty string when the attribute is absent, so a
                    // missing encoding attribute means the values are taken as they are.
                    if (e.getAttribute("encoding").equalsIgnoreCase("base64")) 
                    {
                        NodeList lstMultiValues = attr.getChildNodes();
                        for (int y = 0; y < lstMultiValues.getLength(); y++) 
                        {
                            Node val = lstMultiValues.item(y);
                            
                            if (val.getNodeType() == Node.CDATA_SECTION_NODE)
                            {
                                retVal.add(RMLdapUtil.decodeBase64EncodedAttrValue(val.getNodeValue(), false));
                            }
                            
                        }
                        
                    }
                    else 
                    {
                        NodeList lstMultiValues = attr.getChildNodes();
                        for (int y = 0; y < lstMultiValues.getLength(); y++) 
                        {
                            Node val = lstMultiValues.item(y);
                            if (val.getNodeType() == Node.CDATA_SECTION_NODE)
                            {
                                retVal.add(val.getNodeValue());
                            }
                        }
                    }                                                       
                }
            }
            else 
            {
                if (attr.getNodeType() == Node.CDATA_SECTION_NODE) 
                {
                    // For a CDATA child placed directly under node, the parent is node itself, so
                    // the encoding attribute is read from node.
                    Node parentNode = attr.getParentNode();
                    
                    if (parentNode.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element e = (Element) parentNode;

                        if (e.getAttribute("encoding").equalsIgnoreCase("base64")) 
                        {
                            retVal.add(RMLdapUtil.decodeBase64EncodedAttrValue(attr.getNodeValue(), false));
                        }
                        else
                        {
                            retVal.add(attr.getNodeValue());
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
    * Converts a List of Java Strings to an XML snippet.
    *
    * @param tabLevel     - the number of tabs to add to the first line
    * @return String - an XML snippet that represents the list
    */
    public static String listToXmlString(String tagName, List tmpVec, int tabLevel)
    {
        // An empty list gives "". A single value is written inline, e.g. ("cn", ["a"], 1) gives
        // "\t<CN><![CDATA[a]]></CN>\n". Two or more values each get their own VALUE line one tab
        // deeper. A null entry becomes an empty element. These are the two shapes that
        // attributeNodeToStringCollection reads back.
        StringBuffer retVal = new StringBuffer();
        String name = tagName.toUpperCase();
        String sval;
        
        // now we build
        if (tmpVec.size() > 0)
        {
            addTabs(tabLevel, retVal).append("<").append(name).append(">");
            
            if (tmpVec.size() > 1)
            {
                retVal.append("\n");
                for (int i = 0; i < tmpVec.size(); i++)
                {
                    addTabs(tabLevel + 1, retVal).append("<").append("VALUE").append(">");
                    
                    sval = (String) tmpVec.get(i);
                    if (sval != null)
                    {
                        retVal.append("<![CDATA[").append(sval).append("]]>");
                    }
                    retVal.append("</VALUE>").append("\n");
                }
                addTabs(tabLevel, retVal).append("</").append(name).append(">").append("\n");
            }
            else
            {
                // a single value goes inline, without VALUE tags
                sval = (String) tmpVec.get(0);
                if (sval != null)
                {
                    retVal.append("<![CDATA[").append(sval).append("]]>");
                }
                retVal.append("</").append(name).append(">").append("\n");
            }
        }
        
        return retVal.toString();
    }
    
    /**
     * 
     * @param inp   String to be scanned
     * @return      XML safe string
     */
    
    public static String getSafeAttributeString(String inp) 
    {
        // inp must not be null. A string containing none of & ' " < > comes back as the same
        // instance. For example, a<b&c becomes a&lt;b&amp;c.
        String outp = null;
        // ampersand must be first
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(".*(&|'|\"|<|>).*", java.util.regex.Pattern.DOTALL);
        java.util.regex.Matcher m = p.matcher(inp);
        
        // If & were replaced after the others, the & of every entity reference added earlier would
        // be escaped again, so < would come out as &amp;lt;.
        if (m.matches()) 
        {
            // replace the '&'
            outp = inp.replaceAll("&", RMXmlUtil.AMP_ENT_REF);
            // replace the apostrophe's
            outp = outp.replaceAll("'", RMXmlUtil.APOS_ENT_REF);
            // replace the '<'
            outp = outp.replaceAll("<", RMXmlUtil.LT_ENT_REF);
            // replace the '>'
            outp = outp.replaceAll(">", RMXmlUtil.GT_ENT_REF);
            // replace the quotes
            outp = outp.replaceAll("\"", RMXmlUtil.QUOT_ENT_REF);
        }

        if(outp == null) {
            return inp;
        }
        return outp;
        
    }
    
    /**
     * Returns the names of the direct child nodes of the given node.
     * @param node the parent node
     * @return a list of child node names
     */
    public static ArrayList getListOfNodes(Node node) {
        // Every child is listed, text and comment nodes included, under names such as #text.
        ArrayList al = new ArrayList();
        
        NodeList nl = node.getChildNodes();
        
        for(int i=0; i < nl.getLength(); i++) {
            al.add(nl.item(i).getNodeName());
        }
        
        return al;
    }
    
    
}
