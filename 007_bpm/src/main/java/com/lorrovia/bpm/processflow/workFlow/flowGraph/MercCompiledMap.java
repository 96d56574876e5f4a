package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.tsisoft.api.mercator.CompiledMap;

import java.util.Enumeration;
import java.util.Hashtable;

public class MercCompiledMap extends CompiledMap
{
    /**
     * CVS version header
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/MercCompiledMap.java,v 1.3.6.1 2006/12/19 18:53:32 jdoe Exp $";

    /**
     * Local mirror of the overrides passed to the base class, keyed by card number; a second
     * override for the same card replaces the first.
     */
    private Hashtable dataSource = new Hashtable();
    private Hashtable dataDest = new Hashtable();

    public MercCompiledMap(String mapName)
    {
	super(mapName);
    }

    /**
     * The base class is updated first, then the mirror; every setter and reset here must keep both
     * in step, since the getters and equals read only the mirror.
     */
    public void setDataSource(com.tsisoft.api.mercator.Override src)
    {
	// call to base class
	super.setDataSource(src);

	// save local copy
	Integer iCn = new Integer(src.getCardNumber());
	dataSource.put(iCn, src);
    }

    public void setDataDest(com.tsisoft.api.mercator.Override dest)
    {
	// call to base class
	super.setDataDest(dest);

	// save local copy
	Integer iCn = new Integer(dest.getCardNumber());
	dataDest.put(iCn, dest);
    }

    public void resetDataSource(int cardNumber)
    {
	// call to base class
	super.resetDataSource(cardNumber);

	// remove local copy of override
	Integer iCn = new Integer(cardNumber);
	dataSource.remove(iCn);
    }

    public void resetDataDest(int cardNumber)
    {
	// call to base class
	super.resetDataDest(cardNumber);

	// remove local copy of override
	Integer iCn = new Integer(cardNumber);
	dataDest.remove(iCn);
    }

    public void resetAllDataSources()
    {
	// call to base class
	super.resetAllDataSources();

	// remove all local copies
	dataSource.clear();
    }

    public void resetAllDataDests()
    {
	// call to base class
	super.resetAllDataDests();

	// remove all local copies
	dataDest.clear();
    }

    /**
     * Returns null when no source override is recorded for this card.
     */
    public com.tsisoft.api.mercator.Override getDataSource(int cardNumber)
    {
	Integer iCn = new Integer(cardNumber);
	return (com.tsisoft.api.mercator.Override) dataSource.get(iCn);
    }

    public com.tsisoft.api.mercator.Override getDataDest(int cardNumber)
    {
	Integer iCn = new Integer(cardNumber);
	return (com.tsisoft.api.mercator.Override) dataDest.get(iCn);
    }

    public Enumeration getDataSourceCardNums()
    {
	return dataSource.keys();
    }

    public Enumeration getDataDestCardNums()
    {
	return dataDest.keys();
    }

    /**
     * Returns the live table, not a copy; changes made through it bypass the base class.
     */
    public Hashtable getDataSources()
    {
	return dataSource;
    }

    public Hashtable getDataDests()
    {
	return dataDest;
    }

    /**
     * Check to see if the specified MercCompiledMap is the same as this
     * MercCompiledMap.
     * 
     * @param obj
     *                Object to compare this MercCompiledMap to
     * @return boolean True if equal, otherwise False
     */
    public boolean equals(Object obj)
    {
	if (!(obj instanceof MercCompiledMap))
	{
	    return false;
	}
	MercCompiledMap o = (MercCompiledMap) obj;
	// Two maps are equal when name, run options and both override tables match; the tables compare
	// entry by entry through Hashtable equality, which uses each override's own equals.
	return PFlowUtils.safeEquals(super.getMapName(), o.getMapName())
		&& PFlowUtils.safeEquals(super.getRunOptions(), o
			.getRunOptions())
		&& PFlowUtils.safeEquals(getDataSources(), o.getDataSources())
		&& PFlowUtils.safeEquals(getDataDests(), o.getDataDests());
    }
}
