package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkUnitComplexDetail;
import java.util.List;

/**
 *
 * WorkUnitComplex manipulates a table of the database.
 * 
 * All operations on this interface must be performed on unsaved
 * data in order to properly determine valid data changes.
 * 
 */
 
public interface WorkUnitComplex {

	/**
	 * Adds a new work unit record without any variable information.
	 * 
	 * @param workRec the work unit information to add
	 * @return the work unit ID.
	 * 
	 * @throws LawsonDBException if the record cannot be added
	 */
	public int addWorkUnitComplexRecord(WorkUnitComplexDetail workRec) 
		throws LawsonDBException ;

	/**
	 * deletes a row from the database
	 * @param workKey The key of the work unit record 
	 * 
	 * @throws LawsonDBException if the record cannot be deleted
	 */
	public void deleteWorkUnitComplexRecord(WorkUnitComplexDetail.Key workKey) 
		throws LawsonDBException ;

	/**
	 * changes a row in the database. Work unit key may not change.
	 * @param workRec updated record
	 * 
	 * @throws LawsonDBException if the record cannot be changed
	 */
	public void changeWorkUnitComplexRecord(WorkUnitComplexDetail workRec) 
		throws LawsonDBException ;

	/**
	 * Returns the work unit records matching the given key.
	 * 
	 * @param workRecPK The id for which to return work unit data.
	 * @return a list of work unit records
	 * 
	 * @throws LawsonDBException if the records cannot be read
	 */
	public List getAllWorkUnitComplexRecord(WorkUnitComplexDetail.Key workRecPK) 
	throws LawsonDBException ;
	
}
