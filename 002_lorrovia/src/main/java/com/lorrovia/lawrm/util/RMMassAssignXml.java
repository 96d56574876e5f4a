package com.lorrovia.lawrm.util;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A mass assignment request: the event (M start, S status, R reset, O one object), the OBJECT
 * class and FILTER that select the records, their KEYFIELD, the SERVICE whose identities are
 * assigned (type A) or unlinked, and the identity ATTRIBUTES to assign.
 */
public class RMMassAssignXml extends RMTransaction
{
    public RMMassAssignXml(String xml) { super(xml); }

    public String getMethod() { return value("method", ""); }
    public String getFilter() { return value("filter", ""); }
    public String getKeyField() { return value("keyfield", "ID"); }
    public String getService() { return value("service"); }

    /** Identity attribute name (the name attribute of each ATTRIBUTES child, else its tag) to its text. */
    public HashMap getAttributes()
    {
        HashMap map = new HashMap();
        Element attrs = child(_root, "ATTRIBUTES");
        for (Node n = attrs == null ? null : attrs.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            String name = attr((Element) n, "name");
            map.put(name != null ? name : n.getNodeName(), text(n));
        }
        return map;
    }
}
