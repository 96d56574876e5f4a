/*
 * Keeps a single lazily created instance backed by a static map from old data-area names to new
 * ones, with both stored upper-case. The map is loaded from ./RMConversionMap.xml in the working
 * directory. getDataAreaMap reloads the file on every call, adding or overwriting entries, and a
 * missing file leaves the map as it is. Lookups upper-case the query, so they ignore case, and
 * unmapped names come back unchanged.
 */
package com.lorrovia.lawrm.conv;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Maps old data area names to new ones, as read from
 * ./RMConversionMap.xml
 * 
 */
public class DataAreaMap {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/DataAreaMap.java,v 1.1.12.1 2006/12/19 18:54:51 asmith Exp $";

	// Singleton class
	protected static final Map dataAreaMap = new HashMap(20);
	private static DataAreaMap _dataAreaMap = null;
	
	private DataAreaMap() {
	}
	
	public static DataAreaMap getDataAreaMap() throws Exception {
		if(_dataAreaMap == null) {
			_dataAreaMap = new DataAreaMap();
		}
		// Runs on every call, not only when the instance is first created.
		loadConversionData();
		return _dataAreaMap;
	}
	
   	/*
     * Load the data from the configuration file
     */
    private static void loadConversionData()throws Exception {

    		File file = new File("./RMConversionMap.xml");
    		if(!file.exists()) {
    			return;
    		}
        Reader in = new FileReader("./RMConversionMap.xml");
        Document doc = null;
        try {
                // A parse or validation failure is reported by the printed message and a new
                // Exception that carries no cause.
                doc = ConvUtil.toDOMDocumentWithValidation(in);
        }catch(Exception e) {
        	System.out.println("*** Errors found in ./RMConversionMap.xml");
        	throw new Exception();
        }
        in.close();
        // Now go through the DOM doc and put into our map;
        Element documentElement = doc.getDocumentElement();
        NodeList list = documentElement.getChildNodes();
        // Only element children of the root that are named DATA_AREA_MAP are loaded; other nodes
        // are ignored.
        for(int i=0; i<list.getLength(); i++) {
                Node currNode = list.item(i);
                if ((currNode.getNodeType() == Node.ELEMENT_NODE) &&
                   (currNode.getNodeName().equals("DATA_AREA_MAP"))) {
                        loadDataAreaMap(currNode);
                }
        }
    }
    private static void loadDataAreaMap(Node dataAreaMapNode) {

		// Declared outside the loops, so the values carry over from earlier child nodes and from
		// earlier DATA_AREA elements.
		String oldValue = null;
		String newValue = null;

        NodeList list = dataAreaMapNode.getChildNodes();
        for(int i=0; i<list.getLength(); i++) {
                Node currNode = list.item(i);
                if ((currNode.getNodeType() == Node.ELEMENT_NODE) &&
                   (currNode.getNodeName().equals("DATA_AREA"))) {
                        NodeList childList = currNode.getChildNodes();
                        // Go through each DATA_AREA element
                        for(int j=0; j<childList.getLength(); j++) {
                                Node subChildNode = childList.item(j);
                                if(subChildNode.getNodeType() == Node.ELEMENT_NODE) {
                                    if(subChildNode.getNodeName().equals("OLD_VALUE")) {
                                    	oldValue = subChildNode.getFirstChild().getNodeValue();
                                    }
                                    else if(subChildNode.getNodeName().equals("NEW_VALUE")) {
                                    	newValue = subChildNode.getFirstChild().getNodeValue();
                                    }
                                 }
							// Runs once for every child node of DATA_AREA, text nodes included, so
							// the last put for an element wins. For OLD_VALUE "prod" followed by
							// NEW_VALUE "live", PROD is first stored with the previous new value
							// and then overwritten with LIVE.
							dataAreaMap.put(oldValue == null ? null : oldValue.toUpperCase(), 
							    		newValue == null ? null : newValue.toUpperCase());
                        }
                }
        }
    }

    public boolean isMapped(String dataAreaName) {
    	if(dataAreaName != null) {
    		return dataAreaMap.containsKey(dataAreaName.toUpperCase());
    	}
    	return false;
    }
    
    /**
     * For example, "prod" returns "LIVE" once mapped, while an unmapped "test" returns "test" as
     * given, not upper-cased.
     */
    public String getMappedName(String dataAreaName) {
    	if(dataAreaName != null && isMapped(dataAreaName.toUpperCase())) {
    		return (String)dataAreaMap.get(dataAreaName.toUpperCase());	
    	}
    	return dataAreaName;
    }
}
