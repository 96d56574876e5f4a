/*
 * Orders WorkObjectInfo items by due date, earliest first, and puts items with no due date after
 * every dated one. Ties, including two missing dates, fall back to the work unit number, so the
 * lower number comes first.
 */
package com.lorrovia.bpm.inbasket.util;

import com.lorrovia.bpm.inbasket.result.WorkObjectInfo;

import java.util.Comparator;
import java.util.Date;

public class WorkObjInfoComparatorByDueDate implements Comparator{

    public WorkObjInfoComparatorByDueDate() {
    }
    
    public int compare(Object o1, Object o2) {
        int compareVal = 0;
        Date d1 = null;
        Date d2 = null;
        d1 = ((WorkObjectInfo)o1).getDueDate();
        d2 = ((WorkObjectInfo)o2).getDueDate();
        
        // A null d1 against a dated d2 returns 1, so (null, Jan 5) puts the undated item second;
        // two nulls stay 0 for the tie-break below.
        if(d1 == null) {
            compareVal = (d2 == null) ? 0 : 1;
        } else if (d2 == null) {
            compareVal = -1;
        } else if (d1 != null && d2 != null) {
            compareVal = d1.compareTo(d2);
        }
        
        if(compareVal == 0) {
            long wu1 = ((WorkObjectInfo)o1).getWorkunitNumber();
            long wu2 = ((WorkObjectInfo)o2).getWorkunitNumber();
            if(wu2 > wu1) {  // older is presented before newer
                compareVal = -1;
            } else if(wu1 > wu2) {
                compareVal = 1;
            }
        }
        return compareVal;
    }
    
    
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/WorkObjInfoComparatorByDueDate.java,v 1.1.8.1 2006/12/19 18:52:30 devuser Exp $";
}
