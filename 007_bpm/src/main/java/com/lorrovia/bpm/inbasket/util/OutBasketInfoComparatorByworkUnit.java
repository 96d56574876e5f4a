/*
 * Sorts OutBasketInfo objects by work unit number, lowest first.
 */
package com.lorrovia.bpm.inbasket.util;

import com.lorrovia.bpm.inbasket.result.OutBasketInfo;

import java.util.Comparator;

public class OutBasketInfoComparatorByworkUnit implements Comparator
{
    public static String version =
    ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/OutBasketInfoComparatorByworkUnit.java,v 1.1.8.1 2006/12/19 18:52:29 devone Exp $";

	 /**
	  * Both arguments are cast to OutBasketInfo, so any other type throws ClassCastException.
	  */
	 public int compare(Object First,Object Second)
     {
		   int val = 0;
		    long a = ((OutBasketInfo)First).getWorkUnit();
			// Sorts by work unit, lowest first: 7 against 9 gives -1. Equal work units give 0.
			if(((OutBasketInfo)Second).getWorkUnit() > a){
		       val = -1 ;
			}
			else if(((OutBasketInfo)Second).getWorkUnit() < a){
			  val = 1;
			}

	   return val;
     }
}
