/*
 * Implements DatabaseTable with no working operations. Each of the nine record methods throws the
 * database exception with the message "Not Implemented", and setDatabaseModel ignores its
 * argument.
 */
package com.lorrovia.bpm.db.model.impl;

import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public class NotImplemented implements DatabaseTable
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/Attic/NotImplemented.java,v 1.4.6.1 2006/12/19 18:51:00 devuser Exp $";

    /**
     * Throws before looking at the record, so a null argument fails the same way as any other.
     */
    public IDetail addRecord(IDetail record) throws LawsonDBException
    {
        throw new LawsonDBException("Not Implemented");
    }
    
    public void deleteRecord(IKey key) throws LawsonDBException
    {
        throw new LawsonDBException("Not Implemented");
    }
    
    public IDetail changeRecord(IDetail changedRecord) throws LawsonDBException
    {
        throw new LawsonDBException("Not Implemented");
    }
    
    /**
     * List-returning reads throw as well instead of returning an empty list, so a caller can't
     * mistake this table for one with no rows.
     */
    public List getAllRecords(IKey startingKey) throws LawsonDBException
    {
        throw new LawsonDBException("Not Implemented");
    }
    
    public IDetail getRecord(IKey key) throws LawsonDBException
    {
        throw new LawsonDBException("Not Implemented");
    }
    
    public IDetail getNextRecord(IKey key) throws LawsonDBException
    {
        throw new LawsonDBException("Not Implemented");
    }
    
    public IDetail getPreviousRecord(IKey key) throws LawsonDBException
    {
        throw new LawsonDBException("Not Implemented");
    }
    
    /**
     * The range and count arguments are not examined; the call throws whatever they hold.
     */
    public List getNextNRecords(IKey startingKey, IKey endingKey, int numRecords, boolean breakOnKeyBreak)
        throws LawsonDBException
    {
        throw new LawsonDBException("Not Implemented");
    }
    
    public List getPreviousNRecords(IKey startingKey, IKey endingKey, int maxNumRecords,
        boolean breakOnKeyBreak) throws LawsonDBException
    {
        throw new LawsonDBException("Not Implemented");
    }
    
    /**
     * The model is ignored and nothing is stored, so this can be called at any point without
     * effect.
     */
    public void setDatabaseModel(DatabaseModel databaseModel)
    {
    }
}
