/*
 * Orders QueueDetail objects by the workUnit number in their keys, ascending, so sorting with it
 * puts lower work unit numbers first.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.db.model.helper.QueueDetail;
import java.util.Comparator;

class WorkUnitComparator implements Comparator {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/WorkUnitComparator.java,v 1.1.8.1 2006/12/19 18:53:32 cvsuser1 Exp $";
                                                                                
    public int compare(Object o1, Object o2) {
        int returnVal = 0;
        long id1 = ((QueueDetail) o1).getKey().workUnit;
        long id2 = ((QueueDetail) o2).getKey().workUnit;
        
        // Compared explicitly rather than by subtracting, since a long difference cast to int
        // could overflow or flip sign; for work units 5 and 9 this returns -1.
        if( id2 == id1 )
        {
            returnVal = 0;        
        }
        else if( id2 > id1 )
        {
            returnVal= -1;
        }
        else
        {
            returnVal= 1;
        }
        
        return returnVal;
    }

}
