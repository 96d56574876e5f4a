/*
 * Holds one edge of a flow: its id, its type from EdgeEdgeType and its two ends.
 */
package com.lorrovia.bpm.processflow.workFlow.xmlbinding;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.EdgeEdgeType;

/**
 * Element "edge": joins two activities, named in the XML by their ids (from, to).
 */
public class Edge {

    private String _id;
    private EdgeEdgeType _edgeType;
    /**
     * The ends are typed Object, so callers must check what the binding stored there before they
     * cast it.
     */
    private Object _from;
    private Object _to;

    public String getId() { return this._id; }
    public void setId(String id) { this._id = id; }
    public EdgeEdgeType getEdgeType() { return this._edgeType; }
    public void setEdgeType(EdgeEdgeType edgeType) { this._edgeType = edgeType; }
    public Object getFrom() { return this._from; }
    public void setFrom(Object from) { this._from = from; }
    public Object getTo() { return this._to; }
    public void setTo(Object to) { this._to = to; }
}
