/*
 * Declares the stored-record operations for MetricsMessageDetail, addressed by its nested Key
 * class. Inserts and updates pass a whole detail, while lookups, deletes and stepping from one
 * record to the next pass only a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.MetricsMessageDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface MetricsMessage {

   /**
    * The returned detail is not promised to be the argument object, so code that needs what was
    * stored reads the return value.
    */
   public MetricsMessageDetail addMetricsMessageRecord(MetricsMessageDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteMetricsMessageRecord(MetricsMessageDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsMessageDetail changeMetricsMessageRecord(MetricsMessageDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The List is raw, and this signature does not fix its element type, so callers cast each
    * element.
    */
   public List getAllMetricsMessageRecord(MetricsMessageDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsMessageDetail getMetricsMessageRecord(MetricsMessageDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsMessageDetail getNextMetricsMessageRecord(MetricsMessageDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MetricsMessageDetail getPreviousMetricsMessageRecord(MetricsMessageDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The list form takes two keys, a count n and an inclusive flag. The single-step getNext and
    * getPrevious calls take only one key and return one detail.
    */
   public List getNextNMetricsMessageRecords(MetricsMessageDetail.Key startKey, MetricsMessageDetail.Key endKey, int n, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNMetricsMessageRecords(MetricsMessageDetail.Key startKey, MetricsMessageDetail.Key endKey, int n, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
