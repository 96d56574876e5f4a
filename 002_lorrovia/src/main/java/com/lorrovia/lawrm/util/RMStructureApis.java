/*
 * Each method borrows an RMContext, gets the structure by id from the context's structure manager,
 * and answers from it. The context goes back in a finally block on every path.
 * RMDirectoryException passes through unchanged, and any other exception is wrapped in one
 * carrying the MSG_COULD_NOT_PROCESS_REQUEST key. getStructureNodesAbove builds its answer itself,
 * by following parent links node by node.
 */
package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.IRMStructureNode;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Structure look-ups of the resource manager: whether one node of a structure is above another,
 * and the nodes above a node.
 */
public class RMStructureApis
{
    /**
     * The arguments reach isSuperior in swapped order, superior first and then the node.
     */
    public static boolean isStructureNodeAbove(String nodeId, String superiorNodeId, String structureId) throws RMDirectoryException
    {
        IRMContext rmCtx = null;
        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMStructure structure = rmCtx.getRMStructureManager().lookupRMStructure(structureId);
            return structure.isSuperior(superiorNodeId, nodeId);
        } catch (RMDirectoryException e) {
            throw e;
        } catch (Exception e) {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_PROCESS_REQUEST", new String[] { "" }, e);
        } finally {
            // A failure to return the context is swallowed so it cannot replace the result or an
            // exception already thrown.
            if (rmCtx != null)
                try { RMContext.returnRMContext(rmCtx); } catch (Exception e) { }
        }
    }

    /** The ids of all nodes above the node, its parents first; each once. */
    public static String[] getStructureNodesAbove(String nodeId, String structureId) throws RMDirectoryException
    {
        IRMContext rmCtx = null;
        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMStructure structure = rmCtx.getRMStructureManager().lookupRMStructure(structureId);
            List above = new ArrayList();
            List todo = new ArrayList();
            todo.add(nodeId);
            for (int i = 0; i < todo.size(); i++) {
                IRMStructureNode node = structure.getNode((String) todo.get(i));
                // An id the structure does not know adds no parents rather than failing.
                if (node == null)
                    continue;
                for (Iterator it = node.getParentNodeIds().iterator(); it.hasNext();) {
                    String id = (String) it.next();
                    // Checking above keeps each id once, which also ends the walk when parent
                    // links form a cycle.
                    if (!above.contains(id)) {
                        above.add(id);
                        todo.add(id);
                    }
                }
            }
            return (String[]) above.toArray(new String[0]);
        } catch (RMDirectoryException e) {
            throw e;
        } catch (Exception e) {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_PROCESS_REQUEST", new String[] { "" }, e);
        } finally {
            if (rmCtx != null)
                try { RMContext.returnRMContext(rmCtx); } catch (Exception e) { }
        }
    }
}
