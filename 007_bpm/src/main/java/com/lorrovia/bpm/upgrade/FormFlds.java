/*
 * Copies every record of the FormFlds file in a given data area into the BCI form fields table of
 * the configured database model, filed under data area "CONVERTED". convert opens the data area as
 * "upgrade" under the current user's id and walks the FFSSET1 index. It reads six fields per
 * record as trimmed strings and passes them to addRecordToFormFlds. That method parses the field
 * number and field size, builds a detail keyed by "CONVERTED", form, BCI level and field number,
 * and inserts it. A bad number, a duplicate or any other error makes it return false, so the
 * record is not counted and the loop goes on.
 */
package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.BciFormFlds;
import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;

public class FormFlds {

   public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/FormFlds.java,v 1.1.10.1 2006/12/19 18:54:34 jdoe Exp $";


   /**
    * Returns true only when both numbers parse and the insert succeeds. Every failure path prints
    * a message or a stack trace and returns false instead of throwing.
    */
   private static boolean addRecordToFormFlds (
                                 String form,
                                 String bciLevel,
                                 String fldNbr,
                                 String bciFieldName,
                                 String dataType,
                                 String fieldSize) {

      boolean retcode = false;
      
      try {
         // The model is looked up once per record, before either number is parsed.
         BciFormFlds databaseModel = DatabaseModelFactory.getDatabaseModel
                                          (ReadOnlyConfigProperties.DB_MODEL_NAME);
         
         Integer FldNbrInt = new Integer (0);
         try {
            // For example, "12" becomes 12, while an empty string throws and the record is
            // rejected.
            FldNbrInt = new Integer (fldNbr);
         }
         catch (Exception e) {
            System.out.println("Error: unable to conver field number to an Integer "+fldNbr);
            // Leaving here returns the initial false, so the record is skipped without an insert.
            return retcode;
         }
         Integer FieldSizeInt = new Integer (0);
         try {
            FieldSizeInt = new Integer (fieldSize);
         }
         catch (Exception e) {
            System.out.println("Error: unable to conver field size to an Integer "+fieldSize);
            return retcode;
         }
         
         // The field number is part of the key, so two rows for the same form and level must
         // differ in field number; otherwise the second is reported as a duplicate.
         BciFormFldsDetail detail = new BciFormFldsDetail.Key("CONVERTED", form, bciLevel, FldNbrInt, null).getDetail();
         detail.dataType = dataType;
         detail.bciFieldName = bciFieldName;
         detail.fieldSize = FieldSizeInt;
         databaseModel.addBciFormFldsRecord(detail);

         retcode = true;
      }
      catch (LawsonDBDuplicateElementException e) {
         // Only the form is printed, so the duplicate's level and field number are not shown.
         System.out.println ("Duplicate Element: "+form);
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      return retcode;      
   }
   
   private static void convert (String dataArea) {
      
      DBDataArea dba = null;
      DBFile dbf = null;
      
      try {
         dba = DBDataArea.open (dataArea, "upgrade", DBUser.makeUser (LawsonUtil.getRmIdForCurrentUser()));
         dbf = dba.openFile ("FormFlds", 0);

         int index = dbf.getIndexNbr ("FFSSET1");
         DBField formDB = dbf.getField ("FORM");
         DBField bciLevelDB = dbf.getField ("BCI-LEVEL");
         DBField fldNbrDB = dbf.getField ("FLD-NBR");
         DBField bciFieldNameDB = dbf.getField ("BCI-FIELD-NAME");
         DBField dataTypeDB = dbf.getField ("DATA-TYPE");
         DBField fieldSizeDB = dbf.getField ("FIELD-SIZE");
         
         int i = 0;
         // All values are trimmed here, before parsing, so padded numeric text such as " 8 " still
         // parses.
         for (DBRecord rec = dbf.firstRange(index, null); rec != null; rec = dbf.nextRange(index)) {

            if (addRecordToFormFlds (   
                                 formDB.getString(rec, 0).trim(), 
                                 bciLevelDB.getString(rec, 0).trim(), 
                                 fldNbrDB.getString(rec, 0).trim(), 
                                 bciFieldNameDB.getString(rec, 0).trim(), 
                                 dataTypeDB.getString(rec, 0).trim(), 
                                 fieldSizeDB.getString(rec, 0).trim())) {
                                 
               i ++;
            }

         }
         // Counts only the records inserted, not those skipped for bad numbers or duplicates.
         System.out.println("BCI Transaction data layout(FORMFLDS) copy complete: "+i+" records copied.");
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
         System.out.println ("Usage: java FormFlds <80x logan data area>");
      }
      else if (args.length == 1) {
         convert (args[0]);
      }
   }
   
}
