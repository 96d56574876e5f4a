package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides storage for an sql query result set.
 * 
 * 
 */
public class SqlQueryResult
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/SqlQueryResult.java,v 1.2.6.1 2006/12/19 18:53:32 cvsuser1 Exp $";

    private ArrayList columnNames;
    private ArrayList dataList = new ArrayList();

    public SqlQueryResult()
    {
    }
    
    /**
     * Sets column names 
     * @param list - a List containing column names
     */
    public void setColumnNames( List list )
    {
        // The list is cast to ArrayList, so any other List type throws ClassCastException. It is
        // held, not copied.
        this.columnNames = (ArrayList)list;
    }
    
    public List getColumnNames()
    {
        return this.columnNames;
    }

    /**
     * Return a List of objects for a 'row'
     */
    public List getRow( int i )
    {
        // Rows are indexed from 0 in the order added. Each stored row must be an ArrayList, or
        // this cast fails.
        return (ArrayList)dataList.get(i);
    }

    /**
     * Get the column name at a specific index
     * @param i - column index
     * @return String - column name
     */
    public String getColumnName( int i )
    {
        // columnNames is null until setColumnNames is called, so this call needs it set first.
        return (String) columnNames.get(i);
    }
    
    /**
     * Get the size of the list containing all rows
     * @return int
     */
    public int size()
    {
        return dataList.size();
    }
    
    /**
     * Add a List of row objects 
     * @param list - List of row objects
     */
    public void addRow( List list )
    {
        dataList.add(list);
    }
}
