/*
 * Event that carries a Vector of process variables as its source; getProcessVars casts the source
 * back to Vector, which holds because the constructor accepts only a Vector.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.util.EventObject;
import java.util.Vector;

/**
 * Event whose source is a Vector of process variables
 * 
 */

public class StoreVariableEvent extends EventObject
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/StoreVariableEvent.java,v 1.3.6.1 2006/12/19 18:53:32 cvsuser1 Exp $";

    public StoreVariableEvent(Vector processVars)
    {
        super(processVars);
    }

    public Vector getProcessVars()
    {
        return (Vector) (this.getSource());
    }
}
