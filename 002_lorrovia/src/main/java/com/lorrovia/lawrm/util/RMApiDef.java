package com.lorrovia.lawrm.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * 	This class is RMApi abstract definizion class
 *
 * @see com.lorrovia.lawrm
 */


public abstract class RMApiDef {
    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMApiDef.java,v 1.3.6.1 2006/12/19 18:55:12 devuser Exp $";
    
    /**
     * These values match the node type codes of org.w3c.dom.Node, from ELEMENT_NODE = 1 to
     * NOTATION_NODE = 12. CDATA_TYPE (4) is compared against getNodeType() below.
     */
    static final int ELEMENT_TYPE 	= 1;
    static final int ATTR_TYPE 		= 2;
    static final int TEXT_TYPE 		= 3;
    static final int CDATA_TYPE 	= 4;
    static final int ENTITYREF_TYPE = 5;
    static final int ENTITY_TYPE 	= 6;
    static final int PROCINSTR_TYPE = 7;
    static final int COMMENT_TYPE 	= 8;
    static final int DOCUMENT_TYPE 	= 9;
    static final int DOCTYPE_TYPE 	= 10;
    static final int DOCFRAG_TYPE 	= 11;
    static final int NOTATION_TYPE 	= 12;
    
    
    /**
     * This must be set through setDocument before any lookup method is called, because the lookups
     * use it without a null check.
     */
    public Document _document;
    public List _lstErrorMessages = new ArrayList();
    /**
     * This starts out true. Only setError and setNoError change it.
     */
    boolean _blnIsValid = true;
    
    public abstract boolean isValid();            
    
    /**
     * Fetch XML string
     * @return String 
     */
    public String toXml() {    	
        // The base version always returns an empty string. The StringBuffer overload serialises
        // _document instead.
        return "";
    }
    
    
    /**
     * Fetch XML string
     * @param xml Orignal XML string
     * @return String 
     */
    public String toXml(StringBuffer xml) {    	
    	
    	// The argument is not read. Any serialisation failure yields null rather than an
    	// exception.
    	String retVal = null;
    	try {
    		retVal = RMServletUtil.domToXML(_document);
    	} catch (Exception e) {
    		retVal = null;
    	}
        return retVal;
    }
    
    
    /**
     * Report an error.
     * @param e The error information encapsulated in a SAXParseException exception.
     */
    public void error(SAXParseException e) throws SAXParseException{
        // A recoverable parse error is rethrown, so it stops the parse. Warnings, by contrast, are
        // only recorded.
        throw e;        
    }
    
    
    /**
     * Get multiple values of the element
     * @param strElement Element tag name
     * @param strChildElement  Childelement tag name
     * @return List 
     */
    public List getMutilpleValues(String strElement, String strChildElement) {    	
    	
    	// This collects the text of CDATA sections directly under every strChildElement descendant
    	// of every strElement element, in document order. Plain text nodes are skipped. For
    	// <a><b><![CDATA[x]]></b><b><![CDATA[y]]></b></a> with ("a","b") the result is [x, y]. If
    	// no element matches, the list is empty. When strElement elements are nested, a child is
    	// found once per enclosing match.
    	List listValues = new ArrayList();
    	
    	NodeList nodeListValues = _document.getElementsByTagName(strElement);    	
    	for (int i = 0; i < nodeListValues.getLength(); i++) {    		
			Node nodeListValue = nodeListValues.item(i);			
			if (nodeListValue.getNodeType() == Node.ELEMENT_NODE) {
				Element elementListValue = (Element) nodeListValue;
                
				NodeList nodeSubListValue  = elementListValue.getElementsByTagName(strChildElement);
				for (int y = 0; y < nodeSubListValue.getLength(); y++) {
					
					Node nodeChildListValue = nodeSubListValue.item(y);
					NodeList nodeList = nodeChildListValue.getChildNodes();
                    
					for (int z = 0; z < nodeList.getLength(); z++) {    					
                        Node childNode = nodeList.item(z);						
                        if (childNode !=null && childNode.getNodeType() == CDATA_TYPE) {							
                        	listValues.add(childNode.getNodeValue());
                        }
                    }					
				}
			}			
		}
		
		return listValues;
    } 
    
    
    /**
     * Get multiple values of the element based on the attribute name
     * @param strElement Element tag name
     * @param strChildElement  Childelement tag name
     * @param attrName  attribute name
     * @return List 
     */
    public List getMutilpleAttrValues(String strElement, String strChildElement, String attrName) {
    	
    	// This adds one entry for each matching child element, even when the attribute is missing,
    	// because DOM getAttribute returns "" in that case. The list size therefore equals the
    	// number of matched children.
    	List listValues = new ArrayList();
    	
    	NodeList nodeListValues = _document.getElementsByTagName(strElement);    	
    	for (int i = 0; i < nodeListValues.getLength(); i++) {			
			Node nodeListValue = nodeListValues.item(i);			
			if (nodeListValue.getNodeType() == Node.ELEMENT_NODE) {				
				Element elementListValue = (Element) nodeListValue;				
				NodeList nodeSubListValue  = elementListValue.getElementsByTagName(strChildElement);			
				
				for (int y = 0; y < nodeSubListValue.getLength(); y++) {					
					// The cast cannot fail, because getElementsByTagName returns only Element
					// nodes.
					Element nodeChildListValue = (Element) nodeSubListValue.item(y);
					String attrVal = nodeChildListValue.getAttribute(attrName);
					listValues.add(attrVal);					
                }					
			}			
		}		
		return listValues;
    }
    
    
    /**
     * Get element value
     * @param strElement Element tag name
     * @param strChildElement  Childelement tag name
     * @return String  
     */
    public String getElementValue(String strElement, String strChildElement) {
    	
    	// Each CDATA section overwrites the previous one, so the last one in document order wins.
    	// If none is found, the result is "".
    	String strReturnValue = "";
    	
    	NodeList nodeListValues = _document.getElementsByTagName(strElement);    	
    	for (int i = 0; i < nodeListValues.getLength(); i++) {			
			Node nodeListValue = nodeListValues.item(i);			
			if (nodeListValue.getNodeType() == Node.ELEMENT_NODE) {
				
				Element elementListValue = (Element) nodeListValue;				
				NodeList nodeSubListValue  = elementListValue.getElementsByTagName(strChildElement);			
				
				for (int y = 0; y < nodeSubListValue.getLength(); y++) {
					
					Node nodeChildListValue = nodeSubListValue.item(y);
					NodeList nodeList = nodeChildListValue.getChildNodes();
                    
					for (int z = 0; z < nodeList.getLength(); z++) {						
                        Node childNode = nodeList.item(z);						
                        if (childNode != null && childNode.getNodeType() == CDATA_TYPE) {
                        	strReturnValue = childNode.getNodeValue();                       	
                        }
                    }					
				}
			}			
		}		
		return strReturnValue;
    }  
    
    
    /**
     * Get CDATA value for the specific element
     * @param strElement Element tag name  
     * @return String  
     */
    public String getElementCdata(String strElement) {
    	
    	// Only direct children of each strElement element are examined. The last CDATA section
    	// found is returned, or "" if there is none.
    	String strReturnValue = "";
    	
    	NodeList nodeList = null;    	
    	nodeList = _document.getElementsByTagName(strElement);    	
    	if (nodeList != null) {    		
    		
    		for (int i = 0; i < nodeList.getLength(); i++) {                    
    			
    			Node node = nodeList.item(i);                    
    			NodeList childnodeList = node.getChildNodes();                    
    			
    			for (int y = 0; y < childnodeList.getLength(); y++) {                    	
    				
    				Node childNode = childnodeList.item(y);                        
    				
    				if (childNode.getNodeType() == Node.CDATA_SECTION_NODE) {
    					                   	
    					strReturnValue = childNode.getNodeValue();                      	                 	
    				} 
    			} 
    		} 
    	}     	
    	return strReturnValue;
    }      
    
    /**
     * Report a warning.
     * @param err The warning information encapsulated in a SAXParseException exception.
     */
    public void warning(SAXParseException err) throws SAXParseException{               
        // Unlike error, a warning is not rethrown and does not call setError. The message is
        // queued in _lstErrorMessages and parsing continues.
        String strErrorMessage =  "** Warning , line ";       
        strErrorMessage = strErrorMessage + err.getLineNumber() + ", uri " + err.getSystemId()+ ", Error Message: "+err.getMessage();               
        _lstErrorMessages.add(strErrorMessage);        
    }    
    
    
    /**
     * Validity flag; true while no error has been set
     * @return boolean  
     */
    protected boolean isError(){    	
    	return _blnIsValid;    	
    }    


/**
 * No error 
 */    
    protected void setNoError(){
    	_blnIsValid = true;    	
    }  

    
/** 
 * Error 
 */
    protected void setError(){
    	_blnIsValid = false;    	
    } 

    
    /**
     * get Document 
     * @return Document 
     */
    protected Document getDocument(){    	
    	return _document;
    }

    
    /**
     * Set Document
     * @param doc Document 
     */
    protected void setDocument(Document doc){    	
    	_document = doc;    	
    }
    
    
    /**
     * Get list of error messages
     * @return List  
     */
    protected List getLstErrorMessages(){    	
    	// This returns the live list, so additions made by the caller show up in this object.
    	return _lstErrorMessages;    	
    }
}
