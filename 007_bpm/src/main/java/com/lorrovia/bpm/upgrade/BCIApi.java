/*
 * Copies every record of the BCIAPI file in a given data area into the BCI API table of the
 * configured database model. An instance of the class does the work. convert looks up the database
 * model once, opens the data area as "upgrade" under the current user's id, and walks the BCISET1
 * index. Records whose Step is not an integer are skipped. The rest become a BciApiDetail keyed by
 * external API, step and API description, with the descriptive, adapter, source, library and ten
 * custom fields copied as trimmed strings, and each is handed to addRecordToBCIApi. Only
 * successful inserts are counted, and duplicates or other insert errors are reported without
 * stopping the loop.
 */
package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.BciApiDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;

public class BCIApi {

   public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/BCIApi.java,v 1.1.10.1 2006/12/19 18:54:33 jdoe Exp $";


   /**
    * Returns true only for a new row. A duplicate prints the extapi key, any other exception
    * prints its stack trace, and both return false without throwing.
    */
   public boolean addRecordToBCIApi (BciApiDetail detail, DatabaseModel databaseModel) {

      boolean newRecord = false;

      try {
         databaseModel.addBciApiRecord(detail);
         newRecord = true;
      }
      catch (LawsonDBDuplicateElementException e) {
         System.out.println ("Duplicate Element: "+detail.getKey().extapi);
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      return newRecord;
   }

   private void convert (String dataArea) {

      DBDataArea dba = null;
      DBFile dbf = null;
      BciApiDetail detail = null;
      DatabaseModel databaseModel = null;

      try {
         // Fetched once before the loop and reused for every insert, unlike the per-call lookup in
         // the other upgrade tools.
         databaseModel = DatabaseModelFactory.getDatabaseModel (ReadOnlyConfigProperties.DB_MODEL_NAME);
         dba = DBDataArea.open (dataArea, "upgrade", DBUser.makeUser (LawsonUtil.getRmIdForCurrentUser()));
         dbf = dba.openFile ("BCIAPI", 0);

         int index = dbf.getIndexNbr ("BCISET1");
         DBField extApiDB = dbf.getField ("ExtApi");
         DBField stepDB = dbf.getField ("Step");
         DBField dataSourceDB = dbf.getField ("DataSource");
         DBField libNameDB = dbf.getField ("LibName");
         DBField adapterFuncDB  = dbf.getField ("AdapterFunc");
         DBField bciDescDB = dbf.getField ("BCI-Desc");
         DBField apiDescDB  = dbf.getField ("APIDesc");

         DBField custom1DB  = dbf.getField ("Custom1");
         DBField custom2DB  = dbf.getField ("Custom2");
         DBField custom3DB  = dbf.getField ("Custom3");
         DBField custom4DB  = dbf.getField ("Custom4");
         DBField custom5DB  = dbf.getField ("Custom5");
         DBField custom6DB  = dbf.getField ("Custom6");
         DBField custom7DB  = dbf.getField ("Custom7");
         DBField custom8DB  = dbf.getField ("Custom8");
         DBField custom9DB  = dbf.getField ("Custom9");
         DBField custom10DB = dbf.getField ("Custom10");

         int i = 0;
         for (DBRecord rec = dbf.firstRange(index, null); rec != null; rec = dbf.nextRange(index)) {

            // Step is parsed here only as a check, and the parsed value is not kept; for example "
            // 12 " passes after the trim, while "" or "A" throws and the record is skipped.
            Integer step = new Integer(0);
            try {
               new Integer(stepDB.getString(rec, 0).trim());
            }
            catch (Exception e) {
               // skip records whose step is not numeric
               continue;
            }

            // The key is created with step 0 and is then given the real step on the next line.
            // That parse cannot fail, because the same trimmed string already passed the check
            // above.
            detail =  new BciApiDetail.Key( extApiDB.getString(rec, 0).trim(), step, null).getDetail();
            detail.getKey().step = new Integer(stepDB.getString(rec, 0).trim());
            detail.getKey().extapi = extApiDB.getString(rec, 0).trim();
            // apidesc is set on the key, so it is part of the row's identity along with extapi and
            // step.
            detail.getKey().apidesc = apiDescDB.getString(rec, 0).trim();
            detail.bciDesc = bciDescDB.getString(rec, 0).trim();
            detail.adapterfunc = adapterFuncDB.getString(rec, 0).trim();
            detail.datasource = dataSourceDB.getString(rec, 0).trim();
            detail.libname  = libNameDB.getString(rec, 0).trim();
            // The ten custom fields are copied as trimmed strings with no checks, so blank source
            // fields become empty strings.
            detail.custom1 = custom1DB.getString(rec, 0).trim();
            detail.custom2 = custom2DB.getString(rec, 0).trim();
            detail.custom3 = custom3DB.getString(rec, 0).trim();
            detail.custom4 = custom4DB.getString(rec, 0).trim();
            detail.custom5 = custom5DB.getString(rec, 0).trim();
            detail.custom6 = custom6DB.getString(rec, 0).trim();
            detail.custom7 = custom7DB.getString(rec, 0).trim();
            detail.custom8 = custom8DB.getString(rec, 0).trim();
            detail.custom9 = custom9DB.getString(rec, 0).trim();
            detail.custom10 = custom10DB.getString(rec, 0).trim();
            
            if (addRecordToBCIApi(detail, databaseModel)) {
               i ++;
            }

         }
         // Reached only if the loop finishes; an exception from the data area layer skips this
         // line and goes to the catch below.
         System.out.println ("BCI API(BCIApi) copy complete: "+i+" records copied.");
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
         System.out.println ("Usage: java BCIApi <80x logan data area>");
      }
      else if (args.length == 1) {
         new BCIApi().convert (args[0]);
      }
   }
}
