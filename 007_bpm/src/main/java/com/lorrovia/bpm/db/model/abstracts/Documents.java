/*
 * Sets out typed operations on the documents table: insert, update, delete by key, one-record and
 * all-matching reads, and next or previous navigation singly or in bounded batches. Each method
 * throws LawsonDBException. The interface is one of the many combined into DatabaseModel, which is
 * why each method name carries the table name.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.DocumentsDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface Documents{
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/Documents.java,v 1.8.6.1 2006/12/19 18:50:46 devuser Exp $";

  /**
   * Returns a detail object rather than void, unlike HREmployee's add method, so callers can use
   * the record the implementation reports back.
   */
  public DocumentsDetail addDocumentsRecord(DocumentsDetail aDocumentsDetail) throws LawsonDBException;
  public void deleteDocumentsRecord(DocumentsDetail.Key aKey) throws LawsonDBException;
  public DocumentsDetail changeDocumentsRecord(DocumentsDetail aDocumentsDetail) throws LawsonDBException;
  public List getAllDocumentsRecord(DocumentsDetail.Key aDocumentsKey) throws LawsonDBException;
  public DocumentsDetail getDocumentsRecord(DocumentsDetail.Key aDocumentsKey) throws LawsonDBException;
  public DocumentsDetail getNextDocumentsRecord(DocumentsDetail.Key aDocumentsKey) throws LawsonDBException;
  public DocumentsDetail getPreviousDocumentsRecord(DocumentsDetail.Key aDocumentsKey) throws LawsonDBException;
  public List getNextNDocumentsRecords(DocumentsDetail.Key startKey, DocumentsDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNDocumentsRecords(DocumentsDetail.Key startKey, DocumentsDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
