package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import java.util.List;

/**
 * Declares the JobDefDetail record operations, in which add and change pass a detail object and
 * delete and the reads pass a JobDefDetail.Key. All methods are abstract and declare
 * LawsonDBException, so any implementing class defines each one. The version field is a single
 * literal, implicitly public static final, and is inlined into code that reads it at compile time.
 */
public interface JobDef {

//#######################
//  interface methods
//#######################

   public JobDefDetail addJobDefRecord(JobDefDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Returns nothing, so a failed delete reaches the caller only as a thrown exception.
    */
   public void deleteJobDefRecord(JobDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public JobDefDetail changeJobDefRecord(JobDefDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllJobDefRecord(JobDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public JobDefDetail getJobDefRecord(JobDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public JobDefDetail getNextJobDefRecord(JobDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public JobDefDetail getPreviousJobDefRecord(JobDefDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getNextNJobDefRecords(JobDefDetail.Key min,
           JobDefDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNJobDefRecords(JobDefDetail.Key min,
         JobDefDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;


//##############################
//  class variables and methods
//##############################

    static final String version =
  ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/JobDef.java,v 1.8.6.1 2006/12/19 18:50:47 devuser Exp $";

}
