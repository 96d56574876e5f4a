package com.lorrovia.lawrm.util;

import java.util.Map;

import javax.naming.directory.ModificationItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This class contains common methods to deal with Object/Children decomposition and 
* reconstruction to XML & XML snippets.
* 
*/
public abstract class RMXmlImpl       
{
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMXmlImpl.java,v 1.6.6.1 2006/12/19 18:55:14 userA Exp $";
    

    /**
    * Returns the Root XML Tag name for this Object
    */
    public abstract String getXmlRootTag();
    
    /**
    * Returns a Map of Arrays. Each entry in the Map represents an element within this
    * object that contains other elements. The key to the element is used as the Map lookup,
    * while the entire Element is the Array. The Array can be walked to get all the elements
    * that must be serialized.
    *
    */
    public abstract Map getXmlBodyElementLists();
    
    

    // interface methods
    
    /**
    *  Returns true if the RMXmlImpl object has a RMAttrValues list.
    */
    public abstract boolean isContainedXmlElement(String eleType);
    
     /**
    * Puts an RMObject into their map of RMObjects. 
    *
    */
    public abstract void putContainedXmlElement(Element ele) throws Exception;

    /**
    * Allows this object to accept changes in its containers
    */
    public void updateContainedFromXml(String tag, Node doc) throws Exception {}

    /**
    * Allows this object to remove objects from its containers
    */
    public abstract void deleteContainedXmlElement(String tag) throws Exception;
    
    /**
    * Allows this object to merge in data from an Xml document
    */
    public abstract void updateXmlElements(ModificationItem[] vecAttributesList) throws Exception;
    
    /**
    * Gets all of the cataloged Ui objects.
    */
    public abstract Map getAllXmlBodyElementLists() throws Exception;  

    /**
     * Accepts either a whole Document, from which its root element is taken, or a single Element.
     * Any other node type is rejected. When the element name does not exactly match
     * getXmlRootTag(), nothing is loaded and no error is raised.
     */
    protected void fromXml2(Node doc) throws Exception
    {
        Element e = null;
        if (doc.getNodeType() == Node.DOCUMENT_NODE)
        {
            e = ((Document) doc).getDocumentElement();
        }
        else if (doc.getNodeType() == Node.ELEMENT_NODE)
        {
            e = (Element) doc;
        }
        else
        {
            // This is reached for node types such as text, attribute or comment nodes.
            throw new Exception("Bad Node");
        }        
        
        if (getXmlRootTag().equals(e.getNodeName()))
        {
            NodeList nodes = e.getChildNodes();
            // Only element children are passed to putContainedXmlElement. Whitespace text,
            // comments and CDATA lying between them are skipped.
            for (int x = 0; x < nodes.getLength(); x++)
            {
                Node n = nodes.item(x);
                n.getNodeName();
                if (n.getNodeType() == Node.ELEMENT_NODE)
                {
                    putContainedXmlElement((Element) n);
                }
            }
        }
    }
    
}
