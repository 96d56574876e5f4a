package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import java.util.List;

/**
 * Declares the HistWorkUnitDetail record operations, with detail objects passed to add and change
 * and HistWorkUnitDetail.Key passed to delete and to the reads. Every method is abstract and
 * declares LawsonDBException, so implementing classes must define each. The version field is
 * implicitly public static final and inlined into readers when they compile.
 */
public interface HistWorkUnit{
    
//#######################
//  interface methods
//#######################

	public HistWorkUnitDetail addHistWorkUnitRecord(HistWorkUnitDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public void deleteHistWorkUnitRecord(HistWorkUnitDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistWorkUnitDetail changeHistWorkUnitRecord(HistWorkUnitDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getAllHistWorkUnitRecord(HistWorkUnitDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistWorkUnitDetail getHistWorkUnitRecord(HistWorkUnitDetail.Key key) 
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    /**
     * Takes one Key and returns a single detail, while getNextNHistWorkUnitRecords returns a List
     * bounded by a Key range and a count.
     */
    public HistWorkUnitDetail getNextHistWorkUnitRecord(HistWorkUnitDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    /**
     * Counterpart of getNextHistWorkUnitRecord with the same one-Key parameter and single-detail
     * result.
     */
    public HistWorkUnitDetail getPreviousHistWorkUnitRecord(HistWorkUnitDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getNextNHistWorkUnitRecords(HistWorkUnitDetail.Key min,
		HistWorkUnitDetail.Key max, int n, boolean forward)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public List getPreviousNHistWorkUnitRecords(HistWorkUnitDetail.Key min,
        HistWorkUnitDetail.Key max, int n, boolean forward)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    
    
//##############################
//  class variables and methods
//##############################

    static final String version = "" +
    	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/HistWorkUnit.java,v 1.4.6.1 2006/12/19 18:50:47 devuser Exp $"
    + "";

 
}
