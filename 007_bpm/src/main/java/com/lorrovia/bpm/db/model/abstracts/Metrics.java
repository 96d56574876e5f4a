/*
 * Declares the MetricsDetail record operations, where add and change take a detail object and
 * delete and every read take a MetricsDetail.Key. All methods are abstract and list
 * LawsonDBException, so implementing classes must define each one. The version field is an
 * implicitly public static final compile-time constant, copied into the code that reads it when
 * that code is compiled.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface Metrics {

//#######################
//  interface methods
//#######################

   public MetricsDetail addMetricsRecord(MetricsDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Returns nothing, so a failed delete shows up only as a thrown exception.
    */
   public void deleteMetricsRecord(MetricsDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsDetail changeMetricsRecord(MetricsDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllMetricsRecord(MetricsDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsDetail getMetricsRecord(MetricsDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsDetail getNextMetricsRecord(MetricsDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsDetail getPreviousMetricsRecord(MetricsDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Returns a raw List bounded by the min and max Keys and the count n, with its element type
    * undeclared.
    */
   public List getNextNMetricsRecords(MetricsDetail.Key min,
           MetricsDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNMetricsRecords(MetricsDetail.Key min,
         MetricsDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;


//##############################
//  class variables and methods
//##############################

    static final String version =
  ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/Metrics.java,v 1.8.6.1 2006/12/19 18:50:47 devuser Exp $";

}
