/*
 * Root of an instance tree that serializes its top-level children through toE4X, using the
 * namespace tracker it was built with.
 */
package com.lorrovia.bpm.webservices;

import java.io.StringReader;

public class E4XInstModel extends E4XInstNode
{
    GlobalNamespaceTracker namespaceTracker = null;

    E4XInstModel(GlobalNamespaceTracker namespaceTracker)
    {
        this.namespaceTracker = namespaceTracker;
    }

    //================================================================
    //== Standard methods
    //================================================================

    public String toE4X()
    {
        StringBuffer buf = new StringBuffer();

        for (int i=0; i<getChildNodeCount(); i++)
        {
            E4XInstNode childNode = getChildNode(i);
            childNode.toE4X(buf, namespaceTracker, null, true, 0);
        }

        return buf.toString();
    }


    /**
     * Parses text with a fresh handler and discards the tree, so it only shows whether QDParser
     * raises an exception.
     */
    public static void testParseE4X(String text)
        throws Exception
    {
        QDParser.parse(new E4XDocHandler(), new StringReader(text), true, false);
    }
}
