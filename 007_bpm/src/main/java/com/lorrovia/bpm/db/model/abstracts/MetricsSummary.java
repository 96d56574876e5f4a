/*
 * Declares the stored-record operations for MetricsSummaryDetail. Its nested Key names a record
 * for lookup, delete and stepping, and add and change carry a whole detail in and hand one back.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface MetricsSummary {

   /**
    * Hands back a detail, and nothing here says whether it is the same object as the argument, so
    * callers keep the return value.
    */
   public MetricsSummaryDetail addMetricsSummaryRecord(MetricsSummaryDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteMetricsSummaryRecord(MetricsSummaryDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsSummaryDetail changeMetricsSummaryRecord(MetricsSummaryDetail MetricsSummaryDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The List carries no type argument, so each element has to be cast by the caller.
    */
   public List getAllMetricsSummaryRecord(MetricsSummaryDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsSummaryDetail getMetricsSummaryRecord(MetricsSummaryDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsSummaryDetail getNextMetricsSummaryRecord(MetricsSummaryDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsSummaryDetail getPreviousMetricsSummaryRecord(MetricsSummaryDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Bounded by a begin key, an end key, a maximum count and an inclusive flag. getPreviousN takes
    * the same four arguments.
    */
   public List getNextNMetricsSummaryRecords(MetricsSummaryDetail.Key beginKey, MetricsSummaryDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNMetricsSummaryRecords(MetricsSummaryDetail.Key beginKey, MetricsSummaryDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
