/*
 * Holds one table row as two parallel lists, the values and each value's runtime class, which
 * every add and set keeps at matching positions.
 */
package com.lorrovia.bpm.processflow.utility;

import java.io.Serializable;
import java.util.Vector;

public class TableRecord implements Serializable {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/utility/Attic/TableRecord.java,v 1.3.6.1 2006/12/19 18:53:27 devuser Exp $";
	
	static final long serialVersionUID = -6073849422697535871L;
	/**
	 * Expected column count given at construction; the row's real length comes from getRecordSize.
	 */
	int _nbrCols;
	Vector _tElement =  new Vector();
	Vector _tClass =  new Vector();
	
	public TableRecord(int nbrCols)
	{
		super();
		_nbrCols  = nbrCols;
		
		_tElement =  new Vector();
		_tClass =  new Vector();
	}
		
	public void addTableElement(Object o)
	{		
		_tElement.addElement(o);
		// A null value throws on getClass, because each entry must record its class.
		_tClass.addElement(o.getClass());
	}

	public void addTableElement(String o)
	{
		_tElement.addElement(o);
		_tClass.addElement(o.getClass());
	}
	
	public int getRecordSize()
	{
		return (_tElement.size());
	}
	
	public void setRecElementAt (Object v, int col)
	{
		
		_tElement.setElementAt(v,col);
		_tClass.setElementAt(v.getClass(),col);		
	}
	
	public Object getRecElementAt (int col)
	{

		return  ( _tElement.elementAt(col) );
	}
	

}
