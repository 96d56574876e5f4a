/*
 * Stores an hour-minute-second TimeHMS as six numeric characters HHMMSS in record occurrences and
 * in index keys. makeKey and putString turn an empty string into 000000, and they build the 000000
 * and 999999 sentinels from byte flags rather than parsing them. They then defer to
 * makeKeyFromValue or putValue, which write extreme values back as those sentinels, and getValue
 * decodes the occurrence at offset+skip*index.
 */
package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.type.TimeHMS;

// $Revision: 1.15.8.1 $
class DBTimeField extends DBNumberField {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBTimeField.java,v 1.15.8.1 2006/12/19 20:02:09 dev1 Exp $";

    public DBTimeField(String fieldName, String rplName, int offset, 
            int size, int nOccurs, int skip) {
        super(fieldName, rplName, offset, size, nOccurs, skip);
    }

    @Override
    public DBKey makeKey(String value) {
        TimeHMS t;
        // A null value throws NullPointerException here.
        if(value.equals("")) 
            value=new String("000000");
        if(value.equals("000000"))
            t=new TimeHMS((byte)0x00);
        else if(value.equals("999999"))
            t=new TimeHMS((byte)0x7F);
        else
            t=new TimeHMS(value);

        return (makeKeyFromValue(t));
    }

    @Override
    public DBKey makeKeyFromValue(Object value) {
        TimeHMS t=(TimeHMS)value;
        String v;
        String hour;
        String minute;
        String second;

        if (t.isExtremeValue()) {
            if (t.isLowTimeHMS())
                v=new String("000000");
            else
                v=new String("999999");
            return(new DBKey(v));
        }

        hour=String.valueOf(t.getHour());
        minute=String.valueOf(t.getMinute());
        second=String.valueOf(t.getSecond());

        StringBuffer sb=new StringBuffer("000000");
        // Each insert right-aligns one part in its two-character slot of a zero string: 9:05:30
        // gives 0900000, then 09050000, then 0905300000, which is cut to 090530.
        sb.insert(2-hour.length(), hour);
        sb.insert(4-minute.length(), minute);
        sb.insert(6-second.length(), second);    

        return(new DBKey(sb.substring(0, 6)));
    }

    @Override
    public Object getValue(DBRecord r, int index) {
        if(index>=nOccurs)
            return null; // throw exception?
        // Non-digit content throws NumberFormatException; 90530 decodes as 9 hours, 5 minutes and
        // 30 seconds.
        int value=Integer.parseInt(r.getString(offset+skip*index, size));
        if(value==999999) 
            return new TimeHMS((byte)0x7F);
        if(value==0)
            return new TimeHMS((byte)0x00);
        return new TimeHMS(value/10000, (value/100)%100, value%100);
    }

    @Override
    public void putString(DBRecord r, int index, String value) {
        TimeHMS t;
        if(value.equals("")) 
            value=new String("000000");
        if(value.equals("000000"))
            t=new TimeHMS((byte)0x00);
        else if(value.equals("999999"))
            t=new TimeHMS((byte)0x7F);
        else
            t=new TimeHMS(value);

        putValue(r, index, t);
    }

    @Override
    public void putValue(DBRecord r, int index, Object value) {
        String v;
        TimeHMS t=(TimeHMS)value;

        if (t.isExtremeValue()) {
            if (t.isLowTimeHMS())
                v=new String("000000");
            else
                v=new String("999999");
        }
        else
            v=t.stringFormat();

        // Indexes at or past nOccurs are ignored. Shorter text is left-padded with 0, and longer
        // text keeps only its rightmost size characters.
        if(index<nOccurs)
            r.putString(v, offset+skip*index, size, "0", true); 
    }
}
