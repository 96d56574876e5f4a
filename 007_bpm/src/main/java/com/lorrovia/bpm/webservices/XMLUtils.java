package com.lorrovia.bpm.webservices;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Qualified-name and namespace helpers for the schema, WSDL and E4X readers.
 */
public class XMLUtils
{
    /** Parses XML text into a namespace-aware DOM document. */
    public static Document documentFromStringJPP(String xml) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    public static boolean nullOrEmptyString(String s)
    {
        return s == null || s.length() == 0;
    }

    /** "p:name" gives "p"; a name without a prefix gives null. */
    public static String qnamePrefix(String qName)
    {
        int colon = qName.indexOf(':');
        return colon < 0 ? null : qName.substring(0, colon);
    }

    /** "p:name" and "name" both give "name". */
    public static String qnameLocalPart(String qName)
    {
        return qName.substring(qName.indexOf(':') + 1);
    }

    /** Same local name and same namespace, where null and "" are the same namespace. */
    public static boolean namesEqual(String localName1, String namespaceURI1, String localName2, String namespaceURI2)
    {
        String ns1 = namespaceURI1 == null ? "" : namespaceURI1;
        String ns2 = namespaceURI2 == null ? "" : namespaceURI2;
        return ns1.equals(ns2) && localName1 != null && localName1.equals(localName2);
    }

    /**
     * The namespace of a QName used in an attribute of node: the URI its prefix is declared with
     * in scope of the node; without a prefix the default namespace in scope, else defaultURI
     * (the target namespace of the schema).
     */
    public static String findNamespaceURIForQName(String qName, Node node, String defaultURI)
    {
        String prefix = qnamePrefix(qName);
        if ("xml".equals(prefix)) {
            return "http://www.w3.org/XML/1998/namespace";
        }
        String uri = node.lookupNamespaceURI(prefix);
        if (uri == null && prefix == null) {
            uri = defaultURI;
        }
        return uri;
    }

    /** The prefix the QName itself uses, else the prefix bound to the URI in scope of node. */
    public static String findPreferredPrefixForNamespaceURI(String qName, Node node, String namespaceURI)
    {
        String prefix = qnamePrefix(qName);
        if (prefix == null && !nullOrEmptyString(namespaceURI)) {
            prefix = node.lookupPrefix(namespaceURI);
        }
        return prefix;
    }
}
