/*
 * Declares the operations that any HistMessageDtlDetail store must offer: add and change take a
 * whole detail object, delete and the single-record reads take a HistMessageDtlDetail.Key, and the
 * multi-record reads take a min and max Key, a count n and a forward flag. None of the methods has
 * a body, so an implementing class must define each one, and each declares LawsonDBException. The
 * version string is implicitly public static final and, being built only from literals, is inlined
 * into code that reads it when that code is compiled.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import java.util.List;

public interface HistMessageDtl{
    
//#######################
//  interface methods
//#######################

	public HistMessageDtlDetail addHistMessageDtlRecord(HistMessageDtlDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	/**
	 * Returns nothing, so a caller sees a failed delete only as a thrown exception, never as a
	 * result.
	 */
	public void deleteHistMessageDtlRecord(HistMessageDtlDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistMessageDtlDetail changeHistMessageDtlRecord(HistMessageDtlDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getAllHistMessageDtlRecord(HistMessageDtlDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistMessageDtlDetail getHistMessageDtlRecord(HistMessageDtlDetail.Key key) 
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMessageDtlDetail getNextHistMessageDtlRecord(HistMessageDtlDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMessageDtlDetail getPreviousHistMessageDtlRecord(HistMessageDtlDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getNextNHistMessageDtlRecords(HistMessageDtlDetail.Key min,
		HistMessageDtlDetail.Key max, int n, boolean forward)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public List getPreviousNHistMessageDtlRecords(HistMessageDtlDetail.Key min,
        HistMessageDtlDetail.Key max, int n, boolean forward)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    
    
//##############################
//  class variables and methods
//##############################

    static final String version = "" +
    	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/HistMessageDtl.java,v 1.4.6.1 2006/12/19 18:50:46 devuser Exp $"
    + "";

 
}
