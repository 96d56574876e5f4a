package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.IDataStream;
import com.lorrovia.rdtech.framework.ISerializationHelper;

/**
 * Serializes and deserializes SizedString values over a data stream as
 * their flags, length and string.
*/
public class SizedStringSerializer implements ISerializationHelper 
{
    public static String    WhatStr    = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/SizedStringSerializer.java,v 1.6.18.1 2006/12/19 20:02:46 devuser Exp $";
    private SizedString     param      = null;
    private IDataStream     dataStream = null;
    private long            flags;
    private int             size;
    private String          value;

    /**
     * Returns the object that was created or serialized over the wire.
    */
    public Object getObject() 
    {
        // Built lazily from the values read in deserialize.

        if (param == null) param = new SizedString(value, size, flags);
        return param;
    }

    /**
     * Generic decode to retrieve a deserialized metadata type.
    */
    public void deserialize() throws BTOException 
    {
        // Call to underlying read methods to decode the object.

        flags = dataStream.readLong("flags");
        size = dataStream.readInt("length");
        value = dataStream.readStringObj("string");
        param = null;
    }

    /**
     * Generic encode of a metadata type.
    */
    public void serialize(Object obj, String tag) throws BTOException 
    {
        SizedString s = (SizedString)obj;

        dataStream.writeObjectStart(s,tag);
        if(s != null)
        {
            dataStream.writeLong(s.flags(), "flags");
            dataStream.writeInt(s.length(), "length");
            dataStream.writeStringObj(s.toString(), "string");
        }
        dataStream.writeObjectEnd(s, tag);
    }

    /**
    * Let the client serialize objects independent of property file. 
    */
    public String toXML(Object obj, String tag) throws BTOException 
    {
        dataStream.writeObject(obj, "com.lorrovia.rdtech.type.SizedString", tag);
        return dataStream.toString();
    }

    public void useStream(IDataStream dataStream) 
    {
        this.dataStream = dataStream;
    }

}
