/*
 * Converts TimeHMS values to and from an IDataStream. serialize writes an extremeFlag byte,
 * followed by hour, minute and second only for an ordinary time; deserialize reads them back in
 * that order into one TimeHMS that it keeps and reuses. useStream must be called first, because
 * every method except getObject uses the stored stream.
 */
package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.IDataStream;
import com.lorrovia.rdtech.framework.ISerializationHelper;

/**
    Serializer helper for com.lorrovia.rdtech.type.TimeHMS
*/

public class TimeHMSSerializer implements ISerializationHelper
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/TimeHMSSerializer.java,v 1.4.18.1 2006/12/19 20:02:46 asmith Exp $";

    private TimeHMS param      = null;
    private IDataStream dataStream = null;

    /* ===== Public methods ===== */

    /**
     *  Returns the deserialized object
     */
    public Object getObject()
    {
        return (Object) param;
    }

    /**
     *  Populate the object with values contained in the stream
     */
    public void deserialize() throws BTOException
    {
        if (param == null) {
            // The no-argument constructor starts at the current time; the values read below
            // replace it, and later calls reuse this instance.
            param = new TimeHMS();
        }

        // The flag decides what follows: nothing for low or high, three ints otherwise.
        byte tmp = dataStream.readByte("extremeFlag");

        if (tmp ==  TimeHMS.LOWVALUE) {
            param.setLowTimeHMS();
        }
        else if (tmp ==  TimeHMS.HIGHVALUE) {
            param.setHighTimeHMS();
        }
        else {
            int hour     = dataStream.readInt("hour");
            int minute   = dataStream.readInt("minute");
            int second   = dataStream.readInt("second");
            // set also resets the flag to MIDVALUE, so an instance left extreme by an earlier read
            // becomes ordinary again.
            param.set(hour, minute, second);
        }
    }

    /**
     *  Put the values into the stream.
     *  Null behavior is described in the 'stream' interface
     */
    public void serialize(Object param, String name) throws BTOException
    {
        TimeHMS t = (TimeHMS) param;

        // Start and end markers are written even for null; only the body is skipped.
        dataStream.writeObjectStart(t, name);
        if (t != null) {
            if (t.isLowTimeHMS()) {
                dataStream.writeByte(TimeHMS.LOWVALUE, "extremeFlag");
            }
            else if (t.isHighTimeHMS()) {
                dataStream.writeByte(TimeHMS.HIGHVALUE, "extremeFlag");
            }
            else {
                // Field names and order must match the reads in deserialize.
                dataStream.writeByte(TimeHMS.MIDVALUE, "extremeFlag");
                dataStream.writeInt(t.getHour(), "hour");
                dataStream.writeInt(t.getMinute(), "minute");
                dataStream.writeInt(t.getSecond(),  "second");
            }
        }

        dataStream.writeObjectEnd(t, name);
    }

    public String toXML(Object param, String name) throws BTOException
    {
        dataStream.writeObject(param, "com.lorrovia.rdtech.type.TimeHMS", name);
        return dataStream.toString();
    }

    public void useStream(IDataStream stream)
    {
        dataStream = stream;
    }
}
