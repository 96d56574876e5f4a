/*
 * Collects the record operations for the form-fields table, typed to FormFieldsDetail and its
 * nested Key. The operations are insert, update, delete by key, exact and all-matching reads, and
 * forward or backward traversal by one record or by a count-limited range. Each throws
 * LawsonDBException. The table name inside every method name keeps these methods distinct once
 * DatabaseModel merges this interface with the others.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface FormFields{
  /**
   * Qualify this constant as FormFields.version when using it from a DatabaseModel implementation,
   * because the other merged interfaces declare version too and a bare reference is ambiguous.
   */
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/FormFields.java,v 1.8.6.1 2006/12/19 18:50:46 devuser Exp $";

  public FormFieldsDetail addFormFieldsRecord(FormFieldsDetail aFormFieldsDetail) throws LawsonDBException;
  public void deleteFormFieldsRecord(FormFieldsDetail.Key aKey) throws LawsonDBException;
  public FormFieldsDetail changeFormFieldsRecord(FormFieldsDetail aFormFieldsDetail) throws LawsonDBException;
  public List getAllFormFieldsRecord(FormFieldsDetail.Key aFormFieldsKey) throws LawsonDBException;
  public FormFieldsDetail getFormFieldsRecord(FormFieldsDetail.Key aFormFieldsKey) throws LawsonDBException;
  public FormFieldsDetail getNextFormFieldsRecord(FormFieldsDetail.Key aFormFieldsKey) throws LawsonDBException;
  public FormFieldsDetail getPreviousFormFieldsRecord(FormFieldsDetail.Key aFormFieldsKey) throws LawsonDBException;
  public List getNextNFormFieldsRecords(FormFieldsDetail.Key startKey, FormFieldsDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNFormFieldsRecords(FormFieldsDetail.Key startKey, FormFieldsDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
