/*
 * Orders WorkObjectInfo or OutBasketInfo items by start date, earliest first, with missing start
 * dates last, then by ascending work unit number on ties. The first argument's type picks the
 * getters used for both arguments. Any other type leaves both dates null and both numbers zero, so
 * every such pair compares equal.
 */
package com.lorrovia.bpm.inbasket.util;

import com.lorrovia.bpm.inbasket.result.OutBasketInfo;
import com.lorrovia.bpm.inbasket.result.WorkObjectInfo;

import java.util.Comparator;
import java.util.Date;

public class WorkObjInfoComparatorByStartDate implements Comparator{
    public WorkObjInfoComparatorByStartDate() {
    }
    
    public int compare(Object o1, Object o2) {
        int compareVal = 0;
        
        Date d1 = null;
        Date d2 = null;
        // The second argument is cast to the first one's type, so a mixed pair throws
        // ClassCastException.
        if (o1 instanceof WorkObjectInfo) {
            d1 = ((WorkObjectInfo)o1).getStartDate();
            d2 = ((WorkObjectInfo)o2).getStartDate();
        } else if (o1 instanceof OutBasketInfo) {
            d1 = ((OutBasketInfo)o1).getStartDate();
            d2 = ((OutBasketInfo)o2).getStartDate();
        }
        if(d1 == null) {
            compareVal = (d2 == null) ? 0 : 1;
        } else if (d2 == null) {
            compareVal = -1;
        } else if (d1 != null && d2 != null) {
            compareVal = d1.compareTo(d2);
        }
        
        // Only equal or both-null dates reach the tie-break; work units 7 and 12 give -1.
        if(compareVal == 0) {
            long wu1 = 0L;
            long wu2 = 0L;
            if (o1 instanceof WorkObjectInfo) {
                wu1 = ((WorkObjectInfo)o1).getWorkunitNumber();
                wu2 = ((WorkObjectInfo)o2).getWorkunitNumber();
            } else if (o1 instanceof OutBasketInfo) {
                wu1 = ((OutBasketInfo)o1).getWorkUnit();
                wu2 = ((OutBasketInfo)o2).getWorkUnit();
            }
            if(wu2 > wu1) {  // older is presented before newer
                compareVal = -1;
            } else if (wu2 < wu1) {
                compareVal = 1;
            }
        }
    
        return compareVal;
    }
    
    
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/WorkObjInfoComparatorByStartDate.java,v 1.1.8.1 2006/12/19 18:52:30 devuser Exp $";

}
