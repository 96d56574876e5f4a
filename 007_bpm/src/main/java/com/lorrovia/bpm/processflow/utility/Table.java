/*
 * Builds an in-memory grid from a DmeReturn or by hand. Headers are NameClassPair entries giving
 * each column's name and type, and each row is a TableRecord of column values. setTable copies the
 * header names, then every field row by row. addColAt appends a value to a row only when its class
 * matches the next column's header type.
 */
package com.lorrovia.bpm.processflow.utility;

import com.lorrovia.bpm.coreutils.NameClassPair;
import com.lorrovia.bpm.database.dme.DmeReturn;

import java.util.Vector;

public class Table {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/utility/Attic/Table.java,v 1.4.6.1 2006/12/19 18:53:26 devuser Exp $";
	
	static final long serialVersionUID = 8054067360256939828L;

	Vector _headers =  new Vector();
	Vector _tableRecords =  new Vector();  // an Element Contains a TableRecord
	int _nbrCols;
	int _nbrRecs;
	
	public String getClassName()
	{
		return ("Table");
	}

	public Table(DmeReturn dr)
	{
		super();
		_headers =  new Vector();
		_tableRecords =  new Vector();  // an Element Contains a TableRecord
		setTable(dr);
	}
	
	public Table()
	{
		super();
		_headers =  new Vector(25);
		_tableRecords =  new Vector(300);
	}

	/**
	 * A list whose first element is a NameClassPair replaces the headers outright. A list whose
	 * first element is a String has each entry wrapped and appended to the current headers. Other
	 * lists, and empty ones, leave the headers unchanged, but the column count still becomes the
	 * list size.
	 */
	public void setHeaders(Vector v)
	{
		int i;
		_nbrCols = v.size();
		
		if (_nbrCols   > 0 )
		{
			if ( ( v.elementAt(0) ) instanceof NameClassPair)
			{
				_headers  = v;
			}
			if ( ( v.elementAt(0) ) instanceof String )
			{
				for (i=0;i<_nbrCols;i++)
				{
					
					_headers.addElement(new NameClassPair( (String) v.elementAt(i) ));
				
				}
			}
		}
		_nbrCols = v.size();
		
	}
	
	public Vector getHeaders()
	{
		return (_headers);
	}
	
	public void addHeader(NameClassPair ncp)
	{
		_headers.addElement(ncp);
	}

	public void addHeader(String name)
	{
		NameClassPair ncp = new NameClassPair(name);
		_headers.addElement(ncp);
	}
	
	public void addColAt(int row, Object v)
	{
		// The row's current length picks which header to check, so values must be added in column
		// order; for example, a row already holding two values is checked against header index 2.
		int nbrColsInRec =  ((TableRecord) _tableRecords.elementAt(row)).getRecordSize();
		
		// only add the value when it matches the type of the next column's header
		if ( v.getClass().equals( ((NameClassPair) _headers.elementAt(nbrColsInRec)).getType() ) )
		{
			( (TableRecord) _tableRecords.elementAt(row) ).addTableElement(v);
		}
	}

	public void setElementAt(Object v, int row, int col)
	{
		( (TableRecord) _tableRecords.elementAt(row) ).setRecElementAt(v, col);	
	}
		

	public Class getClassAt(int col)
	{
		
		return ( ( (NameClassPair) _headers.elementAt(col) ).getType() );
	}
	
	public int getNbrRecs()
	{
		return (_tableRecords.size());
	}
	
	public int getNbrCols()
	{
		return (_nbrCols);	
	}
	
	public void setTable(DmeReturn dr)
	{
		int i, j;

		TableRecord tRec;
		
		_nbrCols = (dr.getNbrHeaders() );
		
		for ( i=0; i<_nbrCols; i++)
		{
			// Each header record is turned into its string form before being wrapped as a
			// NameClassPair.
			addHeader(new NameClassPair( dr.headerRecordAt(i)+"" ));
		}

		_nbrRecs = dr.getNbrRecs();
		
		for ( i=0; i < _nbrRecs; i++)
		{
			tRec = new TableRecord(_nbrCols);
			for ( j=0; j < _nbrCols; j++)
			{
				tRec.addTableElement(dr.getFieldValAt(i, j) );
			}
			_tableRecords.addElement(tRec);
		}
	}

	public TableRecord getTableRecordAt(int row)
	{
		return (  (TableRecord) (_tableRecords.elementAt(row) ) );
				 
	}
	
	/**
	 * An out-of-range row prints the stack trace and returns without removing anything, instead of
	 * throwing.
	 */
	public void removeTableRowAt(int row)
	{
		try{
			_tableRecords.removeElementAt(row);
		} catch (Exception e) {
			e.printStackTrace();
			return;	
		}	
	}
	
}
