package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.util.LawsonDatabaseException;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Encapsulates information about a database table.
 * 
 */
public class DBThinTableInfo implements DataTableInfo
{
    public static final String WhatStr = 
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DBThinTableInfo.java,v 1.7.6.1.2.1 2008/04/22 01:24:16 bjones Exp $";

    /** The table's system code. */
    protected String _sysCode;  
    
    /** HashMap of this table's fields. */
    protected LinkedHashMap _fldInfo;  
    
    /**
     * Both fields stay null until filled within the package; getFldCount and toString need
     * _fldInfo to be set.
     */
    DBThinTableInfo() {
        this._sysCode = null;
		this._fldInfo = null; 
    }

    /**
     * Fetch table systemcode.
     *
     * @return SystemCode     table sytemcode
     */
    public String getSysCode() {
        return _sysCode;
    }
    
    /**
     * Fetch count of fields in field information map.
     *
     * @return Count of fields in field information map.
     */
    public int getFldCount() {
        return _fldInfo.size();
    }
   
    /**
     * Fetch field information object by its position in the field map.
     */
    public DataFieldInfo getInfoForFld(int fldNbr) 
            throws LocalizedException
    {
        DataFieldInfo ret = null;
        int ii = 0;

        // fldNbr is a position in insertion order, not a dictionary field number.
        if (fldNbr < 0 || fldNbr > _fldInfo.size())
            throw new LawsonDatabaseException("LawsonDatabase", "BAD_INDEX_RNG",
                new String[] { Integer.toString(fldNbr), "fldInfo" });
        
        // The LinkedHashMap keeps insertion order, so a position always maps to the same field.
        // The lookup walks the keys, which takes time linear in fldNbr.
        for (Iterator it = _fldInfo.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            if (fldNbr == ii++) {
                ret = (DataFieldInfo)_fldInfo.get(key);
                break;
            }
        }

        return ret;     
    }
    
    /**
     * Print out the contents of the table's field information.
     *
     * @return String The table object as a string.
     */
    public String toString()
    {
        StringBuffer sbuf = new StringBuffer (1000);
        
        sbuf.append ("sysCode = "+ _sysCode + "\n");
        sbuf.append(_fldInfo.toString());
        
        return sbuf.toString();          
    }
    
    
    public LinkedHashMap getFldInfo() {
        return _fldInfo;
    }
}
