package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.io.Serializable;

/**
 * Edge class realize a simple edge between source and target activity.
 * This edge dont evaluate any expression depends on evaluation result. It is just a simple next edge
 *
 */
public class FgEdge implements Serializable {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgEdge.java,v 1.3.6.1 2006/12/19 18:53:29 dev1 Exp $";
	
    /**
     * Changing this breaks deserialization of previously stored edges.
     */
    static final long serialVersionUID = -4068036248881537535L;

	/**
	 * Neither the constructor nor the setters check for null, so callers must bind both ends. The
	 * setters allow rewiring an edge after construction.
	 */
	private FgActivity _source;
	private FgActivity _target;

    /**
     * Constructor of an Edge. It consist of a source activity and a target activity
     * @param source activity
     * @param target activity
     */
	public FgEdge(FgActivity source, FgActivity target) {
		_source = source;
		_target = target;
	}

    /**
     *      method to retrieve source activity to this Edge. Every Edge must bind
     *      a source activity.
     *      @return source a FgActivity.
     */    
    public FgActivity getSourceNode() {
		return _source;
	}
    /**
     *      method to retrieve target activity to this Edge. Every Edge must bind
     *      a target activity.
     *      @return target a FgActivity.
     */    
	public FgActivity getTargetNode() {
		return _target;
	}

    /**
     *      sets target activity to this edge.
     *      @param a FgActivity to bind this edge to be its target.
     */
    public void setTarget(FgActivity a) { _target = a; }

    /**
     *      sets source activity to this edge.
     *      @param a FgActivity to bind this edge to be its source.
     */
    public void setSource(FgActivity a) { _source = a; }
}
