/*
 * Builds XML reply strings and converts between XML text and DOM documents. The helpers attribute,
 * quote, newline, newtag and newcdata assemble replies by string concatenation; newline, newtag
 * and newcdata end each piece with the platform line separator. formulateRespMsg,
 * formulateApiRespMsg and formulateXMLApiRespMsg instead build a DOM tree and serialize it through
 * domToXML. The factory lookups in stringToDOM, domToXML and formulateRespMsg briefly make this
 * class's loader the thread's context class loader and then restore the previous one. The
 * DOM-based builders catch their own exceptions and return a hand-built failure reply instead of
 * throwing.
 */
package com.lorrovia.lawrm.util;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.common.CommonMessages;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RMServletUtil
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMServletUtil.java,v 1.4.6.1.2.1 2007/02/28 22:19:36 devtwo Exp $";

    /**
     * This class isn't designed to be instantiated.
     */
    private RMServletUtil()
    {
    }
    // ------------------------------------------------------------

    public static String attribute(String name, String value)
    {
        // Produces a leading space followed by name="value"; for example,
        // attribute("response","fail") gives a space then response="fail", ready to follow a tag
        // name. The value is inserted unescaped, so it must not contain a double quote or markup
        // characters.
        return " " + name + "=" + quote(value);
    }
    // ------------------------------------------------------------
    public static String quote(String item)
    {
        // No escaping is done, and a null item becomes the text "null" between the quotes.
        return "\"" + item + "\"";
    }
    
    
 // ------------------------------------------------------------
    public static String newline(String item) 
    {
        // println appends the platform line separator (the line.separator property), so each
        // returned string ends with that separator.
        StringWriter buf = new StringWriter(); 
        PrintWriter out = new PrintWriter(buf);
        out.println(item); 
        return buf.toString();
    }
    
//  ------------------------------------------------------------
    public static String newtag(String item, boolean blnEndTag) 
       {
           // blnEndTag picks the closing form; newtag("MSG", true) gives "</MSG>" and
           // newtag("MSG", false) gives "<MSG>", each followed by a line separator.
           StringWriter buf = new StringWriter(); 
           PrintWriter out = new PrintWriter(buf);
           if(blnEndTag){
        	   out.println("</" + item + ">"); 
           }else{
        	   out.println("<" + item + ">");
           }
           return buf.toString();
       }
//  ------------------------------------------------------------
    public static String newcdata(String item) 
    {
        StringWriter buf = new StringWriter(); 
        PrintWriter out = new PrintWriter(buf);
        // The item is wrapped unchanged, so it must not contain the sequence "]]>", which would
        // close the section early.
        out.println("<![CDATA[" + item + "]]>"); 
        return buf.toString();
    }
    //---------------------------------------------------------------
    
    public static String formulateParseErrorRespMsg(String strParseError)
    {
        // Built as plain text with no parser involved; the error text goes into a CDATA section
        // unescaped, and the response attribute here is "failure".
        StringBuffer xml = new StringBuffer();
        xml.append(newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
        xml.append(newline("<TRANSACTION "  + attribute("response","failure") + ">"));
	    xml.append(newline("<RETURNMESSAGE>"));
        xml.append(newline("<![CDATA[Failed to Parse XML document. Original exception: " + strParseError + "]]>"));
        xml.append(newline("</RETURNMESSAGE>"));
        // The closing tag is appended without a trailing line separator, unlike the lines before
        // it.
        xml.append("</TRANSACTION>");             
        return xml.toString();
    }
    
    public static String formulateDefaultLocationMsg(String strDefaultLocation)throws Exception
    {
        StringBuffer xml = new StringBuffer();
        xml.append(newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
        xml.append(newline("<TRANSACTION "  + attribute("response","success") + ">"));
        xml.append(newline("<DEFAULTLOCATION>"));
        // The location is placed in CDATA as given, so characters such as & or < in it need no
        // escaping.
        xml.append(newline("<![CDATA[" + strDefaultLocation + "]]>"));
        xml.append(newline("</DEFAULTLOCATION>"));
        xml.append("</TRANSACTION>");
        return xml.toString();
    }
    

//	  Return a DOM document for the xml string
    public static Document stringToDOM(String xmlIn) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Create the factory with this class's loader as the thread context
        // class loader, then restore the previous one.
        ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
        
        // The loader is only swapped when one is set, so the finally block restores exactly what
        // was there and leaves a null loader untouched.
        if (savedClassLoader != null) {
        	Thread.currentThread().setContextClassLoader(RMServletUtil.class.getClassLoader());
        }
        try {
        	dbf = DocumentBuilderFactory.newInstance();
        }
        catch (Exception spe)
        {
            // A failed factory lookup is rethrown as a SecurityAuthenException carrying the
            // XML_PARSE message, with the original exception as its cause.
            throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.XML_PARSE"), spe);
        }
        finally {
        	if (savedClassLoader != null) {
        		Thread.currentThread().setContextClassLoader(savedClassLoader);
        	}
        }
		// JAXP drops whitespace-only text between elements only when the document is validated
		// against a grammar, because only then can the parser tell that such whitespace is
		// ignorable.
		dbf.setIgnoringElementContentWhitespace(true);
		// Do not resolve external entities or external DTDs.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Entity references are kept as reference nodes instead of being replaced by their text.
		dbf.setExpandEntityReferences(false);
		// The text is read through a StringReader, so the encoding named in the XML declaration
		// does not affect decoding. Parse errors propagate to the caller as exceptions.
		InputSource inSrc = new InputSource(new StringReader(xmlIn));
        DocumentBuilder builder = dbf.newDocumentBuilder();
        return builder.parse(inSrc);
    }
    
    /**
     * Serializes the whole document with an identity transformer that has no stylesheet, so the
     * text mirrors the DOM, including the XML declaration the transformer writes by default.
     */
    public static String domToXML(Document doc){
    	
        String strXML = "";        
        DOMSource dsrc = new DOMSource(doc);
        StringWriter stringOutput = new StringWriter();
        try
        {                
            StreamResult sr = new StreamResult(stringOutput);                
            ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();            
            if (savedClassLoader != null) {
            	Thread.currentThread().setContextClassLoader(RMServletUtil.class.getClassLoader());
            }
            TransformerFactory factory;
            try {
            	factory = TransformerFactory.newInstance();
            }
            catch (Exception spe)
            {
                throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.XML_PARSE"), spe);
            }
            finally {
            	if (savedClassLoader != null) {
            		Thread.currentThread().setContextClassLoader(savedClassLoader);
            	}
            }
           
            // The transform runs outside the inner try, so it uses whichever context loader was
            // restored in the finally block.
            factory.newTransformer().transform(dsrc, sr);
        }
        catch(Exception ex) {
        	// Any failure is printed to standard output and not rethrown. The method then returns
        	// whatever reached the writer, which may be an empty string.
        	System.out.println(ex.getLocalizedMessage());
        }
        strXML = stringOutput.toString(); 
                
        return strXML;
    }
    //  ------------------------------------------------------------------
    public static String formulateRespMsg(Document doc, Element transEl, StringBuffer childAdd, String[] messages, String response)
    {
                
        // A root not named TRANSACTION (compared ignoring case) is replaced by a new document
        // whose TRANSACTION root carries only the old msgId. Otherwise the caller's document and
        // element are changed in place and then serialized.
        try{                    	
        	if (!transEl.getNodeName().equalsIgnoreCase("TRANSACTION")){
                String trnsId = transEl.getAttribute("msgId");
                ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
                if (savedClassLoader != null) {
            		Thread.currentThread().setContextClassLoader(RMServletUtil.class.getClassLoader());
                }
                DocumentBuilderFactory factory;
                try {
                	factory = DocumentBuilderFactory.newInstance();
                }
                catch (Exception spe)
                {
                    throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.XML_PARSE"), spe);
                }
                finally {
                	if (savedClassLoader != null) {
                		Thread.currentThread().setContextClassLoader(savedClassLoader);
                	}
                }        		
        		doc = factory.newDocumentBuilder().newDocument();
        		transEl = (Element)doc.appendChild(doc.createElement("TRANSACTION"));
        		// DOM getAttribute returns "" for a missing attribute, so a missing or empty msgId
        		// is not copied.
        		if ((trnsId != null) && (trnsId.length() > 0)) transEl.setAttribute("msgId", trnsId);
        		
        	}
        	// The name, event and type attributes are removed so the reply root does not repeat
        	// them.
        	if (transEl.hasAttribute("name")){
        		transEl.removeAttribute("name");
        	}
        	if (transEl.hasAttribute("event")){
        		transEl.removeAttribute("event");
        	}
        	if (transEl.hasAttribute("type")){
        		transEl.removeAttribute("type");
        	}
            
        	// We'll need to remove all children from the TRANSACTION element.  Any listvalue elements 
        	// need to be kept though, so we won't remove them.
        	NodeList transChilds = transEl.getChildNodes();
        	if (transChilds.getLength() > 0){
        		// The child list is live and shrinks on each removal, so it is walked from the
        		// end; walking forward would skip the node that slides into a removed node's
        		// index.
        		for (int i=transChilds.getLength()-1; i>=0; i--){
        			// The name test ignores case, so both listvalue and LISTVALUE survive, while
        			// text and whitespace nodes are removed too.
        			if (!transChilds.item(i).getNodeName().equalsIgnoreCase("LISTVALUE")){
        				transEl.removeChild(transChilds.item(i));
        			}
        		}
        	}
            
        	// Create a DOM from the xml passed in and append it to the document.
        	if (childAdd != null){
        		// First get the top level node of the child xml.
        		Node childAdd2 = RMXmlUtil.stringToDOM(childAdd.toString()).getDocumentElement();
        		// If the element is a <TRANSACTION>, ignore it.
        		if (!childAdd2.getNodeName().equalsIgnoreCase("TRANSACTION")){
                    // Import the node onto the document.
            		transEl.appendChild(doc.importNode(childAdd2, true));
        		}
        	}
               
      
            // RETURNMESSAGE is appended after the kept LISTVALUE elements and any imported
            // content, so it ends up as the root's last child.
            Node messNode = transEl.appendChild(doc.createElement("RETURNMESSAGE"));
            CDATASection cd = null;
            
            // Each message becomes its own CDATA section inside RETURNMESSAGE; a null array or
            // null entry throws and lands in the fallback below.
            for (int i = 0; i < messages.length; i++)
            {            	
                // Strip NUL characters, which are not allowed in XML.
            	cd = doc.createCDATASection(messages[i].replaceAll("\\x00",""));            		
            	messNode.appendChild(cd);
            }
            // response is set last, so it overwrites any response attribute the incoming element
            // already had.
            transEl.setAttribute("response", response);
        } catch (Exception e) { 	
            // Any exception, including a childAdd string that fails to parse, yields a fail reply
            // holding only the exception's message; nothing from the incoming document is
            // included.
            StringBuffer xml = new StringBuffer();
            xml.append(newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
            xml.append(newline("<TRANSACTION "  + attribute("response","fail") + ">"));
            xml.append(newline("<RETURNMESSAGE>"));
            xml.append(newcdata(e.getLocalizedMessage()));
            xml.append(newline("</RETURNMESSAGE>"));
            xml.append(newline("</TRANSACTION>"));             
            return xml.toString();
        }
        return domToXML(doc);     
    }
//  ------------------------------------------------------------------
    public static String formulateDataRespMsg(StringBuffer strChildAdd, StringBuffer strDefChildAdd,String[] messages, String response)
    {
        // Both buffers are appended as raw text between the root tags, so they must already be
        // well-formed fragments, and a null buffer adds the text "null". Message texts go into
        // separate CDATA sections.
        StringBuffer xml = new StringBuffer();
        xml.append(newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
        xml.append(newline("<TRANSACTION "  + attribute("response",response) + ">"));

        xml.append(strChildAdd);
        xml.append(strDefChildAdd);                
                
        xml.append(newline("<RETURNMESSAGE>"));
        for (int i = 0; i < messages.length; i++)
        {
            xml.append(newcdata(messages[i]));
        }  
        xml.append(newline("</RETURNMESSAGE>"));
        xml.append(newline("</TRANSACTION>"));
        return xml.toString();
    }

    public static String formulateOutputXml(StringBuffer strOutPut, String[] messages, String response)
    {
        // Uses the same layout as formulateDataRespMsg with one content fragment: the root with
        // its response attribute, then the content, then RETURNMESSAGE.
        StringBuffer xml = new StringBuffer();
        xml.append(newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
        xml.append(newline("<TRANSACTION "  + attribute("response",response) + ">"));
                
        xml.append(strOutPut);                

        xml.append(newline("<RETURNMESSAGE>"));
        for (int i = 0; i < messages.length; i++)
        {
            xml.append(newcdata(messages[i]));
        }  
        xml.append(newline("</RETURNMESSAGE>"));
        xml.append(newline("</TRANSACTION>"));
        return xml.toString();
    }
    
//  ------------------------------------------------------------------
    public static String formulateApiRespMsg(Document doc, String returnMessage, String stackTrace, String response)
    {
		// The doc argument is replaced by a new empty document, so nothing it held reaches the
		// reply.
		Element transEl = null;                    	
        try{
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();    		
    		doc = factory.newDocumentBuilder().newDocument();
    		transEl = (Element)doc.appendChild(doc.createElement("TRANSACTION"));

            Node messNode = transEl.appendChild(doc.createElement("RETURNMESSAGE"));
            CDATASection cd = doc.createCDATASection(returnMessage);		
           	messNode.appendChild(cd);
            
            // The stack trace text goes into its own STACKTRACE element after RETURNMESSAGE, each
            // as a single CDATA section.
            Node stackNode = transEl.appendChild(doc.createElement("STACKTRACE"));
            cd = doc.createCDATASection(stackTrace);
            stackNode.appendChild(cd);

            transEl.setAttribute("response", response);
        } catch (Exception e) { 	
            // The fallback mirrors the DOM layout with response="fail", taking its message from
            // the exception raised while building.
            StringBuffer xml = new StringBuffer();
            xml.append(newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
            xml.append(newline("<TRANSACTION "  + attribute("response","fail") + ">"));
            xml.append(newline("<RETURNMESSAGE>"));
            xml.append(newcdata(e.getLocalizedMessage()));
            xml.append(newline("</RETURNMESSAGE>"));
            xml.append(newline("<STACKTRACE>"));
            xml.append(newline("<![CDATA[" + e.getStackTrace().toString()+ "]]>"));
            xml.append(newline("</STACKTRACE>"));
            xml.append(newline("</TRANSACTION>"));             
            return xml.toString();
        }
        return domToXML(doc);     
    }
    
    //  ------------------------------------------------------------------
    public static String formulateXMLApiRespMsg(Document doc, String returnMessage, String stackTrace, String level)
    {
		// Builds an ERROR root with MSG and DETAILS children instead of TRANSACTION. As in
		// formulateApiRespMsg, the passed document is discarded and a new one is created.
		Element transEl = null;
		Element transEl2 = null;
        try{
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();    		
    		doc = factory.newDocumentBuilder().newDocument();
    		transEl = (Element)doc.appendChild(doc.createElement("ERROR"));

            Node messNode = transEl.appendChild(doc.createElement("MSG"));
            CDATASection cd = doc.createCDATASection(returnMessage);		
           	messNode.appendChild(cd);
            
            Node stackNode = transEl.appendChild(doc.createElement("DETAILS"));
            cd = doc.createCDATASection(stackTrace);
            stackNode.appendChild(cd);
            
            // key is always written as an empty attribute and level as given; the text fallback
            // below writes the same two attributes.
            transEl.setAttribute("key", "");
            transEl.setAttribute("level", level);
            
        } catch (Exception e) { 	
            StringBuffer xml = new StringBuffer();
            xml.append(newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
            xml.append(newline("<ERROR "  + attribute("key","") + attribute("level",level) + ">"));
            xml.append(newline("<MSG>"));
            xml.append(newcdata(e.getLocalizedMessage()));
            xml.append(newline("</MSG>"));
            xml.append(newline("<DETAILS>"));
            xml.append(newline("<![CDATA[" + e.getStackTrace().toString()+ "]]>"));
            xml.append(newline("</DETAILS>"));
            xml.append(newline("</ERROR>"));             
            return xml.toString();
        }
        return domToXML(doc);     
    }
    
    
}
