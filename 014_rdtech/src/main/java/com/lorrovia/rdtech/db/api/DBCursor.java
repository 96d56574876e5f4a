/*
 * Holds the state of one read over a dataset. The search parameters (cursor type, keys, index
 * number, first and last key, range columns, filter, relation numbers and condition number) are
 * fixed at construction. The record position, direction, found flag and implicit flag change as
 * the read proceeds; a new cursor starts FORWARD, not found, not implicit and with no record.
 */
package com.lorrovia.rdtech.db.api;

/**
 * DBCursor is not 'javadoccable'.
 *
 * Classe che rappresenta un cursore per la lettura di un dataset.
 *
 */

public class
DBCursor
{
    public static final
    String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBCursor.java,v 1.1.8.1 2006/12/19 20:02:08 devuser2 Exp $";

    /**
     * Values for direction, which setDirection may later switch between.
     */
    static final int FORWARD = 0;
    static final int REVERSE = 1;

    /*------------------------------------------------------------------+
     | Costanti usate per determinare il tipo di cursore.                |
     +------------------------------------------------------------------*/

    static final int NLTCURSOR = 0;
    /**
     * Values for type: the cursor is either NLTCURSOR or RNGCURSOR.
     */
    static final int RNGCURSOR = 1;


    /*--------------+
     | Dati membro. |
     +--------------*/
 
    final int type;
    final DBKey keys[];
    final int indexNbr;
    final DBKey firstKey;
    final DBKey lastKey;
    final int rangeCols;
    final DBFilter filter;
    final int relNbrs[];
    final int cndNbr;

    DBRecord rec;
    int direction;
    boolean found;
    boolean isImplicit;
 
    
    DBCursor(int type, DBKey[] keys, int indexNbr, DBKey firstKey,
		  DBKey lastKey, int rangeCols, DBFilter filter,
		  int[] relNbrs, int cndNbr)
    {
       	this.type = type;
	    this.keys = keys;
	    this.indexNbr = indexNbr;
	    direction = DBCursor.FORWARD;
	    this.firstKey = firstKey;
	    this.lastKey = lastKey;
	    this.rangeCols = rangeCols;
	    this.filter = filter;
	    this.relNbrs = relNbrs;
	    this.cndNbr = cndNbr;
	    isImplicit = false;
	    rec = null;
	    found = false;
    }

    void
    setDBRecord(DBRecord rec)
    {
    	// A null record only clears found and leaves the previous rec in place, so callers must
    	// check found before using rec.
    	if (rec != null)
        {
    	    found = true;
    	    this.rec = rec;
    	}
    	else
    	    found = false;
    }

    /**
     * Any int is accepted; nothing here checks it against FORWARD or REVERSE.
     */
    void
    setDirection(int dir)
    {
	    direction = dir;
    }

    void
    setIsImplicit(boolean value)
    {
	    isImplicit = value;
    }
}
