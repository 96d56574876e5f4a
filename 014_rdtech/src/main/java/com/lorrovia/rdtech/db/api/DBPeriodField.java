/*
 * Stores a year-and-month Period as six numeric characters in record occurrences and in index
 * keys: a four-digit year, then a one-based month. String input goes through makeKey or putString,
 * which special-case the 000000 and 999999 sentinels. It then goes to makeKeyFromValue or
 * putValue, and getValue decodes the occurrence at offset+skip*index.
 */
package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.type.Period;

// $Revision: 1.14.8.1 $
class DBPeriodField extends DBNumberField {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBPeriodField.java,v 1.14.8.1 2006/12/19 20:02:08 dev1 Exp $";

    public DBPeriodField(String fieldName, String rplName, int offset,
            int size, int nOccurs, int skip) {
        super(fieldName, rplName, offset, size, nOccurs, skip);
    }

    @Override
    public DBKey makeKey(String value) {
        Period p;
        // Empty input counts as 000000, and a null value throws NullPointerException here.
        if(value.equals("")) 
            value=new String("000000");
        if(value.equals("000000"))
            p=new Period((byte)0x00);
        else if(value.equals("999999"))
            p=new Period((byte)0x7F);
        else
            p=new Period(value);
        return makeKeyFromValue(p);
    }

    @Override
    public DBKey makeKeyFromValue(Object value) {
        Period p=(Period)value;
        String v;
        String year;
        String month;

        if(p.isExtremeValue()) {
            if(p.isLowPeriod())
                v=new String("000000");
            else
                v=new String("999999");
            return new DBKey(v);
        }
        year=String.valueOf(p.getYear());
        month=String.valueOf(p.getMonth()+1);

        StringBuffer sb=new StringBuffer("000000");
        // Each insert right-aligns text in a zero string: year 2005 with zero-based month 2 gives
        // 2005000000, then 20050300000, which is cut to 200503.
        sb.insert(4-year.length(), year);
        sb.insert(6-month.length(), month);            

        return new DBKey(sb.substring(0, 6));
    }

    @Override
    public Object getValue(DBRecord r, int index) {
        if(index>=nOccurs)
            return null;  // throw exception?
        // Non-digit content throws NumberFormatException; 200503 decodes as Period(2005, 2),
        // subtracting the one that was added on write.
        int value=Integer.parseInt(r.getString(offset+skip*index, size));
        if(value==999999) 
            return new Period((byte)0x7F);
        if(value==0)
            return new Period((byte)0x00);

        return new Period(value/100, value%100-1);
    }

    @Override
    public void putString(DBRecord r, int index, String value) {
        Period p;
        if(value.equals("")) 
            value=new String("000000");
        if(value.equals("000000"))
            p=new Period((byte)0x00);
        else if(value.equals("999999"))
            p=new Period((byte)0x7F);
        else
            p=new Period(value);
        putValue(r, index, p);
    }

    @Override
    public void putValue(DBRecord r, int index, Object value) {
        String v;
        Period p=(Period)value;

        if(p.isExtremeValue()) {
            if(p.isLowPeriod())
                v=new String("000000");
            else
                v=new String("999999");
        }
        else
            v=p.stringFormat();;

        // Indexes at or past nOccurs are ignored. Shorter text is left-padded with 0, and longer
        // text keeps only its rightmost size characters.
        if(index<nOccurs)
            r.putString(v, offset+skip*index, size, "0", true); 
    }
}
