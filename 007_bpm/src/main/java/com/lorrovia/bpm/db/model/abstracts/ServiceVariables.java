/*
 * Declares keyed record operations on service variables through ServiceVariablesDetail and its
 * Key. They cover add, change and delete, exact lookup, stepping to the record after or before a
 * key, a list by key, and counted runs in either direction.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface ServiceVariables {

   /**
    * Add and change take and return a whole ServiceVariablesDetail, while delete and the reads
    * take only the Key.
    */
   public ServiceVariablesDetail addServiceVariablesRecord(ServiceVariablesDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteServiceVariablesRecord(ServiceVariablesDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceVariablesDetail changeServiceVariablesRecord(ServiceVariablesDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllServiceVariablesRecord(ServiceVariablesDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceVariablesDetail getServiceVariablesRecord(ServiceVariablesDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceVariablesDetail getNextServiceVariablesRecord(ServiceVariablesDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceVariablesDetail getPreviousServiceVariablesRecord(ServiceVariablesDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Both paged reads share one parameter list of two keys, a count n and a boolean; with two
    * arguments of one Key type, their order is not checked by type.
    */
   public List getNextNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
