/*
 * Holds a query result as column names plus rows, where each row is a List appended with addRow
 * and read back by index with getRow; size counts rows, not columns.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides storage for a query result set.
 * 
 * 
 */
public class RmQueryResult
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/RmQueryResult.java,v 1.1.8.1 2006/12/19 18:53:32 cvsuser1 Exp $";

    private ArrayList columnNames;
    private ArrayList dataList = new ArrayList();

    public RmQueryResult()
    {
    }
    
    public void setColumnNames( List list )
    {
        // The list is cast to ArrayList, so passing any other List type throws ClassCastException
        // here.
        this.columnNames = (ArrayList)list;
    }
    
    public List getColumnNames()
    {
        return this.columnNames;
    }

    public List getRow( int i )
    {
        return (ArrayList)dataList.get(i);
    }

    public String getColumnName( int i )
    {
        return (String) columnNames.get(i);
    }
    
    public int size()
    {
        return dataList.size();
    }
    
    public void addRow( List list )
    {
        dataList.add(list);
    }
}
