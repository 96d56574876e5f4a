/*
 * Copies every record of the APIinfo file in a given data area into the BCI API info table of the
 * configured database model. main takes exactly one argument, the data area. convert opens it as
 * "upgrade" under the current user's id and walks the AINSET1 index. For each record it builds a
 * detail whose data area is "CONVERTED" and passes it to addRecordToApiInfo. That method reports
 * duplicates and other insert failures and lets the loop go on, and only successful inserts are
 * counted.
 */
package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;

public class ApiInfo {

   public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/ApiInfo.java,v 1.1.10.1 2006/12/19 18:54:33 jdoe Exp $";


   /**
    * Returns true only when the insert succeeds. The database model is looked up again on each
    * call, and any failure is reported and swallowed rather than thrown.
    */
   private static boolean addRecordToApiInfo (BciApiInfoDetail detail) {

      boolean retcode = false;

      try {
         DatabaseModelFactory.getDatabaseModel
                                       (ReadOnlyConfigProperties.DB_MODEL_NAME).addBciApiInfoRecord(detail);
         retcode = true;
      }
      catch (LawsonDBDuplicateElementException e) {
         // Only the lawapi key is printed, so a duplicate can be traced to its source record.
         System.out.println ("Duplicate Element: "+detail.getKey().lawapi);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      
      return retcode;
   }   
   
   private static void convert (String dataArea) {

      DBDataArea dba = null;
      DBFile dbf = null;
      BciApiInfoDetail detail = null;
      
      try {
         dba = DBDataArea.open (dataArea, "upgrade", DBUser.makeUser (LawsonUtil.getRmIdForCurrentUser()));
         dbf = dba.openFile ("APIinfo", 0);
   
         int index = dbf.getIndexNbr ("AINSET1");
         DBField lawApiDB = dbf.getField ("LawApi");
         DBField formDB = dbf.getField ("Form");
         DBField formFcDB = dbf.getField ("Form-FC");
         DBField  agsEvtDB = dbf.getField ("Ags-Evt");
         DBField numDetailsDB = dbf.getField ("Num-Details");

         int i = 0;
         // Walks the index from firstRange through nextRange until a null record comes back.
         for (DBRecord rec = dbf.firstRange(index, null); rec != null; rec = dbf.nextRange(index)) {
            detail =  new BciApiInfoDetail.Key( lawApiDB.getString(rec, 0).trim(), null).getDetail();
            detail.getKey().lawapi = lawApiDB.getString(rec, 0).trim();
            // Every copied row gets the data area "CONVERTED" instead of the source data area
            // name.
            detail.getKey().dataArea = "CONVERTED";
            detail.getKey().form = formDB.getString(rec, 0).trim();
            detail.agsEvt = agsEvtDB.getString(rec, 0).trim();
            detail.formFc = formFcDB.getString(rec, 0).trim();
            // A Num-Details value that is not numeric throws here, outside addRecordToApiInfo, so
            // it ends the whole copy in the outer catch and the count line is never printed.
            detail.numDetails = new Integer(numDetailsDB.getString(rec, 0).trim());
            detail.addBlankFlds = new Boolean(false);
            
            if (addRecordToApiInfo(detail)) {
               i ++;
            }


         }
         System.out.println ("BCI Transaction(APIINFO) copy complete: "+i+" records copied.");

      }
      catch (Exception e) {
         e.printStackTrace();
      }
      finally  {

         // The file is closed before its data area, and each close runs only if its open
         // succeeded.
         if (dbf != null) {
            dbf.close();
         }
         if (dba != null) {
            dba.close();
         }
      }
   }

   public static void main(String[] args) {

      // Any other argument count prints usage and copies nothing.
      if (args.length != 1) {
         System.out.println ("Usage: java ApiInfo <80x logan data area>");
      }
      else if (args.length == 1) {
         convert (args[0]);
      }
   }
   
}
