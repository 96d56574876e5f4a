package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.type.Anniversary;

/**
 * DBAnniversaryField is not 'javadoccable'.
 *
 * Campo di tipo anniversary i.e. mese+giorno,
 * trattato come taglia 4 in record.
 *
 */

class
DBAnniversaryField
extends DBNumberField
{
    public static final
    String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBAnniversaryField.java,v 1.14.8.1 2006/12/19 20:02:08 devuser2 Exp $";

    /**
     * costruttore DBAnniversaryField.
     * @param occurs int, numero di occorrenze se array.
     * @param size int, dimensione.
     * @param offset int, offset in record.
     * @param skip int, distanza fra le occorrenze dell'array.
     */

    public
    DBAnniversaryField(String lplName, String pkName, int occurs,
			   int size, int offset, int skip)
    {
	    super(lplName, pkName, occurs, size, offset, skip);
    }

    @Override
    public DBKey
    makeKey(String value)
    {
    	Anniversary a;

    	// An empty string counts as "0000", the low anniversary (byte 0). "9999" is the high
    	// anniversary (byte 127).
    	if (value.equals(""))
    	    value = new String("0000");
    	if (value.equals("0000"))
	    a = new Anniversary ((byte)0);
    	else if (value.equals("9999"))
    	    a = new Anniversary ((byte)127);
    	else
    	    a = new Anniversary (value); 
        return makeKeyFromValue(a);
    }

    @Override
    public DBKey
    makeKeyFromValue(Object value)
    {
    	Anniversary a = (Anniversary)value;

    	if (a.isExtremeValue())
        {
    	    if (a.isLowAnniversary()) /* Low date  */
    		return new DBKey("0000");
    	    else
    		return new DBKey("9999");
    	}
    	else
        {
    	    // Month is 0-based. Inserting into "0000" zero-pads both parts, e.g. month 2 and day 7
    	    // give "0307", and month 11 and day 25 give "1225".
    	    String month = String.valueOf(a.getMonth() + 1);
    	    String day = String.valueOf(a.getDay());
    	    StringBuffer buf = new StringBuffer("0000");
    	    buf.insert(2 - month.length(), month);
    	    buf.insert(4 - day.length(), day);
    	    return new DBKey(buf.substring(0, 4));
    	}
    }

    @Override
    public Object
    getValue(DBRecord rec, int i)
    {
        if (i >= nOccurs)
            return null;
        // Stored as mmdd with a 1-based month, e.g. 1225 gives month 11 and day 25. Non-digit
        // content throws NumberFormatException.
        int anni = Integer.parseInt(rec.getString(offset + skip * i, size));	

        // se il valore e' 9999 ritorno un Anniversary con 127
        if (anni == 9999)
            return new Anniversary ((byte)127);
        // se il valore e' 0000 ritorno un Anniversary con 0
        if (anni == 0)
            return new Anniversary ((byte)0);
        else
            return new Anniversary (anni / 100 - 1, anni % 100);
    }

    @Override
    public void
    putString(DBRecord rec, int i, String value)
    {
    	Anniversary a;

    	if (value.equals(""))
    	    value = new String("0000");
    	if (value.equals("0000"))
    	    a = new Anniversary ((byte)0);
    	else if (value.equals("9999"))
	    a = new Anniversary ((byte)127);
    	else
    	    a = new Anniversary (value); 
    	putValue(rec, i, a);
    }

    @Override
    public void
    putValue(DBRecord rec, int i, Object value)
    {
        // The value is cast and formatted before the occurrence check, so a non-Anniversary throws
        // even for an out-of-range index.
        Anniversary a = (Anniversary)value;

        String val;
        if (!a.isExtremeValue())
            val = a.stringFormat();
        else
        {
            if (a.isLowAnniversary()) /* Low date  */
                val = "0000";

            else
                val = "9999";
        }      
    	if (i < nOccurs)
   	    rec.putString(val, offset + skip * i, size, "0", true);
    }
}
