/*
 * Receives QDParser callbacks and builds an E4XDocNode tree, exposed through getDocumentElement.
 * currentNode is the innermost open element: startElement creates a child of it and descends,
 * endElement climbs back to its container, and text adds text children to it. Tag and attribute
 * names are split into prefix and local part and resolved against namespace declarations held on
 * the nodes.
 */
package com.lorrovia.bpm.webservices;

import java.util.Enumeration;
import java.util.Hashtable;

class E4XDocHandler implements QDDocHandler
{
    private E4XDocNode documentElement = null;
    private E4XDocNode currentNode = null;
    private boolean ignoreWhitespace = true;

    public E4XDocNode getDocumentElement()
    {
        return documentElement;
    }

    public void startElement(String tagName, Hashtable attrs)
        throws Exception
    {
        // The new node is linked under the enclosing element; the first element started has no
        // container and becomes the root that getDocumentElement returns.
        currentNode = new E4XDocNode(currentNode);
        if (currentNode.container != null)
        {
            currentNode.container.addChildNode(currentNode);
        }
        if (documentElement == null)
        {
            documentElement = currentNode;
        }

        // first get/copy namespace declarations, so that first
        // we can resolve the tag name

        Enumeration en = attrs.keys();
        // Namespace declarations are read in their own pass first because Hashtable enumeration
        // order is unspecified, and the element's own prefix and its attributes may use prefixes
        // declared on the same element.
        while (en.hasMoreElements())
        {
            String name = (String)en.nextElement();
            String value = (String)attrs.get(name);
            String prefix = XMLUtils.qnamePrefix(name);
            if (name.equals("xmlns"))
            {
                currentNode.addNamespace("", removeAttributeQuotes(value));
            }
            else if (prefix != null && prefix.equals("xmlns"))
            {
                currentNode.addNamespace(
                    XMLUtils.qnameLocalPart(name),
                    removeAttributeQuotes(value));
            }
        }

        // set the tag name
        currentNode.localName = XMLUtils.qnameLocalPart(tagName);
        currentNode.prefix = XMLUtils.qnamePrefix(tagName);
        // An unprefixed tag gets the default namespace, or an empty string when none is declared;
        // an undeclared prefix gives null.
        currentNode.namespaceURI = currentNode.findNamespaceURIForPrefix(currentNode.prefix);

        en = attrs.keys();
        while (en.hasMoreElements())
        {
            String name = (String)en.nextElement();
            String value = (String)attrs.get(name);
            String prefix = XMLUtils.qnamePrefix(name);
            if (name.equals("xmlns"))
            {
                continue;
            }
            else if (prefix != null && prefix.equals("xmlns"))
            {
                continue;
            }
            // Each attribute other than a declaration becomes an attribute node whose value is
            // stored as received; a repeated namespace and local name replaces the earlier one.
            E4XDocNode attribute = new E4XDocNode(currentNode);
            attribute.nodeType = E4XConstants.NODETYPE_ATTRIBUTE;
            attribute.localName = XMLUtils.qnameLocalPart(name);
            attribute.prefix = prefix;
            if (prefix == null)
            {
                // unprefixed attributes take the namespace of their element
                attribute.namespaceURI = currentNode.namespaceURI;
            }
            else
            {
                attribute.namespaceURI = currentNode.findNamespaceURIForPrefix(prefix);
            }
            attribute.value = value;
            currentNode.putAttribute(attribute);
        }
    }

    public void endElement(String tagName)
        throws Exception
    {
        // The tag name is not checked against the open element; the handler just moves up one
        // level.
        currentNode = currentNode.container;
    }

    public void startDocument()
        throws Exception
    {
    }

    public void endDocument()
        throws Exception
    {
    }

    public void text(String text)
        throws Exception
    {
        if (ignoreWhitespace)
        {
            text = text.trim();
        }
        // With ignoreWhitespace, which this class never turns off, whitespace-only runs are
        // dropped, so indentation between tags adds no nodes.
        if (text == null || text.length() <=0)
        {
            return;
        }
        E4XDocNode textNode = new E4XDocNode(currentNode);
        textNode.nodeType = E4XConstants.NODETYPE_TEXT;
        textNode.value = text;
        currentNode.addChildNode(textNode);
    }

    private String removeAttributeQuotes(String value)
    {
        // Trims, then drops the first and last character, so "urn:a" with its quotes becomes
        // urn:a; a value shorter than two characters after trimming throws.
        value = value.trim();
        return value.substring(1, value.length()-1);
    }
}
