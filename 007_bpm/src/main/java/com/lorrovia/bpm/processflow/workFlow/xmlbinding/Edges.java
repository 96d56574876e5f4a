package com.lorrovia.bpm.processflow.workFlow.xmlbinding;

import java.util.Vector;

/**
 * Element "edges": the edges of a flow, in document order.
 */
public class Edges {

    private Vector _edgeList = new Vector();

    public void addEdge(Edge vEdge) {
        _edgeList.addElement(vEdge);
    }

    public Edge[] getEdge() {
        Edge[] mArray = new Edge[_edgeList.size()];
        _edgeList.copyInto(mArray);
        return mArray;
    }
}
