package com.lorrovia.lawrm.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A read or change of one RM object: the event letter, the object class and key, whether the
 * definition is wanted, and the object element (e.g. PEOPLE) whose child elements are the
 * attributes, each holding its value as text or as VALUE elements.
 */
public class RMObjectAccess extends RMTransaction
{
    public RMObjectAccess(String xml) { super(xml); }

    public String getKey() { return value("key", ""); }

    public boolean getDefinition() { return Boolean.parseBoolean(value("definition", "false")); }

    public String getParentNode() { return value("parentnode"); }
    public String getNewParentNode() { return value("newparentnode"); }
    public String getOldParentNode() { return value("oldparentnode"); }

    /** The first child element of the transaction: the object itself. */
    protected Element objectElement()
    {
        for (Node n = _root == null ? null : _root.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        return null;
    }

    /** The object element as a document of its own. */
    public Document getObjectNode()
    {
        try {
            Document d = RMXmlUtil.createDocument();
            Element e = objectElement();
            if (e != null)
                d.appendChild(d.importNode(e, true));
            return d;
        } catch (Exception ex) {
            return null;
        }
    }

    /** Attribute name to its list of values, in the order of the object element. */
    public Map getAttributes()
    {
        Map map = new LinkedHashMap();
        Element obj = objectElement();
        for (Node n = obj == null ? null : obj.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            ArrayList values = new ArrayList();
            boolean nested = false;
            for (Node v = n.getFirstChild(); v != null; v = v.getNextSibling())
                if (v.getNodeType() == Node.ELEMENT_NODE) {
                    values.add(text(v));
                    nested = true;
                }
            if (!nested)
                values.add(text(n));
            map.put(n.getNodeName(), values);
        }
        return map;
    }
}
