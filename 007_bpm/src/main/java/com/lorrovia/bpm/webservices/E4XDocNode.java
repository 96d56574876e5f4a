/*
 * One node of the parsed document tree: an element, an attribute or a text node, chosen by
 * nodeType. Elements keep their element and text children in order in one list and their
 * attributes in another, each list created on first use, and may carry namespace declarations
 * mapping prefix to URI. Prefixes resolve by walking container links up toward the root, and
 * toString turns an element with its attributes and children back into markup.
 */
package com.lorrovia.bpm.webservices;

import java.util.Hashtable;

import java.util.Vector;

class E4XDocNode implements E4XConstants
{
    /**
     * Enclosing element, which for an attribute is the owning element; null for the root.
     */
    E4XDocNode container = null;
    int nodeType = NODETYPE_ELEMENT;
    private Vector childNodes = null;   // includes child elements & text nodes
    private Vector attributes = null;
    String localName = null;
    String namespaceURI = null;
    String prefix = null;
    String value = null;
    /**
     * Declarations made on this element, keyed by prefix with an empty string for the default
     * namespace; null until the first one is added.
     */
    Hashtable namespaces = null;

    E4XDocNode(E4XDocNode container)
    {
        this.container = container;
    }

    public String getLocalName() { return localName; }
    public String getNamespaceURI() { return namespaceURI; }
    public int getNodeType() { return nodeType; }

    /**
     * For prefix ns and local name item this yields ns:item; without a prefix, just item.
     */
    public String getTagName()
    {
        if (prefix != null)
        {
            return prefix + ":" + localName;
        }
        else
        {
            return localName;
        }
    }

    public String getValue() { return value; }

    //================================================================
    //== Convenience methods
    //================================================================

    boolean hasTextContent()
    {
        // Only direct text children count, and one holding only whitespace does not; text inside
        // child elements is not looked at.
        for (int i=0; i<getChildNodeCount(); i++)
        {
            E4XDocNode childNode = getChildNode(i);
            if (childNode.getNodeType() == E4XConstants.NODETYPE_TEXT)
            {
                if (childNode.value.trim().length() > 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    //================================================================
    //== Standard methods
    //================================================================

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        writeToBuffer(buf);
        return buf.toString();
    }

    public String contentsToString()
    {
        StringBuffer buf = new StringBuffer();
        writeContentsToBuffer(buf);
        return buf.toString();
    }

    /**
     * Elements are written as start tag with attributes, then children, then end tag, so an
     * element a with attribute id of 1 and text hi gives <a id="1">hi</a> and an empty one gives
     * <a></a>. Text nodes write their value; any other node type writes nothing.
     */
    private void writeToBuffer(StringBuffer buf)
    {
        if (getNodeType() == NODETYPE_ELEMENT)
        {
            // write start tag
            buf.append("<").append(getTagName());
            for (int i=0; i<getAttributeCount(); i++)
            {
                E4XDocNode attrNode = getAttribute(i);
                buf.append(" ").append(attrNode.getTagName())
                    .append("=\"").append(attrNode.getValue()).append("\"");
            }
            buf.append(">");

            writeContentsToBuffer(buf);

            // write end tag
            buf.append("</").append(getTagName()).append(">");
        }
        else if (getNodeType() == E4XConstants.NODETYPE_TEXT)
        {
            buf.append(value);
        }
    }

    /**
     * Writes only the children, without this node's own tags or attributes.
     */
    private void writeContentsToBuffer(StringBuffer buf)
    {
        for (int i=0; i<getChildNodeCount(); i++)
        {
            E4XDocNode childNode = getChildNode(i);
            childNode.writeToBuffer(buf);
        }
    }

    //================================================================
    //== Namespaces
    //================================================================

    void addNamespace(String prefix, String namespaceURI)
    {
        if (namespaces == null)
        {
            namespaces = new Hashtable();
        }
        namespaces.put(prefix, namespaceURI);
    }

    /**
     * Searches this node and then each container for the prefix, nearest first, so an inner
     * declaration shadows an outer one. The xml prefix is fixed to its standard URI. A null prefix
     * means the default namespace; when nothing is found the default namespace resolves to an
     * empty string and any other prefix to null.
     */
    String findNamespaceURIForPrefix(String prefix)
    {
        if (prefix == null)
        {
            prefix = "";
        }
        if (prefix.equals("xml"))
        {
            return "http://www.w3.org/XML/1998/namespace";
        }
        else
        {
            String uri = null; // uri found for namespace

            // search current node tree for namespace decl for that prefix
            for (E4XDocNode docNode = this; docNode != null; docNode = docNode.container)
            {
                if (docNode.namespaces != null)
                {
                    uri = (String)docNode.namespaces.get(prefix);
                    if (uri != null)
                    {
                        return uri;
                    }
                }
            }
            if (prefix.length() == 0)
            {
                return "";
            }
            else
            {
                return null;
            }
        }
    }

    //================================================================
    //== Children Elements & Text nodes
    //================================================================

    void addChildNode(E4XDocNode childNode)
    {
        if (childNodes == null)
        {
            childNodes = new Vector();
        }
        childNodes.addElement(childNode);
    }

    public int getChildNodeCount()
    {
        int childNodeCount = 0;
        if (childNodes == null)
        {
            childNodeCount = 0;
        }
        else
        {
            childNodeCount = childNodes.size();
        }
        return childNodeCount;
    }

    /**
     * Returns null only while no child list exists; once it does, an index outside 0 to count
     * minus one throws from Vector.elementAt.
     */
    public E4XDocNode getChildNode(int index)
    {
        E4XDocNode childNode = null;
        if (childNodes == null)
        {
            childNode = null;
        }
        else
        {
            childNode = (E4XDocNode)childNodes.elementAt(index);
        }
        return childNode;
    }

    //================================================================
    //== Attributes
    //================================================================

    void putAttribute(E4XDocNode attribute)
    {
        if (attributes == null)
        {
            attributes = new Vector();
        }

        // replace attribute node with same (uri,name) if it exists
        E4XDocNode anAttribute = getAttribute(attribute.namespaceURI, attribute.localName);
        // A replacement keeps the old attribute's position, so serialization order follows first
        // appearance. Since a null namespaceURI matches any namespace in getAttribute, an
        // attribute whose prefix did not resolve replaces the first one with the same local name.
        if (anAttribute != null)
        {
            int index = attributes.indexOf(anAttribute);
            attributes.setElementAt(attribute, index);
        }
        else
        {
            attributes.addElement(attribute);
        }
    }

    public int getAttributeCount()
    {
        int attributeCount = 0;
        if (attributes == null)
        {
            attributeCount = 0;
        }
        else
        {
            attributeCount = attributes.size();
        }
        return attributeCount;
    }

    /**
     * Same rule as getChildNode: null while no attribute exists, an exception for a bad index once
     * any do.
     */
    public E4XDocNode getAttribute(int index)
    {
        E4XDocNode attribute = null;
        if (attributes == null)
        {
            attribute = null;
        }
        else
        {
            attribute = (E4XDocNode)attributes.elementAt(index);
        }
        return attribute;
    }

    /**
     * Returns the first attribute with this local name whose namespace URI equals the given one; a
     * null namespaceURI matches any namespace. A null or empty local name throws an Error instead
     * of returning null.
     */
    public E4XDocNode getAttribute(String namespaceURI, String localName)
    {
        E4XDocNode attribute = null;

        if (localName == null || localName.length() == 0)
        {
            throw new Error("find attribute name was " + localName + "");
        }

        if (attributes == null)
        {
            attribute = null;
        }
        else
        {
            for (int i=0; i<attributes.size(); i++)
            {
                attribute = (E4XDocNode)attributes.elementAt(i);

                if (namespaceURI != null && !namespaceURI.equals(attribute.namespaceURI))
                {
                    continue;
                }
                if (localName.equals(attribute.localName))
                {
                    return attribute;
                }
            }
            attribute = null;
        }
        return attribute;
    }
}
