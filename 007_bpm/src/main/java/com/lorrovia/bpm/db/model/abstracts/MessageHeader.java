package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import java.util.List;

/**
 * Declares the MessageHeaderDetail record operations: writes pass a detail object, deletes and
 * reads pass the nested MessageHeaderDetail.Key, and the N-record reads take a Key range, a count
 * and a direction flag. Each method is abstract and declares LawsonDBException, so every
 * implementing class must define them all. The version string is implicitly public static final
 * and inlined into readers at compile time.
 */
public interface MessageHeader {

//#######################
//  interface methods
//#######################

   public MessageHeaderDetail addMessageHeaderRecord(MessageHeaderDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteMessageHeaderRecord(MessageHeaderDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Returns a detail object, and the signature leaves open whether it is the instance passed in.
    */
   public MessageHeaderDetail changeMessageHeaderRecord(MessageHeaderDetail obj)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllMessageHeaderRecord(MessageHeaderDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MessageHeaderDetail getMessageHeaderRecord(MessageHeaderDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MessageHeaderDetail getNextMessageHeaderRecord(MessageHeaderDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public MessageHeaderDetail getPreviousMessageHeaderRecord(MessageHeaderDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The raw List result has no declared element type, and the int n allows zero or negative
    * values.
    */
   public List getNextNMessageHeaderRecords(MessageHeaderDetail.Key min,
           MessageHeaderDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNMessageHeaderRecords(MessageHeaderDetail.Key min,
         MessageHeaderDetail.Key max, int n, boolean forward)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;


//##############################
//  class variables and methods
//##############################

    static final String version =
  ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/MessageHeader.java,v 1.8.6.1 2006/12/19 18:50:47 devuser Exp $";

}
