package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Reads and purges audit records. Dates are YYYYMMDD strings, and the context passed in identifies
 * the caller.
 */
public interface AuditMgr
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/AuditMgr.java,v 1.3.6.1 2006/12/19 18:56:41 devuser1 Exp $";
    
    public String[][] getAuditDatabyDate(PersistenceContext ctx, String fromDate, String toDate) throws LocalizedException;
    public String[][] getAuditDataforUser(PersistenceContext ctx, String userId) throws LocalizedException;
    public void emptyAuditData(PersistenceContext ctx) throws LocalizedException;
    /**
     * Purges the records that match the given date limit, user and creator. In
     * getAuditDataByCriteria, by contrast, a null filter argument filters out nothing.
     */
    public void emptyAuditDataByCriteria(PersistenceContext ctx, String lessThanDate, String userId, String createdBy) throws LocalizedException;
    /**
     * Get the audit data based on date range, list of user ids, list of
     * object names and audit type
     * @param ctx The persistence context to use
     * @param beginDate YYYYMMDD format, can be null, signifying no
     * begin date filter.
     * @param endDate YYYYMMDD format, can be null, signifying no
     * end date filter.
     * @param userIdList List of user ids to include. If null, filter out
     * nothing.
     * @param objectNameList List of object names to include. If null, filter out
     * nothing.
     * @param type Audit type (created by) to include. If null, filter out
     * nothing.
     * @return The Audit data records
     */
    public String[][] getAuditDataByCriteria(
                                             PersistenceContext ctx, String beginDate, String endDate,
                                             String[] userIdList, String[] objectNameList, String type) throws LocalizedException;
    
}
