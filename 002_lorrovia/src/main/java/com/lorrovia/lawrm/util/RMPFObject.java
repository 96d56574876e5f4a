package com.lorrovia.lawrm.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A request of the RM XML API: the user and method of the transaction, the OBJECT or SERVICE it
 * names, the ATTRIBUTES to return, a WHERE filter, ORDERBY, MAXRECORDS and PAGE, and lists of
 * service attributes.
 */
public class RMPFObject extends RMQueryObject
{
    public RMPFObject(String xml) { super(xml); }

    /** As RMXMLAPI.process reads it: false when the request did not parse (it then answers getErrorXML). */
    public boolean isError() { return isValid(); }

    public String getUser() { return value("user", ""); }

    public String getProductline() { return value("productline", ""); }

    /** The text of the first element of that name anywhere in the request, or null. */
    public String getElementCdata(String name)
    {
        NodeList nl = _doc == null ? null : _doc.getElementsByTagName(name);
        return nl == null || nl.getLength() == 0 ? null : text(nl.item(0));
    }

    /** True when the request holds an element of that name with at least one child element. */
    public boolean hasAttributes(String name)
    {
        NodeList nl = _doc == null ? null : _doc.getElementsByTagName(name);
        if (nl == null || nl.getLength() == 0)
            return false;
        for (Node n = nl.item(0).getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return true;
        return false;
    }

    public boolean isOrderBy() { return child(_root, "ORDERBY") != null; }

    public boolean isMaxRecords() { return value("maxrecords") != null; }

    /** The texts of the child elements named child of every element named parent. */
    public List getMutilpleValues(String parent, String child)
    {
        List list = new ArrayList();
        NodeList parents = _doc == null ? null : _doc.getElementsByTagName(parent);
        for (int i = 0; parents != null && i < parents.getLength(); i++) {
            NodeList nl = ((Element) parents.item(i)).getElementsByTagName(child);
            for (int j = 0; j < nl.getLength(); j++)
                list.add(text(nl.item(j)));
        }
        return list;
    }

    /** The values of the attribute attr on the child elements named child of the elements named parent. */
    public List getMutilpleAttrValues(String parent, String child, String attr)
    {
        List list = new ArrayList();
        NodeList parents = _doc == null ? null : _doc.getElementsByTagName(parent);
        for (int i = 0; parents != null && i < parents.getLength(); i++) {
            NodeList nl = ((Element) parents.item(i)).getElementsByTagName(child);
            for (int j = 0; j < nl.getLength(); j++)
                list.add(((Element) nl.item(j)).getAttribute(attr));
        }
        return list;
    }
}
