/*
 * Declares the operations on HistMetricsDetail records, with whole detail objects passed to add
 * and change and HistMetricsDetail.Key values passed to delete and to every read. Each method is
 * abstract and lists LawsonDBException, so implementing classes must define them all. The version
 * constant is implicitly public static final and inlined into readers at compile time.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistMetricsDetail;
import java.util.List;

public interface HistMetrics{
    
//#######################
//  interface methods
//#######################

	public HistMetricsDetail addHistMetricsRecord(HistMetricsDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public void deleteHistMetricsRecord(HistMetricsDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistMetricsDetail changeHistMetricsRecord(HistMetricsDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getAllHistMetricsRecord(HistMetricsDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistMetricsDetail getHistMetricsRecord(HistMetricsDetail.Key key) 
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMetricsDetail getNextHistMetricsRecord(HistMetricsDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMetricsDetail getPreviousHistMetricsRecord(HistMetricsDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	/**
	 * n is a plain int, so the signature accepts zero or negative counts, and what comes back for
	 * them depends on the implementing class.
	 */
	public List getNextNHistMetricsRecords(HistMetricsDetail.Key min,
		HistMetricsDetail.Key max, int n, boolean forward)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public List getPreviousNHistMetricsRecords(HistMetricsDetail.Key min,
        HistMetricsDetail.Key max, int n, boolean forward)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    
    
//##############################
//  class variables and methods
//##############################

    static final String version = "" +
    	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/HistMetrics.java,v 1.1.10.1 2006/12/19 18:50:46 devuser Exp $"
    + "";

 
}
