/*
 * Orders WorkObjectInfo or MetricsDetail items by ascending work unit number, taking it from the
 * key's workUnit field for MetricsDetail. The first argument's type picks the accessor for both
 * arguments, and any other type compares as equal.
 */
package com.lorrovia.bpm.inbasket.util;

import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.inbasket.result.WorkObjectInfo;

import java.util.Comparator;

public class WorkObjInfoComparatorByWorkUnit implements Comparator{
    
    public WorkObjInfoComparatorByWorkUnit() {
    }
    
    public int compare(Object o1, Object o2) {
        int compareVal = 0;

        long wu1 = 0L;
        long wu2 = 0L;
        if (o1 instanceof WorkObjectInfo) {
            wu1 = ((WorkObjectInfo)o1).getWorkunitNumber();
            wu2 = ((WorkObjectInfo)o2).getWorkunitNumber();
        } else if (o1 instanceof MetricsDetail) {
            wu1 = ((MetricsDetail)o1).getKey().workUnit;
            wu2 = ((MetricsDetail)o2).getKey().workUnit;
        }
              
        // Comparing rather than returning wu1 - wu2 keeps large longs from overflowing when
        // narrowed to int; for example 3 against 9 returns -1.
        if(wu1 == wu2){  // same then 0
            compareVal = 0;
        } else if(wu2 > wu1) {  // older is presented before newer
            compareVal = -1;
        } else {
            compareVal = 1;
        }
    
        return compareVal;
    }
    
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/WorkObjInfoComparatorByWorkUnit.java,v 1.1.8.1 2006/12/19 18:52:30 devuser Exp $";

}
