package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.type.DateYMD;

/**<dl><dt>CUIDB (CodedUI based DB API layer in Java)</dt>
<dd>
<dl><dt>DBDateField</dt>
<dd>
Intent for this class is to extend DBNumberField by providing additional methods that assist 
with date conversions during field manipulation.  
Low and high dates are stored as 00000000 and 99999999; other dates are manipulated in the Lawson YYYYMMDD format.
</dd>
</dl>
</dd>
</dl>
 */
class DBDateField extends DBNumberField {
    static public final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBDateField.java,v 1.15.8.1 2006/12/19 20:02:08 devuser2 Exp $";

    public DBDateField(String fieldName, String lplName, int offset, int size, int nOccurs, int skip) {
	 super(fieldName, lplName, offset, size, nOccurs, skip);
    }

	public DBKey makeKey(String str) {
		// An empty string is stored as the low marker. Both marker strings pass through unchanged,
		// and any other text is normalized by DateYMD.
		if (str.equals("")) {
			str = "00000000";
		} else if ( !str.equals("00000000") && !str.equals("99999999") ) {
			str = new DateYMD(str).stringFormat();
		}
		return new DBKey(str);
	}	
	
	public DBKey makeKeyFromValue(Object dtYMD) {
		DateYMD ymd = (DateYMD)dtYMD;
		if ( ymd.isExtremeValue() ) {
			if (ymd.isLowDateYMD()) {
				return new DBKey("00000000");
			} else {
				return new DBKey("99999999");
			}
		} else {
			return new DBKey(ymd.stringFormat());
		}
	}
	
    public Object getValue(DBRecord rec, int occurrence) {
    	int value;
		if (occurrence < nOccurs && occurrence >= 0) {
			// The stored digits are read as an int. value/10000 gives the year, (value/100)%100
			// the month and value%100 the day.
			value = Integer.parseInt(rec.getString(offset + (skip * occurrence), size));
			// The high and low markers map to extreme DateYMD values, not calendar dates.
			if (value == 99999999) {
				return new DateYMD((byte) 127);
			} 
			else if (value == 0 ) {
				return new DateYMD((byte) 0);
			} else {
				// The month is passed to DateYMD minus one.
				return new DateYMD(
					(value / 10000), (value / 100) % 100 - 1, value % 100);
			}
		} else {
			return null;
		}
    }

    public void putString(DBRecord rec, int occurrence, String str) {
		if (str.equals("")) {
			str = "00000000";
		} else if ( !str.equals("00000000") && !str.equals("99999999") ) {
			str = new DateYMD(str).stringFormat();
		}
		// An occurrence at or beyond nOccurs is ignored without error.
		if (occurrence < nOccurs) {
			rec.putString(str, offset + (skip * occurrence), size, "0", true);
		}
    }

	public void putValue(DBRecord rec, int occurrence, Object dteYMD) {
		DateYMD ymd = (DateYMD)dteYMD;
		
		String str = "";

		if ( ymd.isExtremeValue() ) {
			if (ymd.isLowDateYMD()) {
				str = "00000000";
			} else {
				str = "99999999";
			}
		} else {
			str = ymd.stringFormat();
		}

		if (occurrence < nOccurs) {
			rec.putString(str, offset + (skip * occurrence), size, "0", true);
		}
	}
}
