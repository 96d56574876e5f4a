package com.lorrovia.bpm.inbasket.util;

import com.lorrovia.bpm.inbasket.result.OutBasketInfo;

import java.util.Comparator;

/**
 * Class to compare Out Basket Information objects.
 */




public class OutBasketInfoComparatorByEndDate  implements Comparator
{
    public static String version =
    ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/OutBasketInfoComparatorByEndDate.java,v 1.1.8.1 2006/12/19 18:52:29 devone Exp $";

    /**
     * Compares objects for sort by end date, then by work unit.
     *	Parameters:	First  - First object
     * 					Second - Second object
     * Returns: 		Integer indicating which object is greater
     */

    public int compare (Object first, Object second)
    {
        int             result = 0;
        java.util.Date  x = null;
        java.util.Date  y = null;

        // A new SimpleDateFormat is made per call because one instance cannot be shared by threads
        // sorting at the same time.
        java.text.DateFormat df = new java.text.SimpleDateFormat("yyyyMMdd");

    	try {
            // An end date that is null or not in yyyyMMdd form leaves x null instead of failing
            // the sort.
            x = df.parse(((OutBasketInfo)first).getEndDate());
        } catch (Exception e){
            //Ignore
        }

        try {
            y = df.parse(((OutBasketInfo)second).getEndDate());
        } catch (Exception e){
            //Ignore
        }

        // Two unparsable dates are equal; an unparsable first date sorts after the second;
        // otherwise an unparsable second date sorts after the first.
        if(x == null && y == null) {
            result = 0;
        } else if(x == null) {
            result = 1;
        } else if(y == null) {
            result = -1;
        } else if ((x != null) && (y != null)) {
            result = x.compareTo(y);
        }
        // Equal dates fall back to work unit, lowest first: 7 against 9 gives -1. Equal work units
        // give 0.
        if(result == 0) {
           long a = ((OutBasketInfo)first).getWorkUnit();
           if(((OutBasketInfo)second).getWorkUnit() > a){
               result = -1 ;
           }
           else if(((OutBasketInfo)second).getWorkUnit() < a){
             result = 1;
           }
        }

	    return result;
    }
}
