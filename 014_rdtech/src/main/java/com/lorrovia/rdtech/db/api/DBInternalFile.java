/*
 * Holds the open-file state for one dictionary file. The constructor reads the dictionary
 * description and builds a typed DBField for each database-type field, plus per-index arrays that
 * reuse those same DBField objects, the initial record and its length, the primary index number,
 * the unique ID offset and the version ID flag. open and close share a native file handle from
 * DBJni and a reference count, so only the first open and the last close reach native code.
 * deferredClose passes the last reference to the data area, and forcedClose drops everything at
 * once. A per-file debug log, relation-hint lookup and one cursor slot per index live on the same
 * object.
 */
package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.repository.dictionary.DictDataArea;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.repository.dictionary.DictFileDBField;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.repository.dictionary.DictFileInfo;
import com.lorrovia.rdtech.repository.dictionary.DictFldType;
import com.lorrovia.rdtech.repository.dictionary.DictIndex;
import com.lorrovia.rdtech.repository.dictionary.DictIndexField;
import com.lorrovia.rdtech.repository.dictionary.DictUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
* This class represents the open file portion of a database file.
*/
public class DBInternalFile
{

   public static final String    WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBInternalFile.java,v 1.1.8.1.2.2 2008/05/17 13:17:04 devuser2 Exp $";

   DBDataArea                    da;
   DictFile                      dictFile;
   /**
    * One slot per index, sized in the constructor from the index count; close and forcedClose
    * clear every slot.
    */
   DBCursor[]                    activeCursors;
   DBField[]                     dbFields;
   /**
    * Outer array per index, inner array in key order; the entries are the same DBField objects
    * held in dbFields.
    */
   DBField[][]                   indexFields;
   byte[]                        initialData;  // initial data record
   int                           primaryIndex;
   /**
    * -1 when the dictionary reports no unique ID field.
    */
   int                           uniqueIdIndex; // offset of unique ID field in record
   int                           recSize;
   int                           fileNbr;
   /**
    * -1 means no native file is open; open, close and forcedClose all test or reset this value.
    */
   int                           fileHandle;
   int                           openRefCount;  // number of times file has been opened
   private int                   stamp;
   boolean                       hasVersionID;  // whether or not this file has VersionID field
   private int                   mode;
   private boolean               isAdmin;
   /**
    * Cached by inLafile: -1 not yet looked up, 1 in lafile, 0 not.
    */
   private int               isLafile;      // Determines if file is in lafile.
   /**
    * Non-null only while the data area had debugging on at the last open; isDebugEnabled uses it
    * as the debug flag.
    */
   private PrintWriter debugLog = null;
   /**
    * Read once when the class loads; any non-null value makes getRelationArray return null.
    */
   private static final String   ignoreJoinHints = System.getProperty("com.lorrovia.db.ignoreJoinHints");

   /**
    * Creates a new DBInternalFile
    * @param dictFile
    * @param da
    * @param stamp
    * @param mode
    * @param isAdmin
    */
   DBInternalFile (DictFile dictFile, DBDataArea da, int stamp, int mode, boolean isAdmin)
   {
      openRefCount = 0;
      this.da = da;
      fileHandle = -1;
      this.stamp = stamp;
      this.mode = mode;
      this.isAdmin = isAdmin;
      this.dictFile = dictFile;
      // Used later to fetch the table name for the native open and to spot relations whose FI side
      // is this file.
      fileNbr = da.getFileNbr(this.dictFile.getName(), true);

      initialData = null;
      isLafile = -1;
      try {
         // get the dbFields
         DictFileDBField[] dbfz = this.dictFile.getDBFields();
         DictFileField[] _fields = this.dictFile.getFields();
         int[] fieldmap = new int[_fields.length];
         int last = 0;
         // With more than one DB-field descriptor the array is sized from their count; otherwise
         // it is sized by counting FT_DB fields. Either way, each slot should receive one field
         // built below.
         if (dbfz.length > 1) {
            dbFields = new DBField[dbfz.length];
         } else {
            int count = 0;
            for (int i = 0; i < _fields.length;) {
               if (_fields[i].getFldType() == DictFldType.FT_DB) {
                  count++;
               }
               i++;
            }
            dbFields = new DBField[count];
         }
         // put fields in field array.
         for (int i = 0; i < _fields.length; i++) {
            DBField field = makeField(_fields[i], dbfz);
            if (null == field) {
               continue;
            }
            // fieldmap turns a dictionary field position into a dbFields position; non-DB fields
            // are skipped and keep 0. Example: field types DB, other, DB give fieldmap 0, 0, 1 and
            // two dbFields.
            fieldmap[i] = last;
            dbFields[last++] = field;
         }
         // Building fewer fields than the slots sized above means the dictionary counts disagree,
         // so construction fails rather than leaving null entries.
         if (last < dbFields.length) throw new RuntimeException("not enough fields");
         // Next, get out the indexes
         DictIndex[] _indexes = this.dictFile.getIndexes();
         DictIndexField[] indexfields = this.dictFile.getIndexFields();
         indexFields = new DBField[_indexes.length][];
         // construct index fields array.  Index will contain references to
         // the fields in field array.
         for (int i = 0; i < _indexes.length;) {
            // Each index owns nFlds consecutive entries of the shared index-field list, starting
            // at fldSub; for example, fldSub 3 and nFlds 2 read entries 3 and 4.
            short nFlds = _indexes[i].getnFlds();
            short fldSub = _indexes[i].getFldSub();
            indexFields[i] = new DBField[nFlds];
            for (int j = 0; j < nFlds;) {
               // The index entry's field number is taken as a position in the dictionary field
               // list and mapped through fieldmap to the shared DBField.
               indexFields[i][j] = dbFields[fieldmap[indexfields[j + fldSub].getFldNbr()]];
               j++;
            }
            i++;
         }
         // Get the initial record
         initialData = this.dictFile.getInitialRecord();
         // The record size is the length of the dictionary's initial record, so the two always
         // agree.
         recSize = initialData.length;
         // if uniqueID field exists, get offset of its field
         DictFileInfo dfinfo = this.dictFile.getInfo();
         primaryIndex = dfinfo.getPmyIndNbr();
         if (dfinfo.getHasUniqueID() == true) {
            uniqueIdIndex = dfinfo.getUniqueIDOffset();
         } else
            uniqueIdIndex = -1;
         if (dfinfo.getHasVersionID() == true)
            hasVersionID = true;
         else
            hasVersionID = false;
         activeCursors = new DBCursor[_indexes.length];
      } catch (RuntimeException re) {
         throw re;
      } catch (Exception ex) {
         throw new RuntimeException("Wrapping caught Exception: " + ex.toString());
      }
   }

   /**
    * opens this file
    */
   synchronized void open ()
   {
      // Only a closed file (handle below zero) calls native open; later opens just raise the
      // count.
      if (fileHandle < 0) {
         try {
            // The stamp is passed as the access argument and the admin flag as 1 or 0. A failure
            // marks the data area invalid and rethrows, leaving the count unchanged.
            fileHandle = DBJni.jniTsOpenDBFile(da.getConnectHandle(), da.getRawDict().getDictName(), da.getRawDict().getFileName(fileNbr), stamp,
               isAdmin ? 1 : 0);
         } catch (RuntimeException re) {
            da.setInvalidByException(re);
            throw re;
         } catch (Error err) {
            da.setInvalidByException(err);
            throw err;
         }
      }
      openRefCount++;
      // The debug log is opened in append mode with auto-flush the first time debugging is seen
      // on. An IOException is only logged, which leaves debugLog null so logDebug does nothing.
      if (da.isDebugEnabled()) {
         if (debugLog == null) {
            try {
               debugLog = new PrintWriter(new FileWriter(da.getDebugFileName(), true), true);
            } catch (IOException ioe) {
               da.logMessage(ioe.getLocalizedMessage());
            }
         }
         logDebug("Opened " + ((dictFile == null) ? "UNKNOWN" : dictFile.getName()) + " fileHandle=" + fileHandle + " refCnt=" + openRefCount);
      } else if (debugLog != null) {
         debugLog.close();
         debugLog = null;
      }
   }

   /**
    * Drops a reference without closing while other holders remain. For the last holder the count
    * is left as is and the file is handed to da.deferFileClose instead.
    */
   void deferredClose ()
   {
      // dec ref count
      if (fileHandle == -1) return; // already closed
      // Only the count test is synchronized; the handle test above reads fileHandle without the
      // lock.
      synchronized (this) {
         if (openRefCount > 1) { // indicates other holders of this file object
            openRefCount--;
            return;
         }
      }

      if (da != null) {
         da.deferFileClose(this);
      }
   }

   /**
    * Releases one reference; the native close runs only when the count drops to zero or below.
    */
   synchronized void close ()
   {
      // The logged count is the value after this close. The log is closed on every close, so the
      // next open reopens it if debugging is still on.
      if (isDebugEnabled()) {
         logDebug("Closed " + ((dictFile == null) ? "UNKNOWN" : dictFile.getName()) + " fileHandle=" + fileHandle + " refCnt="
            + new Integer(openRefCount - 1));
         debugLog.close();
         debugLog = null;
      }
      if (--openRefCount > 0)
         return; // if others still open file, don't actually close it
      try {
         if (fileHandle != -1) {
            DBJni.jniTsCloseDBFile(da.getInternalConnectHandle(), fileHandle);
         }
      } catch (RuntimeException re) {
         da.setInvalidByException(re);
         throw re;
      } catch (Error err) {
         da.setInvalidByException(err);
         throw err;
      } finally { // ensure next call to close doesn't call jni fcn
         fileHandle = -1;
         // Cursor slots are cleared even when the native close throws, so no cursor outlives a
         // closed handle.
         Arrays.fill(activeCursors, null);
      }
   }

   /**
    * forcedClose. Used to force file closed regardless of refcnt.
    * Used when a data area is closed (freed) to ensure that all related dbFiles are also closed.
    */
   synchronized void forcedClose ()
   {
      // The handle is copied and reset before the native call, so the object counts as closed even
      // if that call throws.
      openRefCount = 0; // ensure all recs now closed
      int fh = fileHandle;
      fileHandle = -1;
      try {
         if (fh != -1) {
            DBJni.jniTsCloseDBFile(da.getInternalConnectHandle(), fh);
         }
      } catch (RuntimeException re) {
         da.setInvalidByException(re);
         throw re;
      } catch (Error err) {
         da.setInvalidByException(err);
         throw err;
      } finally {
         // Logging runs in finally, before da and dictFile are cleared, so the message still names
         // the data area and file.
         if (isDebugEnabled()) {
            logDebug("ForcedClose " + ((dictFile == null) ? "UNKNOWN" : dictFile.getName()) + " fileHandle=" + fh);
            debugLog.close();
            debugLog = null;
         }
         Arrays.fill(activeCursors, null);
         // Once da and dictFile are cleared the instance cannot be reopened, because open would
         // dereference the null da.
         da = null;
         dictFile = null;
      }
   }

   /**
    * Builds the typed field for one dictionary entry, or returns null for entries that are not
    * database fields. Skip and occurrence count come from the DB-field descriptor at the entry's
    * field number; a count of 0 means a single occurrence and becomes 1.
    */
   DBField makeField (DictFileField _field, DictFileDBField[] _fields)
   {
      if (_field.getFldType() != DictFldType.FT_DB) return null;

      String name = _field.getName();
      String lplName = _field.getName();
      short offset_1 = _field.getOffset();
      short size_2= _field.getSize();
      short fnum = _field.getFldNbr();
      // this gets the skip and array cnt information
      byte skip=_fields[fnum].getSkip();
      short arrayCnt=_fields[fnum].getnOccurs();
      if (arrayCnt == 0) {
         arrayCnt = 1;
      }
      // Each element type maps to one DBField subclass. Three alpha variants share DBAlphaField
      // and differ only in the last long argument (1, 3 or 0), and several numeric and decimal
      // types share a class.
      switch (_field.getElmType()) {
         case DictElmType.ELM_ALPHA:
            DBAlphaField alphaField = new DBAlphaField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip, 1L);
            return alphaField;
         case DictElmType.ELM_NUMERIC:
         case DictElmType.ELM_YYMMDD:
         case DictElmType.ELM_TELE:
            DBNumberField numField = new DBNumberField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return numField;
         case DictElmType.ELM_BCD:
         case DictElmType.ELM_PERCENT:
         case DictElmType.ELM_CURRENCY:
            DBDecimalField decField = new DBDecimalField(name, lplName, offset_1, size_2, // nbr bytes
               _field.getDecSize(), arrayCnt, skip);
            return decField;
         case DictElmType.ELM_BINARY:
            DBBinaryField binField = new DBBinaryField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return binField;
         case DictElmType.ELM_YYYYMMDD:
            DBDateField dateField = new DBDateField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return dateField;
         case DictElmType.ELM_DOUBLE:
            DBDeprecatedField deprecatedField = new DBDeprecatedField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return deprecatedField;
         case DictElmType.ELM_MMDD:
            DBAnniversaryField annivField = new DBAnniversaryField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return annivField;
         case DictElmType.ELM_ALPHARIGHT:
            DBAlphaField alphaType3Field = new DBAlphaField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip, 3L);
            return alphaType3Field;
         case DictElmType.ELM_TIME:
            DBTimeField timeField = new DBTimeField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return timeField;
         case DictElmType.ELM_YYYYMM:
            DBPeriodField perField = new DBPeriodField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return perField;
         case DictElmType.ELM_ALPHALC:
         case DictElmType.ELM_BLOB:
            DBAlphaField alphaType0Field = new DBAlphaField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip, 0L);
            return alphaType0Field;
         case DictElmType.ELM_UNIQUEID:
            DBUniqueIDField uniqueIDField = new DBUniqueIDField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return uniqueIDField;
         case DictElmType.ELM_UNIQUEIDREF:
            DBUniqueIDRefField uniqueIDRefField = new DBUniqueIDRefField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return uniqueIDRefField;
         case DictElmType.ELM_VERSIONID:
            DBVersionIDField versionIDField = new DBVersionIDField(name, lplName, offset_1, size_2, // nbr bytes
               arrayCnt, skip);
            return versionIDField;
      }
      // Reached only for an element type that no case handles; the message names the field and the
      // file.
      throw new RuntimeException("Unknown DictElmType encountered for field " + name + " in file " + dictFile.getName() + ".");
   }

   /**
    * Looked up once and cached. The file's localization, found by its dictionary number, selects a
    * file space, and a DB type of 0 in that space counts as lafile.
    */
   boolean inLafile ()
   {
      if (isLafile < 0) { // first call
         try {
            DictDataArea dictda = da.daDict.getDataArea();
            short locInd = dictda.getFileLocalizations()[dictFile.getDictNbr()].getFileLocInd();
            int fsType = dictda.getFileSpaces()[locInd].getDBType(); /* lafile */
            if (fsType == 0)
               isLafile = 1;
            else
               isLafile = 0;
         } catch (IOException ioe) {
            // The cache stays at -1 here, so a later call repeats the lookup.
            throw new RuntimeException("An io exception occurred during dictionary access.");
         }
      }
      return (isLafile == 1);
   }

   /**
    * Turns relation-hint names into relation numbers of this file. Null comes back when there are
    * no hints, the file is in lafile, the ignore property is set, no hint matches, or any matched
    * relation has this file as its FI file. Example: hints A, null, B with A found at 2 and B
    * unknown give [2].
    */
   int[] getRelationArray (String[] relHints)
   {
      // check for lafile
      if (relHints == null || inLafile() || ignoreJoinHints != null)
         return null;
      int[] relNbrs = new int[relHints.length];
      int relCnt = 0;
      int relNbr = 0;
      for (int i = 0; i < relHints.length; i++) {
         relNbr = -1;
         if (relHints[i] != null) {
            // Unknown names give a negative number and are skipped; null hints are skipped too.
            relNbr = DictUtil.find(relHints[i], dictFile.getRelations());
            if (relNbr >= 0) {
               if (dictFile.getRelations()[relNbr].getFINbr() == fileNbr) {
                  // we're an FI, not an F
                  return null;
               }
               relNbrs[relCnt++] = relNbr;
            }
         }
      }

      if (relCnt == 0)
         return null; // no hints that apply

      // Matches are copied into an array of exact length, so its length equals the number of
      // matched hints.
      int[] finalrels = new int[relCnt];
      for (int i = 0; i < relCnt; i++)
         finalrels[i] = relNbrs[i];

      return finalrels;
   }

   /**
    * indexNbr must lie between 0 and the index count minus 1, or ArrayIndexOutOfBoundsException
    * results; a slot is null until set and again after any close.
    */
   DBCursor getActiveCursor (int indexNbr)
   {
      return activeCursors[indexNbr];
   }

   /**
    * Replaces the slot for that index without locking; close and forcedClose clear all slots.
    */
   void setActiveCursor (DBCursor c, int indexNbr)
   {
      activeCursors[indexNbr] = c;
   }

   /**
    * True only while a debug log is open, that is, from an open with debugging on until the next
    * close.
    */
   boolean isDebugEnabled ()
   {
      return (debugLog != null);
   }
   
   /**
    * Writes one line: timestamp, the program name if set, the data area name with its internal
    * connect handle, then the file name, handle and message. It does nothing when no log is open,
    * and it tolerates a null da or dictFile.
    */
   void logDebug (String msg)
   {
      if (debugLog == null) {
         return;
      }
      StringBuffer sb = new StringBuffer();
      // A fresh SimpleDateFormat per call avoids sharing one instance, which that class does not
      // support across threads.
      sb.append(new SimpleDateFormat("E MMM dd HH:mm:ss yyyy: ").format(new Date()));
      if (da != null) {
         if (da.programName != null) {
            sb.append(da.programName).append(" ");
         }
         sb.append(da.dataAreaName).append("(").append(da.getInternalConnectHandle()).append(") ");
      }
      sb.append((dictFile == null) ? "UKNOWN" : dictFile.getName()).append("(").append(fileHandle).append(") ").append(msg);
      debugLog.println(sb.toString());
   }
   
   /**
    * Uses the same prefix as the short form, then adds the search details: index number, each key,
    * the range column count when positive, the first and last keys, the filter's own log text, and
    * the relation hints with the relation numbers they resolve to.
    */
   void logDebug (String msg, int index, DBKey[] keys, int keyCnt, DBKey firstKey, DBKey lastKey, DBFilter filter, String[] relHints)
   {
      if (debugLog == null) {
         return;
      }
      StringBuffer sb = new StringBuffer();
      sb.append(new SimpleDateFormat("E MMM dd HH:mm:ss yyyy: ").format(new Date()));
      if (da != null) {
         if (da.programName != null) {
            sb.append(da.programName).append(" ");
         }
         sb.append(da.dataAreaName).append("(").append(da.getInternalConnectHandle()).append(") ");
      }
      sb.append((dictFile == null) ? "UKNOWN" : dictFile.getName()).append("(").append(fileHandle).append(") ").append(msg);
      sb.append(" index=" + index);
      if (keys == null) {
         sb.append(" keys=null");
      }
      else {
         sb.append(System.getProperty("line.separator"));
         for (int i = 0; i < keys.length; i++) {
            sb.append(" key[" + i + "]= '").append(keys[i] == null ? "null" : keys[i].toString()).append("'");
         }
      }
      if (keyCnt > 0) {
         sb.append(" rangeCols=" + keyCnt);
      }
      if (firstKey != null) {
         sb.append(" firstKey= '").append(firstKey).append("'");
      }
      if (lastKey != null) {
         sb.append(" lastKey= '").append(lastKey).append("'");
      }
      if (filter != null) {
         sb.append(System.getProperty("line.separator"));
         sb.append(filter.logFilter());
      }
      if (relHints != null) {
         sb.append(System.getProperty("line.separator"));
         for (int i = 0; i < relHints.length; i++) {
            sb.append(" relHint=").append(relHints[i] == null ? "null" : relHints[i]);
         }
         // Resolving the hints here can run the lafile lookup, which throws RuntimeException if
         // dictionary access fails.
         int[] relNbr = getRelationArray(relHints);
         if (relNbr != null) {
            sb.append(System.getProperty("line.separator"));
            for (int i = 0; i < relNbr.length; i++) {
               sb.append(" relNbr=" + relNbr[i]);
            }
         }
      }
      // Printing under the log's lock keeps this multi-part line whole against other writers that
      // take the same lock.
      synchronized (debugLog) {
         debugLog.println(sb.toString());
      }
   }
}
