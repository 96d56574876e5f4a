/*
 * Declares keyed record operations on service procs through ServiceProcDetail and its Key. They
 * cover adding, changing and deleting a record, exact and neighbouring reads, a list by key, and
 * counted runs after or before a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface ServiceProc {

   /**
    * Writes return a ServiceProcDetail, except delete, which is void and signals failure only
    * through LawsonDBException.
    */
   public ServiceProcDetail addServiceProcRecord(ServiceProcDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteServiceProcRecord(ServiceProcDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceProcDetail changeServiceProcRecord(ServiceProcDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllServiceProcRecord(ServiceProcDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceProcDetail getServiceProcRecord(ServiceProcDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceProcDetail getNextServiceProcRecord(ServiceProcDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceProcDetail getPreviousServiceProcRecord(ServiceProcDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Each paged read takes two ServiceProcDetail keys, a count n and a forwardOnly flag; the
    * interface sets no range on n.
    */
   public List getNextNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
