/*
 * Declares keyed record operations on service criteria through ServiceCriteriaDetail and its Key.
 * They cover add, change and delete, exact lookup, the neighbouring record after or before a key,
 * a list by pattern, and counted runs in either direction.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface ServiceCriteria {

   /**
    * Add and change return a ServiceCriteriaDetail; delete returns nothing and takes only the Key.
    */
   public ServiceCriteriaDetail addServiceCriteriaRecord(ServiceCriteriaDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteServiceCriteriaRecord(ServiceCriteriaDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceCriteriaDetail changeServiceCriteriaRecord(ServiceCriteriaDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllServiceCriteriaRecord(ServiceCriteriaDetail.Key pattern)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceCriteriaDetail getServiceCriteriaRecord(ServiceCriteriaDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceCriteriaDetail getNextServiceCriteriaRecord(ServiceCriteriaDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ServiceCriteriaDetail getPreviousServiceCriteriaRecord(ServiceCriteriaDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getNextNServiceCriteriaRecords(ServiceCriteriaDetail.Key pattern, ServiceCriteriaDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The parameters here are named key, forwardKey, n and forwardOnly. They sit in the same
    * positions and have the same types as the pattern, currentKey, count and includeCurrent of the
    * next-N read above.
    */
   public List getPreviousNServiceCriteriaRecords(ServiceCriteriaDetail.Key key, ServiceCriteriaDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
