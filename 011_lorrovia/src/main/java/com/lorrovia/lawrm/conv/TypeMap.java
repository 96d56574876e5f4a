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
* TypeMap provides a map of lawson types and ldap types.
*/
public class TypeMap
{
    /**
     * Version-control header string; nothing in this class reads it.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/TypeMap.java,v 1.3.6.1 2006/12/19 18:54:52 jdoe Exp $";

    protected static final String VENDOR        = "Vendor",
                                  CUSTOMER      = "Customer",
                                  BUYER         = "Buyer",
                                  REQUESTER     = "Requester",
                                  EMPLOYEE      = "Employee",
                                  STAFF         = "Staff",
                                  MANAGEMENT    = "Management",
                                  EXECUTIVE     = "Executive",
                                  NON_EXECUTIVE = "Non-Executive",
                                  FULL_TIME     = "Full-Time",
                                  PART_TIME     = "Part-Time",
                                  ATTENDEE      = "Attendee",
                                  FINANCE       = "Finance",
                                  JED_USER      = "JED User",
                                  XML_USER      = "XML User",
                                  ADMINISTRATOR = "Administrator";

    /**
     * Shared by every TypeMap: keys are LOGAN text, values are LDAP text. Nothing here clears it,
     * so reloads add to or overwrite entries and never remove them.
     */
    protected static final Map typeMap = new HashMap(20);

    private static TypeMap _typeMap;

    /**
    * Creates a new instance of TypeMap
    */
    private TypeMap()
    {
    }

    /**
    * Get the instance of TypeMap
    * @return TypeMap instance
    */
    public static TypeMap getTypeMap() throws Exception
    {
        if (_typeMap == null)
        {
            _typeMap = new TypeMap();
        }

        // Runs on every call, not only the first, so the file is re-read and re-merged each time.
        loadConversionData();

        return _typeMap;
    }

    /*
    * Load converesion data from the conversion map for this utility
    * @throws Exception Throw an exception for any problems.
    */
    private static void loadConversionData() throws Exception
    {
        // Relative to the process working directory.
        File fp = new File("./RMConversionMap.xml");

        // Return, because may not use conversion map
        if (!fp.exists()) return;

        Reader          reader           = new FileReader("./RMConversionMap.xml");
        Document        doc              = null;
        NodeList        children         = null;
        Node            child            = null;
        Element         typeMap          = null;

        try
        {
            doc = ConvUtil.toDOMDocumentWithValidation(reader);
        }
        catch(Exception e)
        {
            // Parse or validation failure is reported only on stdout; the exception thrown carries
            // no message or cause.
            System.out.println("*** Errors found in ./RMConversionMap.xml");
            throw new Exception();
        }
        reader.close();

        Element root = doc.getDocumentElement();
        children = root.getChildNodes();

        // Loop through the elements and load the data from the conversion map
        for (int i = 0; i < children.getLength(); i++)
        {
            child = children.item(i);

            /** Load maps */
            if (child.getNodeType() == Node.ELEMENT_NODE &&
                child.getNodeName().equals("TYPE_MAP"))
            {
                // Every TYPE_MAP element is loaded, and all of them go into the one shared map.
                typeMap = (Element) child;
                loadTypeMap(typeMap);
            }
        }
    }

    private static void loadTypeMap(Element typeMapElement)
    {
        String        logan            = null;
        String        ldap             = null;
        NodeList      children         = typeMapElement.getChildNodes();
        NodeList      lchildren        = null;
        Node          child            = null;
        Node          lchild           = null;
        Element       childElement     = null;
        Element       lchildElement    = null;


        for (int i = 0; i < children.getLength(); i++)
        {
            child = children.item(i);

            // Load the type map
            if (child.getNodeType() == Node.ELEMENT_NODE &&
                child.getNodeName().equals("TYPE"))
            {
                childElement = (Element)child;
                childElement.getAttribute("name");

                lchildren = childElement.getChildNodes();

                for(int j = 0; j < lchildren.getLength(); j++)
                {
                    lchild = lchildren.item(j);

                    if (lchild.getNodeType() == Node.ELEMENT_NODE)
                    {
                        lchildElement = (Element)lchild;

                        if (lchild.getNodeName().equals("LOGAN"))
                        {
                            // The element's first child is taken as its text, so an empty LOGAN or
                            // LDAP element has no child and fails here.
                            logan = lchildElement.getFirstChild().getNodeValue();
                        }
                        else if (lchild.getNodeName().equals("LDAP"))
                        {
                            ldap = lchildElement.getFirstChild().getNodeValue();
                        }
                    }

                    // Runs for every child node, including whitespace text, with whichever LOGAN
                    // and LDAP values were last read. Those values carry over between TYPE
                    // elements, and the key is null until a LOGAN has been seen.
                    typeMap.put(logan, ldap);
                }
            }
        }
    }

    /**
    * Has a mapping been set for the given map name
    *
    * @param lsnMapName name of the mapping to be used
    * @return  true if there is an entry else false
    */
    public boolean isMapped(String lsnMapName)
    {
        return typeMap.containsKey(lsnMapName);
    }

    /**
    * Get a mapped name for the given multifield constraint map
    *
    * @param lsnMapName the name of the mapping to get a result for
    * @return String representing the mapped LDAP name
    */
    public String getMappedName(String lsnMapName)
    {
        // Returns null for an unknown name, and also for a name mapped to null.
        if (this.isMapped(lsnMapName))
            return (String) typeMap.get(lsnMapName);
        else
            return null;
    }
}
