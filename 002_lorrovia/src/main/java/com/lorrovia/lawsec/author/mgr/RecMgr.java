package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * This is a static class to handle low level data manipulation for the
 * repository managers.
 */
public class RecMgr
{

    /**
     * For what(1) and SCCS
     * @hidden
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/RecMgr.java,v 1.8.6.1 2006/12/19 18:56:48 keno Exp $";


    /**
     * No instances of this class should be allowed, as it's a static-only
     * object.
     */
    private RecMgr()
    {
    }


    /**
     * Add a record to a table.
     * 
     * @param tableName
     *            The name of the table to which the record is being added.
     * @param recKey
     *            The key for the record to be added
     * @param repositoryName
     *            The repository we are using
     * @param systemUser
     *            The system user being used
     * @param connection
     *            The connection to the database
     * @throws LocalizedException
     */
    public static void add(String tableName, String recKey[], String repositoryName,
            String systemUser, DataConnection connection)
            throws LocalizedException
    {
        // get a handle to the table
        DataTable table = connection.getTableObject(tableName);
        // add the record
        table.addRecord(recKey, systemUser);
    }


    /**
     * Delete a record from a table.
     * 
     * @param tableName
     *            The name of the table to delete from.
     * @param recKey
     *            The key for the record to be deleted
     * @param systemUser
     *            The system user being used
     * @param repositoryName
     *            The repository we are using
     * @param connection
     *            The connection to the database
     * @throws LocalizedException
     */
    public static void delete(String tableName, String recKey[], String repositoryName,
            String systemUser, DataConnection connection)
            throws LocalizedException
    {
        // get a handle to the table
        DataTable file = connection.getTableObject(tableName);
        // delete the record
        file.deleteRecord(recKey, systemUser);
    }


    /**
     * Get a record from a table.
     * 
     * @param tableName
     *            The name of the table to get records from
     * @param indexName
     *            The name of the index for the key we're about to provide
     * @param recKey
     *            The values for the key; must match the index
     * @param repositoryName
     *            The repository we are using
     * @param systemUser
     *            The system user being used
     * @param connection
     *            The connection to the database
     * @return The value of the record
     */
    public static String[] get(String tableName, String indexName, String recKey[],
            String repositoryName, String systemUser, DataConnection connection)
            throws LocalizedException
    {
        // get a handle to the table
        DataTable table = connection.getTableObject(tableName);
        // get the record(s)
        RecordSet recSet = table.getRecordsForKey(indexName, recKey, systemUser);
        // Only the first matching record is returned. With a partial key, any further matches are
        // ignored.
        if (recSet != null && recSet.hasMoreRecords())
        {
            // get the first record
            String[] rec = recSet.getNextRecord();
            // Callers that need every row under a key must read the record set from the table
            // directly. A null return covers both a null record set and an empty one.
            return rec;
        }
        else
        {
            // Record was not found
            return null;
        }
    }

}
