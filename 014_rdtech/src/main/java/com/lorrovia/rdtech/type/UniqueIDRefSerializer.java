package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.IDataStream;
import com.lorrovia.rdtech.framework.ISerializationHelper;

/**
    Serializer helper for com.lorrovia.rdtech.type.UniqueIDRef
*/

public class UniqueIDRefSerializer implements ISerializationHelper
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/UniqueIDRefSerializer.java,v 1.3.18.1 2006/12/19 20:02:46 asmith Exp $";

    private UniqueIDRef param      = null;
    private IDataStream dataStream = null;
    private byte extremeFlag;
    private String guid;

    /* ===== Public methods ===== */

    /**
     *  Builds the object from the values read by deserialize()
     */
    public Object getObject()
    {
        // The object is built once per deserialize, on the first call after it.
        if (param == null) {
            if (extremeFlag != UniqueIDRef.MIDVALUE) {
                param = new UniqueIDRef(extremeFlag);
            }
            else {
                // An ordinary guid goes through the constructor's dash check again.
                param = new UniqueIDRef(guid);
            }
        }

        return (Object) param;
    }

    /**
     *  Populate the object with values contained in the stream
     */
    public void deserialize() throws BTOException
    {
        // Read order, flag then guid, must match serialize.
        extremeFlag = dataStream.readByte("extremeFlag");
        guid = dataStream.readStringObj("guid");
        param = null;
    }

    /**
     *  Put the values into the stream.
     *  Null behavior is described in the 'stream' interface
     */
    public void serialize(Object param, String name) throws BTOException
    {
        UniqueIDRef u = (UniqueIDRef) param;

        dataStream.writeObjectStart(u, name);
        if (u != null) {
            if (u.isLowUniqueIDRef()) {
                dataStream.writeByte(UniqueIDRef.LOWVALUE, "extremeFlag");
            }
            else if (u.isHighUniqueIDRef()) {
                dataStream.writeByte(UniqueIDRef.HIGHVALUE, "extremeFlag");
            }
            else {
                dataStream.writeByte(UniqueIDRef.MIDVALUE, "extremeFlag");
            }
            // guid is written for extreme values too, where toString gives a marker. getObject
            // ignores it when the flag is extreme.
            dataStream.writeStringObj(u.toString(), "guid");
        }

        dataStream.writeObjectEnd(u, name);
    }

    public String toXML(Object param, String name) throws BTOException
    {
        dataStream.writeObject(param, "com.lorrovia.rdtech.type.UniqueIDRef", name);
        return dataStream.toString();
    }

    public void useStream(IDataStream stream)
    {
        dataStream = stream;
    }
}
