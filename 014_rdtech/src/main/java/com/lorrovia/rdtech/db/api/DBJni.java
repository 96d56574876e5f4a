/*
 * Declares the native entry points the database layer calls; every method is static native and has
 * no Java body. Each takes an int connection or data-area handle first, and file-level calls also
 * take the file handle returned by jniTsOpenDBFile, as DBInternalFile does when it opens and
 * closes a file. Reads and updates pass raw record bytes, and several declare OPF exception types.
 * Nothing here loads a native library, so it must be loaded before the first call or
 * UnsatisfiedLinkError results.
 */
package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.opf.OPFDuplicateElementException;
import com.lorrovia.rdtech.opf.OPFRuntimeException;
import com.lorrovia.rdtech.opf.OPFStaleElementException;

class DBJni {

   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBJni.java,v 1.18.8.1.2.1 2008/05/16 18:38:15 devuser2 Exp $";
   
   /**
    * Object-type codes, each a distinct single bit (1, 4, 8, 16), so a combination of them can be
    * told apart.
    */
   static final int TABLE_OBJ = 1;
   static final int INDEX_OBJ = 4;
   static final int TRIGGER_OBJ = 8;
   static final int CONSTRAINT_OBJ = 16;

   static native Integer jniTsDBConnect (int daCSys);

   static native void jniTsDBDisconnect (int daCSys);

   static native void jniTsSetDBPgmId (int da, String origPgmName, String lplPgmName);

   static native void jniTsRegisterDBProgram (int da, int pgmNbr, String pgmName);

   /**
    * DBInternalFile passes the connect handle, the dictionary and table names, its stamp as
    * DBAccess and 1 or 0 for admin as DBServer, then keeps the returned value as its file handle.
    */
   static native Integer jniTsOpenDBFile (int da, String dictName, String tableName, int DBAccess, int DBServer);

   /**
    * DBInternalFile closes with the data area's internal connect handle, not the connect handle it
    * used to open.
    */
   static native void jniTsCloseDBFile (int da, int DBFile);

   /**
    * Begin, end and roll back a transaction; each call takes only the data-area handle.
    */
   static native void jniTsBeginDBTransaction (int da);

   static native void jniTsEndDBTransaction (int da);

   static native void jniTsRollbackDBTransaction (int da);

   static native void jniTsStartDBWork (int da, int workType, String workName);

   static native void jniTsEndDBWork (int da);

   static native byte[] jniTsGetUniqueId (int da);

   /**
    * Inserts nbrRecs records packed into recData and returns bytes; a duplicate is reported
    * through OPFDuplicateElementException.
    */
   static native byte[] jniTsInsertDBRecs (int da, int file, byte[] recData, int nbrRecs) throws OPFDuplicateElementException;

   /**
    * Updates the record found by keyDatas on the given index; duplicate and stale cases are
    * separate declared exceptions.
    */
   static native byte[] jniTsUpdateDBRec (int da, int file, int index, Object[] keyDatas, byte[] updRec) throws OPFDuplicateElementException,
      OPFStaleElementException;

   static native void jniTsDeleteRngDBRec (int da, int file, int index, Object[] keyDatas) throws OPFRuntimeException;

   /**
    * Keyed lookup that returns record bytes. The int arrays are passed together to describe the
    * requested fields, with db2Vals, its count nbrDb2Vals and a length array as extra values.
    */
   static native byte[] jniTsFindDBRec (int da, int DBFile, int index, Object[] keyDatas, int equalOffset, int readMode, int getLock,
      int[] fieldNbrs, int[] fieldTypes, int[] fieldOffsets, int[] fieldSizes, int[] fieldDecSizes, int[] fieldScales, int[] fieldFlags,
      int[] fieldStarts, int[] fieldEnds, int[] fieldAggTypes, int[] fieldOperations, int[] fieldArrayStarts,
      int[] fieldArrayEnds, Object[] db2Vals, int nbrDb2Vals, int[] db2VLenArray) throws OPFRuntimeException;

   static native byte[] jniTsFindNltDBRec (int da, int DBFile, int index, Object[] keyDatas, int equalOffset, int reference, int nxtxref,
      int[] fieldNbrs, int[] fieldTypes, int[] fieldOffsets, int[] fieldSizes, int[] fieldDecSizes, int[] fieldScales, int[] fieldFlags,
      int[] fieldOptions, int[] fieldPrecisions, int[] fieldAggTypes, int[] fieldOperations, int[] fieldArrayStarts,
      int[] fieldArrayEnds, Object[] db2Vals, int nbrDb2Vals, int[] db2VLenArray) throws OPFRuntimeException;

   /**
    * Next and previous reads continue from a reference and take the filter and field lists as
    * Strings rather than arrays.
    */
   static native byte[] jniTsFindNxtDBRec (int da, int DBFile, int index, int reference, int nLocks, String dbFilterSpec, String cobolFlds)
      throws OPFRuntimeException;

   static native byte[] jniTsFindPrvDBRec (int da, int DBFile, int index, int reference, int nLocks, String dbFilterSpec, String cobolFlds)
      throws OPFRuntimeException;

   /**
    * Range start and end reads pair start key data with an end key and the same kind of
    * field-description arrays.
    */
   static native byte[] jniTsBegRngDBRec (int da, int file, int index, Object[] startKeyData, int equalOffset, byte[] endKeyData, int nLocks,
      int dbFilterFlag, int[] fieldNbrs, int[] fieldTypes, int[] fieldOffsets, int[] fieldSizes, int[] fieldDecSizes, int[] fieldScales,
      int[] fieldFlags, int[] fieldStarts, int[] fieldEnds, int[] fieldAggTypes, int[] fieldAggOperations,
      int[] fieldAggArrayStarts, int[] fieldAggArrayEnds, Object[] db2Vals, int nbrDb2Vals, int[] db2VarLenArray) throws OPFRuntimeException;

   static native byte[] jniTsFindEndRngDBRec (int da, int file, int index, Object[] startKeyData, int equalOffset, byte[] startKey,
      byte[] endKey, int nLocks, int dbFilterFlag, int[] fieldNbrs, int[] fieldTypes, int[] fieldOffsets, int[] fieldSizes,
      int[] fieldDecSizes, int[] fieldScales, int[] fieldFlags, int[] fieldStarts, int[] fieldEnds, int[] fieldAggTypes,
      int[] fieldAggOperations, int[] fieldAggArrayStarts, int[] fieldAggArrayEnds, Object[] db2Vals, int nbrDb2Vals, int[] db2VarLenArray)
      throws OPFRuntimeException;

   static native byte[] jniTsFindMidRngCndDBRec (int da, int file, int index, Object[] startKeyData, int equalOpt, int keyCol,
      byte[] fromKey, byte[] toKey, int nbrRecs, int nbrCols) throws OPFRuntimeException;

   static native byte[] jniTsFindMidRngDBRec (int da, int file, int index, Object[] startKeyData, int equalOpt, int nbrRecs,
      byte[] fromKey, byte[] toKey, int nbrCols, int nbrKeyCols, int[] fieldNbrs, int[] fieldTypes, int[] fieldOffsets, int[] fieldSizes,
      int[] fieldDecSizes, int[] fieldScales, int[] fieldFlags, int[] fieldStarts, int[] fieldEnds, int[] fieldAggTypes,
      int[] fieldOperations, int[] fieldArrayStarts, int[] fieldArrayEnds, Object[] db2Vals, int nbrDb2Vals, int[] db2VarLenArray) throws OPFRuntimeException;

   /**
    * Range stepping takes its from and to keys as Strings.
    */
   static native byte[] jniTsFindNextRngDBRec (int da, int file, int index, int reference, int nLocks, String fromKey, String toKey)
      throws OPFRuntimeException;

   static native byte[] jniTsFindPrevRngDBRec (int da, int file, int index, int reference, int nLocks, String fromKey, String toKey)
      throws OPFRuntimeException;

   /**
    * Aggregates over a range with nbrAggs operations; isForward picks the direction.
    */
   static native byte[] jniTsAggRangeDBRec (int da, int file, int index, int[] aggOperations, int nbrAggs, Object[] startKeyData,
      byte[] startKey, String fromKey, String toKey, boolean isForward) throws OPFRuntimeException;

   /**
    * Create and drop take an object-type code, such as the constants above, and an object number.
    */
   static native void jniTsCreateDBObjects (int da, int objType, int objNbr) throws OPFRuntimeException;

   static native void jniTsDropDBObjects (int da, int objType, int objNbr) throws OPFRuntimeException;

   static native void jniTsCreateDBInd (int da, int file, int nbr);

   static native void jniTsRemoveDBInd (int da, int file, int nbr);

   /**
    * Work-file calls name a work file by original dictionary, original file and work-file name;
    * opening one returns a boxed Integer.
    */
   static native String  jniTsGetDBWorkFileName (int da, String originalDictionary, String originalFile);

   static native void jniTsCreateDBWorkFile (int da, String originalDictionary, String originalFile, String workFile, int dbServerNbr);

   static native void jniTsDeleteDBWorkFile (int da, String originalDictionary, String originalFile, String workFile);

   static native Integer jniTsOpenDBWorkFile (int da, String originalDictionary, String originalFile, String workFile, int dbAccess, int dbServerNbr);
   
   static native void jniTsCloseDBWorkFile (int da, int nbr);

   static native void jniTsTruncDBFile (int da, int file);

   /**
    * Lock and unlock take the dictionary name.
    */
   static native void jniTsLockDict (int da, String dict);

   static native void jniTsUnLockDict (int da, String dict);

   /**
    * Range update returns an int and takes the filter as a String.
    */
   static native int jniTsUpdateRng (int da, int file, int index, Object[] keyDatas, int equalOffset, int[] fieldNbrs, int[] fieldTypes,
      int[] fieldOffsets, int[] fieldSizes, int[] fieldDecSizes, int[] fieldScales, int[] fieldFlags, int[] fieldOptions, int[] fieldStarts,
      int[] fieldEnds, int[] fieldOperations, int[] fieldArrayStarts, int[] fieldArrayEnds, Object[] db2Vals, String dbFilterAlpha)
      throws OPFRuntimeException;

   /**
    * Returns a plain Object, so callers must cast it to the type they expect.
    */
   static native Object jniTsSendDBConfig (int da, boolean cfgDbMgrOnly, int cfgLevelType, int cfgParmValue, int dbServerNbr,
               String cfgDbDefault);
}
