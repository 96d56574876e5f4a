/*
 * Declares the JobScheduleDetail record operations: add and change take a whole detail object,
 * while delete and the reads take a JobScheduleDetail.Key, and the N-record reads add a count and
 * a direction flag. Each method is abstract and lists LawsonDBException, so an implementing class
 * must define all of them. The version field is an implicitly public static final constant inlined
 * into its readers at compile time.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;
import java.util.List;

/**
 * Lists here are java.util.List; java.util code needs a conversion to use
 * them.
 */
public interface JobSchedule {

//#######################
//  interface methods
//#######################

   public JobScheduleDetail addJobScheduleRecord(JobScheduleDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteJobScheduleRecord(JobScheduleDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public JobScheduleDetail changeJobScheduleRecord(JobScheduleDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Returns a raw List, so each element must be cast by the caller.
    */
   public List getAllJobScheduleRecord(JobScheduleDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public JobScheduleDetail getJobScheduleRecord(JobScheduleDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public JobScheduleDetail getNextJobScheduleRecord(JobScheduleDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public JobScheduleDetail getPreviousJobScheduleRecord(JobScheduleDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getNextNJobScheduleRecords(JobScheduleDetail.Key min,
           JobScheduleDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes the same min, max, n and forward parameters as getNextNJobScheduleRecords.
    */
   public List getPreviousNJobScheduleRecords(JobScheduleDetail.Key min,
         JobScheduleDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;


//##############################
//  class variables and methods
//##############################

    static final String version =
  ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/JobSchedule.java,v 1.8.6.1 2006/12/19 18:50:47 devuser Exp $";

}
