package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;
import java.util.List;

/**
 * Declares the HistMetricsSummaryDetail record operations, where writes take a detail object and
 * deletes and reads take the nested HistMetricsSummaryDetail.Key. Each method is abstract and
 * declares LawsonDBException, so an implementing class must define all of them. The version string
 * is implicitly public static final and, being a constant expression, is copied into the code that
 * reads it at compile time.
 */
public interface HistMetricsSummary{
    
//#######################
//  interface methods
//#######################

	public HistMetricsSummaryDetail addHistMetricsSummaryRecord(HistMetricsSummaryDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public void deleteHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistMetricsSummaryDetail changeHistMetricsSummaryRecord(HistMetricsSummaryDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getAllHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	/**
	 * Takes one Key and returns one detail object, whereas getAllHistMetricsSummaryRecord takes a
	 * Key and returns a raw List.
	 */
	public HistMetricsSummaryDetail getHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key key) 
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMetricsSummaryDetail getNextHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMetricsSummaryDetail getPreviousHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getNextNHistMetricsSummaryRecords(HistMetricsSummaryDetail.Key min,
		HistMetricsSummaryDetail.Key max, int n, boolean forward)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    /**
     * Takes the same min, max, n and forward parameters as getNextNHistMetricsSummaryRecords and
     * likewise returns a raw List.
     */
    public List getPreviousNHistMetricsSummaryRecords(HistMetricsSummaryDetail.Key min,
        HistMetricsSummaryDetail.Key max, int n, boolean forward)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    
    
//##############################
//  class variables and methods
//##############################

    static final String version = "" +
    	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/HistMetricsSummary.java,v 1.1.10.1 2006/12/19 18:50:46 devuser Exp $"
    + "";

 
}
