package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistMetricsMessageDetail;
import java.util.List;

/**
 * Declares the operations on HistMetricsMessageDetail records: adding and changing pass a full
 * detail object, while deleting and all reads pass a HistMetricsMessageDetail.Key, and the two
 * N-record reads add a count and a direction flag. Every method is abstract and declares
 * LawsonDBException, so implementers must define each one. The version field is an implicitly
 * public static final compile-time constant.
 */
public interface HistMetricsMessage{
	
//#######################
//  interface methods
//#######################

	public HistMetricsMessageDetail addHistMetricsMessageRecord(HistMetricsMessageDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public void deleteHistMetricsMessageRecord(HistMetricsMessageDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	/**
	 * Returns a HistMetricsMessageDetail rather than void; the signature leaves open whether it is
	 * the same object that was passed in, so callers should use the returned one.
	 */
	public HistMetricsMessageDetail changeHistMetricsMessageRecord(HistMetricsMessageDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getAllHistMetricsMessageRecord(HistMetricsMessageDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistMetricsMessageDetail getHistMetricsMessageRecord(HistMetricsMessageDetail.Key key) 
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMetricsMessageDetail getNextHistMetricsMessageRecord(HistMetricsMessageDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistMetricsMessageDetail getPreviousHistMetricsMessageRecord(HistMetricsMessageDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	/**
	 * Returns a raw List whose element type is not declared, bounded by the min and max Keys and
	 * by the count n.
	 */
	public List getNextNHistMetricsMessageRecords(HistMetricsMessageDetail.Key min,
		HistMetricsMessageDetail.Key max, int n, boolean forward)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public List getPreviousNHistMetricsMessageRecords(HistMetricsMessageDetail.Key min,
        HistMetricsMessageDetail.Key max, int n, boolean forward)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    
    
//##############################
//  class variables and methods
//##############################

    static final String version = "" +
    	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/HistMetricsMessage.java,v 1.1.2.1 2007/05/11 19:17:09 devuser2 Exp $"
    + "";
 
}
