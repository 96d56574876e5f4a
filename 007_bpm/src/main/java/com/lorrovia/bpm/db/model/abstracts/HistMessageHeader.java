/*
 * Declares the HistMessageHeaderDetail operations: write methods take a detail object, lookups
 * take the nested Key, and the range methods combine a min Key, a max Key, a count n and a boolean
 * forward. Implementers must supply every method, since the interface has no bodies, and each
 * method lists LawsonDBException in its throws clause. The version field is implicitly public
 * static final, and its all-literal concatenation makes it a compile-time constant.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
import java.util.List;

/**
 * Lists returned here are java.util.List, so they cannot be assigned to
 * java.util.List without conversion.
 */
public interface HistMessageHeader{
    
//#######################
//  interface methods
//#######################

	public HistMessageHeaderDetail addHistMessageHeaderRecord(HistMessageHeaderDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public void deleteHistMessageHeaderRecord(HistMessageHeaderDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistMessageHeaderDetail changeHistMessageHeaderRecord(HistMessageHeaderDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	/**
	 * The List is raw, so its element type is not declared; callers cast each element, and a wrong
	 * cast fails at run time with ClassCastException.
	 */
	public List getAllHistMessageHeaderRecord(HistMessageHeaderDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistMessageHeaderDetail getHistMessageHeaderRecord(HistMessageHeaderDetail.Key key) 
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMessageHeaderDetail getNextHistMessageHeaderRecord(HistMessageHeaderDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMessageHeaderDetail getPreviousHistMessageHeaderRecord(HistMessageHeaderDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getNextNHistMessageHeaderRecords(HistMessageHeaderDetail.Key min,
		HistMessageHeaderDetail.Key max, int n, boolean forward)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    /**
     * Mirrors getNextNHistMessageHeaderRecords parameter for parameter: a Key range as min and
     * max, a count n and a boolean forward.
     */
    public List getPreviousNHistMessageHeaderRecords(HistMessageHeaderDetail.Key min,
        HistMessageHeaderDetail.Key max, int n, boolean forward)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    
    
//##############################
//  class variables and methods
//##############################

    static final String version = "" +
    	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/HistMessageHeader.java,v 1.4.6.1 2006/12/19 18:50:46 devuser Exp $"
    + "";

 
}
