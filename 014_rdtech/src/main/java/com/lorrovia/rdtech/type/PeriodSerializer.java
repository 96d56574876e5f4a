package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.IDataStream;
import com.lorrovia.rdtech.framework.ISerializationHelper;

/**
 * Serializes and deserializes Period values over a data stream.
 *
 * A Period is written either as an extreme flag alone (low or high) or as a
 * normal flag followed by its month and year.
*/
public class PeriodSerializer implements ISerializationHelper
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/PeriodSerializer.java,v 1.4.18.1 2006/12/19 20:02:46 devuser Exp $";
    private Period        param      = null;
    private IDataStream   dataStream = null;

    /**
    * Returns the object that was created or serialized over the wire.
    */
    public Object getObject()
    {
        return param;
    }

    /**
    * Generic decode to retrieve a deserialized metadata type.
    * This is used in the context of a data stream that has specifically encoded
    * metadata types.
    */
    public void deserialize() throws BTOException
    {
        byte eF = (byte)0;
        if (param == null) param = new Period();

        eF = dataStream.readByte("extremeFlag");
        if (eF == 0)
        {
            param.setLowPeriod();
        }
        else if(eF == 127)
        {
            param.setHighPeriod();
        }
        else
        {
            int m = dataStream.readInt("month");
            int y = dataStream.readInt("year");

            param.set(y, m);
        }
    }

    /**
    * Generic encode of a metadata type.
    */
    public void serialize(Object obj, String tag) throws BTOException
    {
            Period p = (Period)obj;

            dataStream.writeObjectStart(p, tag);
                    if (p != null)
                    {
                            if (p.isLowPeriod())
                            {
                                    dataStream.writeByte((byte)0, "extremeFlag");
                            }
                            else if (p.isHighPeriod())
                            {
                                    dataStream.writeByte((byte)127, "extremeFlag");
                            }
                            else
                            {
                                    dataStream.writeByte((byte)1, "extremeFlag");
                                    dataStream.writeInt(p.getMonth(), "month");
                                    dataStream.writeInt(p.getYear(), "year");
                            }
                    }
            dataStream.writeObjectEnd(p, tag);
    }

    /**
    * Let the client serialize objects independent of property file.
    */
    public String toXML(Object obj, String tag) throws BTOException
    {
        dataStream.writeObject(obj, "com.lorrovia.rdtech.type.Period", tag);
        return dataStream.toString();
    }

    /**
    * Specify the stream to be used for serialization and deserialization.
    */
    public void useStream(IDataStream dataStream)
    {
            this.dataStream = dataStream;
    }

}
