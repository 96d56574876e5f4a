package com.lorrovia.lawrm.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One resource manager XML request: a TRANSACTION element whose attributes (namespace, event,
 * object, manager, method, key, user, type ...) and child elements (OBJECT, ATTRIBUTES, WHERE,
 * ORDERBY, MAXRECORDS, PAGE, an RMOBJECTDEF or RMATTRIBUTEDEF ...) say what to do. Names match in
 * any letter case. A text that does not parse leaves the transaction not valid, with the parser's
 * message as its error.
 */
public class RMTransaction
{
    protected Document _doc = null;
    protected Element _root = null;
    protected String _parseError = null;
    /** Messages of the errors met while the request was carried out. */
    public List _lstErrorMessages = new ArrayList();

    public RMTransaction(String xml)
    {
        try {
            _doc = RMXmlUtil.stringToDOM(xml);
            _root = _doc.getDocumentElement();
        } catch (Exception e) {
            _parseError = String.valueOf(e.getMessage());
        }
    }

    public boolean isValid() { return _root != null; }

    public Document getDOMDocument() { return _doc; }

    /** The reply for a request that does not parse. */
    public String getErrorXML() { return RMServletUtil.formulateParseErrorRespMsg(_parseError); }

    public String[] getErrorMessage() { return (String[]) _lstErrorMessages.toArray(new String[0]); }

    /** The first direct child element of the transaction with the name, in any case. */
    protected Element child(Element parent, String name)
    {
        if (parent == null)
            return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase(name))
                return (Element) n;
        return null;
    }

    protected static String text(Node n)
    {
        return n == null ? null : n.getTextContent().trim();
    }

    protected static String attr(Element e, String name)
    {
        if (e == null)
            return null;
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
            if (attrs.item(i).getNodeName().equalsIgnoreCase(name))
                return attrs.item(i).getNodeValue();
        return null;
    }

    /** The transaction's attribute of that name, else the text of its child element, else null. */
    protected String value(String name)
    {
        String v = attr(_root, name);
        return v != null ? v : text(child(_root, name));
    }

    protected String value(String name, String dflt)
    {
        String v = value(name);
        return v == null ? dflt : v;
    }

    /** The texts of the child elements of the named child element. */
    protected String[] texts(String parent)
    {
        List list = new ArrayList();
        Element p = child(_root, parent);
        if (p != null)
            for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling())
                if (n.getNodeType() == Node.ELEMENT_NODE)
                    list.add(text(n));
        return (String[]) list.toArray(new String[0]);
    }

    protected int number(String name, int dflt)
    {
        String v = value(name);
        try {
            return v == null || v.equals("") ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public String getNameSpace() { return value("namespace", ""); }
    public String getEvent() { return value("event", ""); }
    public String getObject() { return value("object", ""); }

    /** The RMOBJECTDEF or RMATTRIBUTEDEF element the request carries. */
    public Element getTransactionTypeElement() { return _doc == null ? null : RMXmlUtil.getDefinitionElement(_doc); }

    /** The type attribute, else the name of the definition element. */
    public String getType()
    {
        String t = attr(_root, "type");
        Element e = getTransactionTypeElement();
        return t != null ? t : e != null ? e.getNodeName() : "";
    }

    /** The name attribute of the definition element, else of the transaction. */
    public String getName()
    {
        String n = attr(getTransactionTypeElement(), "name");
        return n != null ? n : value("name", "");
    }
}
