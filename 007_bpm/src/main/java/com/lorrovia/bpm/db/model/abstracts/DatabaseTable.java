package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

/**
 * Untyped counterpart of the record interfaces, working on IDetail and IKey so one implementation
 * can serve any table or view. Only one level of detail is read or written; nested detail objects
 * are ignored both ways. changeRecord must receive the full record. The paging methods take a
 * start key, an end key marking the last record to return, a count, and a flag for whether the
 * start record itself is included. Given ordered keys 1 to 10, a start key of 3 and a count of 4
 * return 3, 4, 5 and 6 when inclusive, or 4, 5, 6 and 7 when not. An end key of 5 would stop
 * either list at 5. Lists are the imported collections List, not java.util.List. setDatabaseModel
 * gives the table a reference to the model it serves.
 */
public interface DatabaseTable
{

		  /**
    * This method is called to add a record for this table interface.
    * @param detail - an IDetail object with information for the record to be added. No nested detail objects are
    *                 handled.
    * @return an IDetail object with the record that was added. This contains the key plus any detail infomation
    *         that is native to this table. No nested detail objects are handled.
    */
public IDetail addRecord(IDetail detail) throws LawsonDBException;

		  /**
    * This method is called to delete a record for this table interface.
    * @param key - an IKey object with information for the record to be deleted
    */
public void deleteRecord(IKey key) throws LawsonDBException;

		  /**
    * This method is called to update a record for this table interface.
    * @param detail - an IDetail object with information for the record to be updated. This MUST be the full record
           information.
    * @return an IDetail object with the record that was updated. This contains the key plus any detail infomation
    *         that is native to this table. No nested detail objects are handled.
    */
public IDetail changeRecord(IDetail detail) throws LawsonDBException;

		  /**
    * This method is called to get all of the records for this table interface.
    * @param key - an IKey object with information for the records to be retrieved
    * @return List of IDetail objects with the records that were retrieved. This contains the key plus any detail
    *         information that is native to this table. No nested detail objects are handled.
    */
public List getAllRecords(IKey key) throws LawsonDBException;

		  /**
    * This method is called to get a single record from this table interface.
    * @param key - an IKey object with information for the record to be retrieved
    * @return an IDetail object with the record that was retrieved. This contains the key plus any detail infomation
    *         that is native to this table. No nested detail objects are handled.
    */
public IDetail getRecord(IKey key) throws LawsonDBException;

		  /**
    * This method is called to get the next record from this table interface.
    * @param key - an IKey object with information for the record to be retrieved
    * @return an IDetail object with the record that was retrieved. This contains the key plus any detail infomation
    *         that is native to this table. No nested detail objects are handled.
    */
public IDetail getNextRecord(IKey key) throws LawsonDBException;

		  /**
    * This method is called to get the previous record from this table interface.
    * @param key - an IKey object with information for the record to be retrieved
    * @return an IDetail object with the record that was retrieved. This contains the key plus any detail infomation
    *         that is native to this table. No nested detail objects are handled.
    */
public IDetail getPreviousRecord(IKey key) throws LawsonDBException;

		  /**
    * This method is called to get the next "n" number of records from this table interface.
    * @param key - an IKey object with information for the first record to be retrieved
    * @param endKey - an IKey object with the last record to be returned
    * @param num - an int that contains the number of records to be returned
    * @param inclusive - a boolean that determines whether to include the record referenced by the "key" parm.
    * @return a List of IDetail objects with the records that were retrieved. This contains the key plus any detail infomation
    *         that is native to this table. No nested detail objects are handled.
    */
public List getNextNRecords(IKey key, IKey endKey, int num, boolean inclusive) throws LawsonDBException;

		  /**
    * This method is called to get the previous "n" number of records from this table interface.
    * @param key - an IKey object with information for the first record to be retrieved
    * @param endKey - an IKey object with the last record to be returned
    * @param num - an int that contains the number of records to be returned
    * @param inclusive - a boolean that determines whether to include the record referenced by the "key" parm.
    * @return a List of IDetail objects with the records that were retrieved. This contains the key plus any detail infomation
    *         that is native to this table. No nested detail objects are handled.
    */
public List getPreviousNRecords(IKey key, IKey endKey, int num, boolean inclusive) throws LawsonDBException;

		  /**
    * This method sets a reference to the database model for which
    * this object is used.
    * @param db a reference to the database model for which this object is used.
    */
public void setDatabaseModel(DatabaseModel db);
}
