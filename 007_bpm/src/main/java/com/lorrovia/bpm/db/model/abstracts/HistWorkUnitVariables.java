package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail;
import java.util.List;

/**
 * Declares the HistWorkUnitVariablesDetail record operations: add and change receive a detail
 * object, delete and the reads receive the nested Key, and the N-record reads take min and max
 * Keys, a count n and a forward flag. Each method is abstract and declares LawsonDBException, so
 * implementers must define every one. The version string is an implicitly public static final
 * compile-time constant.
 */
public interface HistWorkUnitVariables{
    
//#######################
//  interface methods
//#######################

	public HistWorkUnitVariablesDetail addHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public void deleteHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	/**
	 * Returns a detail object, and the signature does not say whether it is the one passed in, so
	 * callers should keep the returned one.
	 */
	public HistWorkUnitVariablesDetail changeHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getAllHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistWorkUnitVariablesDetail getHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key) 
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistWorkUnitVariablesDetail getNextHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistWorkUnitVariablesDetail getPreviousHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	/**
	 * The int n accepts any value, including zero and negatives, and the raw List result leaves
	 * its element type undeclared.
	 */
	public List getNextNHistWorkUnitVariablesRecords(HistWorkUnitVariablesDetail.Key min,
		HistWorkUnitVariablesDetail.Key max, int n, boolean forward)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public List getPreviousNHistWorkUnitVariablesRecords(HistWorkUnitVariablesDetail.Key min,
        HistWorkUnitVariablesDetail.Key max, int n, boolean forward)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    
    
//##############################
//  class variables and methods
//##############################

    static final String version = "" +
    	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/HistWorkUnitVariables.java,v 1.4.6.1 2006/12/19 18:50:47 devuser Exp $"
    + "";

 
}
