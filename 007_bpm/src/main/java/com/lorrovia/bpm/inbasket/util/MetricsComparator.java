package com.lorrovia.bpm.inbasket.util;

import com.lorrovia.bpm.db.model.helper.MetricsDetail;

import java.util.Comparator;

/**
 * Class to compare Process Metrics Information objects.
 */




public class MetricsComparator implements Comparator

{

   public static String version =
   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/MetricsComparator.java,v 1.1.10.1 2006/12/19 18:52:29 devone Exp $";



   /**

    * Compares objects for sort by workUnit id, highest first.

    *   Parameters:      first  - First object

    *                    second - Second object

    * Returns:         Integer indicating which object is greater

    */

   public int compare(Object First, Object Second)

   {

      int 			val = 0;

      long 			workUnitA;

      long 			workUnitB;



      // Both arguments must be MetricsDetail; anything else throws ClassCastException.
      workUnitA = ((MetricsDetail)First).getKey  ().workUnit;

      workUnitB = ((MetricsDetail)Second).getKey ().workUnit;

      // Sorts by work unit, highest first: comparing 5 with 9 returns 1, so 9 comes first.
      // Comparing instead of subtracting keeps the long difference from overflowing an int.
      if (workUnitB == workUnitA) {

         val = 0;

      }

      else if (workUnitB < workUnitA) {

         val = -1;

      }

      else {

         val = 1;

      }



      return val;

   }
}
