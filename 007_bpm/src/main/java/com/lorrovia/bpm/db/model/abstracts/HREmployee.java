package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HREmployeeDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

/**
 * Unlike the other record interfaces, add and change return nothing, and there are no
 * single-record, next, previous or paging reads. A caller that needs the stored record must read
 * it back with getAllHREmployeeRecord. This interface also declares no version field.
 */
public interface HREmployee
{

		  /**
    * This method is called to add a record for this table interface.
    * @param detail - an IDetail object with information for the record to be added. No nested detail objects are
    *                 handled.
    */
public void addHREmployeeRecord(HREmployeeDetail detail) throws LawsonDBException;

		  /**
    * This method is called to delete a record for this table interface.
    * @param key - an IKey object with information for the record to be deleted
    */
public void deleteHREmployeeRecord(HREmployeeDetail.Key key) throws LawsonDBException;

		  /**
    * This method is called to update a record for this table interface.
    * @param detail - an IDetail object with information for the record to be updated. This MUST be the full record
           information.
    */
public void changeHREmployeeRecord(HREmployeeDetail detail) throws LawsonDBException;

		  /**
    * This method is called to get all of the records for this table interface.
    * @param key - an IKey object with information for the records to be retrieved
    * @return List of IDetail objects with the records that were retrieved. This contains the key plus any detail
    *         information that is native to this table. No nested detail objects are handled.
    */
public List getAllHREmployeeRecord(HREmployeeDetail.Key key) throws LawsonDBException;
}
