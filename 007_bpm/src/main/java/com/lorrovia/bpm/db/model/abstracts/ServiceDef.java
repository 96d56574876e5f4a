/*
 * Declares keyed record operations on service definitions through ServiceDefDetail and its Key.
 * They cover add, change and delete, an exact read, a step to the record after or before a key, a
 * list by key, and counted runs in either direction from a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface ServiceDef {

   /**
    * Add and change take and return a whole ServiceDefDetail; every other operation takes only
    * keys.
    */
   public ServiceDefDetail addServiceDefRecord(ServiceDefDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteServiceDefRecord(ServiceDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceDefDetail changeServiceDefRecord(ServiceDefDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllServiceDefRecord(ServiceDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceDefDetail getServiceDefRecord(ServiceDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceDefDetail getNextServiceDefRecord(ServiceDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceDefDetail getPreviousServiceDefRecord(ServiceDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Both paged reads take two keys of the same type, a count n and a boolean, so argument order
    * is not checked by the compiler.
    */
   public List getNextNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
