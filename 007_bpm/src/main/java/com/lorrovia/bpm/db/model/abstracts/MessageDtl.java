package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import java.util.List;

/**
 * Declares the MessageDtlDetail record operations, with detail objects passed to add and change
 * and MessageDtlDetail.Key passed to delete and to the reads. Every method is abstract and
 * declares LawsonDBException, so implementers must define all of them. The version field is an
 * implicitly public static final compile-time constant.
 */
public interface MessageDtl {

//#######################
//  interface methods
//#######################

   public MessageDtlDetail addMessageDtlRecord(MessageDtlDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Void return, so a failed delete can only surface as a thrown exception.
    */
   public void deleteMessageDtlRecord(MessageDtlDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MessageDtlDetail changeMessageDtlRecord(MessageDtlDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllMessageDtlRecord(MessageDtlDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * One Key in, one MessageDtlDetail out, unlike getAllMessageDtlRecord, which returns a raw List
    * for a Key.
    */
   public MessageDtlDetail getMessageDtlRecord(MessageDtlDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MessageDtlDetail getNextMessageDtlRecord(MessageDtlDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MessageDtlDetail getPreviousMessageDtlRecord(MessageDtlDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getNextNMessageDtlRecords(MessageDtlDetail.Key min,
           MessageDtlDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNMessageDtlRecords(MessageDtlDetail.Key min,
         MessageDtlDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;


//##############################
//  class variables and methods
//##############################

    static final String version = 
  ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/MessageDtl.java,v 1.8.6.1 2006/12/19 18:50:47 devuser Exp $";

}
