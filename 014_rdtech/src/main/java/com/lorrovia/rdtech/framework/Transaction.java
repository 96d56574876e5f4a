package com.lorrovia.rdtech.framework;

import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.opf.OPFRuntimeException;

import java.io.IOException;
import java.io.Serializable;

import javax.transaction.UserTransaction;

/**
 * A UserTransaction whose work is done through a DBDataArea. The status field enforces the allowed
 * order of begin, commit and rollback.
 */
public class Transaction implements UserTransaction, Serializable {
   public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Transaction.java,v 1.16.20.1 2006/12/19 20:02:20 builder Exp $";

   private DBDataArea ptran = null;
   /**
    * A new Transaction starts with no transaction, so begin is the only valid first call.
    */
   private int status = STATUS_NO_TRANSACTION;

   /**
    * These constants are numbered alphabetically, 0 to 9, and index statusName. They are not the
    * javax.transaction.Status values.
    */
   public static final int STATUS_ACTIVE = 0;
   public static final int STATUS_COMMITTED = 1;
   public static final int STATUS_COMMITTING = 2;
   public static final int STATUS_MARKED_ROLLBACK = 3;
   public static final int STATUS_NO_TRANSACTION = 4;
   public static final int STATUS_PREPARED = 5;
   public static final int STATUS_PREPARING = 6;
   public static final int STATUS_ROLLEDBACK = 7;
   public static final int STATUS_ROLLING_BACK = 8;
   public static final int STATUS_UNKNOWN = 9;
   
   //status names indexed by status value, used in error messages.
   private final static String[] statusName =
      new String[]{"STATUS_ACTIVE",
                   "STATUS_COMMITTED",
                   "STATUS_COMMITTING",
                   "STATUS_MARKED_ROLLBACK",
                   "STATUS_NO_TRANSACTION",
                   "STATUS_PREPARED",
                   "STATUS_PREPARING",
                   "STATUS_ROLLEDBACK",
                   "STATUS_ROLLING_BACK",
                   "STATUS_UNKNOWN"};

   public Transaction() {
      //created a DBDataArea for transaction managment, will use
      //it's interface to manage the tranaction
     try {
        ptran = DBDataArea.open("gen", "framework", null);
     } catch (IOException e) {
        throw new OPFRuntimeException("Unable to open transaction data area: " + e);
     }
   }
   

   public void begin() 
      throws IllegalStateException
   {
      // A transaction may begin only when none is open or the last one has finished. A second
      // begin while ACTIVE is rejected, as is any begin after a failed commit.
      if (status == STATUS_COMMITTED || status == STATUS_NO_TRANSACTION || status == STATUS_ROLLEDBACK) {
         ptran.beginTransaction();
         // The status changes only after beginTransaction returns, so a failure keeps the previous
         // status.
         status = STATUS_ACTIVE;
      } else {
         throw new IllegalStateException("Cannot begin a transaction when status is " +
               statusName[status] + ".");
      }
   }


   public void commit() {

      // Attempt to avoid invalid state change and throw an exception if attempted.
      if (status == Transaction.STATUS_UNKNOWN) {

         throw new OPFRuntimeException("Invalid Transaction state." +
            " Error occurred on prior state change." +
            " Must rollback transaction.");

      } else {

         // Commit is accepted from ACTIVE, PREPARED or COMMITTING only.
         if ((status != Transaction.STATUS_ACTIVE) &&
             (status != Transaction.STATUS_PREPARED) &&
             (status != Transaction.STATUS_COMMITTING)) {

            throw new OPFRuntimeException("Invalid Transaction state change." +
               " Current state = " + statusName[status] + ".");
            
         }//end invalid state

      }//end valid state

      // Special state "Committing".
      status = STATUS_COMMITTING;

      // A failed commit leaves the transaction in an unknown state.
      try {

         // Only OPFRuntimeException moves the status to UNKNOWN. Any other exception leaves it at
         // COMMITTING.
         ptran.endTransaction();

      } catch (OPFRuntimeException e) {

         status = STATUS_UNKNOWN;
         throw e;

      }
      status = STATUS_COMMITTED;

   }//end commit()


   public void rollback() {

      // Attempt to avoid invalid state change and throw an exception if attempted.
      if (status == Transaction.STATUS_UNKNOWN) {

         // A failed commit leaves the status UNKNOWN; rollback is the permitted way out of it.

      } else {

         // Rollback is accepted from ACTIVE, PREPARED, PREPARING or COMMITTING. It is rejected
         // when no transaction is open.
         if ((status != Transaction.STATUS_ACTIVE) &&
             (status != Transaction.STATUS_PREPARED) &&
             (status != Transaction.STATUS_PREPARING) &&
             (status != Transaction.STATUS_COMMITTING)) {

            throw new OPFRuntimeException("Invalid Transaction state change." +
               " Current state = " + statusName[status] + ".");
            
         }//end invalid state

      }//end valid state

      // Special state "rolling back".
      status = STATUS_ROLLING_BACK;

      // Even if the rollback fails the transaction is marked as rolled back.
      try {

         ptran.rollbackTransaction();

      } catch (OPFRuntimeException e) {

         // The status is set to ROLLEDBACK before rethrowing, so begin can start a new transaction
         // afterwards.
         status = STATUS_ROLLEDBACK;
         throw e;

      }

      status = STATUS_ROLLEDBACK;

  }//end rollback()
  

  public int getStatus() {
      return status;
   }

  
  public void setRollbackOnly() {
     // Always throws.
     throw new OPFRuntimeException("Not implemented.");
  }
  
  
  public void setTransactionTimeout(int arg0) {
     // Always throws. The timeout value is ignored.
     throw new OPFRuntimeException("Not implemented.");
  }

//end of class
}
