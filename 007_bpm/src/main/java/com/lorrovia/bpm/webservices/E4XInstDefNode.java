/*
 * Expands a definition node into a tree mirroring the instance structure it describes, by
 * following each element's type definition. processChildDefNodes builds attribute and child
 * wrappers depth first and stops where a type repeats on the ancestor chain, marking that child
 * recursive instead. Each node builds its path from its parent's path plus its definition's path
 * contribution, and getAbstractPath gives a readable name path such as order->item[#]->@id.
 */
package com.lorrovia.bpm.webservices;

import java.util.ArrayList;

public class E4XInstDefNode
{
    public E4XDefNode defNode;
    public E4XInstDefNode parentNode;
    public E4XInstDefNode[] attributes = new E4XInstDefNode[0];
    public E4XInstDefNode[] childNodes = new E4XInstDefNode[0];
    public boolean recursive = false;
    /**
     * Null for the root; a child of the root starts from an empty string, then each level appends
     * the getPathContribution of its definition.
     */
    String path = null;                      // path to the corresponding instance node

    private static String NL = "\r\n";


    public E4XInstDefNode(E4XDefNode defNode, E4XInstDefNode parentNode)
    {
        this.defNode = defNode;
        this.parentNode = parentNode;
        String path = "";
        if (parentNode != null)
        {
            if (parentNode.path != null)
            {
                path = parentNode.path;
            }
            path += defNode.getPathContribution();
            this.path = path;
        }
    }

    /**
     * The first line joins the root element name directly to path, followed by the definition's
     * own info text.
     */
    public String getInfoText(String rootElementName)
    {
        StringBuffer buf = new StringBuffer();
        String instanceNodePath = rootElementName + path;
        buf.append("Output variable path: " + instanceNodePath).append(NL);

        String defNodeInfoText = defNode.getInfoText(false);
        buf.append(defNodeInfoText);
        return buf.toString();
    }

    /**
     * Attributes are wrapped but not expanded; each child is expanded recursively unless its type
     * already appears on an ancestor, which keeps cyclic types finite. A definition with no type
     * definition ends with empty arrays, and each call replaces the previous arrays.
     */
    public void processChildDefNodes()
    {
        E4XDefNode proxyTypeDefNode = defNode.getTypeDef();
        ArrayList attributeList = new ArrayList();
        ArrayList childNodesList = new ArrayList();

        if (proxyTypeDefNode != null)
        {
            for (int i=0; i<proxyTypeDefNode.getAttributeCount(); i++)
            {
                E4XDefNode attributeDefNode = proxyTypeDefNode.getAttribute(i);
                attributeList.add(new E4XInstDefNode(attributeDefNode, this));
            }

            for (int i=0; i<proxyTypeDefNode.getChildNodeCount(); i++)
            {
                E4XDefNode childDefNode = proxyTypeDefNode.getChildNode(i);
                E4XInstDefNode instDefElement = new E4XInstDefNode(childDefNode, this);
                if (instDefElement.hasRecursiveParent())
                {
                    instDefElement.recursive = true;
                }
                else
                {
                    instDefElement.processChildDefNodes();
                }
                childNodesList.add(instDefElement);
            }
        }

        attributes = new E4XInstDefNode[attributeList.size()];
        attributes = (E4XInstDefNode[])(attributeList.toArray(attributes));

        childNodes = new E4XInstDefNode[childNodesList.size()];
        childNodes = (E4XInstDefNode[])(childNodesList.toArray(childNodes));
    }

    /**
     * Compares type definitions by identity, from the parent up to the root.
     */
    public boolean hasRecursiveParent()
    {
        E4XDefNode testTypeDef = defNode.getTypeDef();

        for (E4XInstDefNode parentInstDef = parentNode; parentInstDef != null; parentInstDef = parentInstDef.parentNode)
        {
            E4XDefNode typeDef = parentInstDef.defNode.getTypeDef();
            if (typeDef == testTypeDef)
            {
                return true;
            }
        }
        return false;
    }

    public String getAbstractPath()
    {
        StringBuffer buf = null;
        String pathContribution = getAbstractPathContribution();
        if (pathContribution != null)
        {
            buf = new StringBuffer(pathContribution);
        }
        else
        {
            buf = new StringBuffer();
        }
        for (E4XInstDefNode nodeDef = parentNode; nodeDef != null; nodeDef = nodeDef.parentNode)
        {
            if (nodeDef.parentNode == null)
            {
                break;
            }
            pathContribution = nodeDef.getAbstractPathContribution();
            if (pathContribution != null)
            {
                buf.insert(0, "->");
                buf.insert(0, pathContribution);
            }
        }
        return buf.toString();
    }

    /**
     * Any maxOccurs above one, UNBOUNDED_INT included, marks a repeating element with [#]; node
     * types other than element and attribute contribute null.
     */
    public String getAbstractPathContribution()
    {
        StringBuffer buf = new StringBuffer();
        if (defNode.getNodeType() == E4XConstants.NODETYPE_ELEMENT)
        {
            buf.append(defNode.getLocalName());
            if (defNode.getMaxOccurs() > 1)
            {
                buf.append("[#]");
            }
            return buf.toString();
        }
        else if (defNode.getNodeType() == E4XConstants.NODETYPE_ATTRIBUTE)
        {
            buf.append("@");
            buf.append(defNode.getLocalName());
            return buf.toString();
        }
        else
        {
            return null;
        }
    }
}
