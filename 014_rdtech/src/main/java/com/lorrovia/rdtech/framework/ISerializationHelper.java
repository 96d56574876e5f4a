package com.lorrovia.rdtech.framework;

/**
 * Objects in an application domain that you define can implement this interface
 * to support serialization. Objects that implement this interface are responsible
 * for only serializing themselves. If the object contains data that needs
 * to be serialized, then that data must have a serialization helper and be
 * serialized by that object's helper. In addition, if the data contains arrays
 * of objects that must be serialized, then this interface needs to iterate over
 * the array, have the serialization helper for each data object write itself to
 * the stream, and then mark the stream with an end of array tag. This is simplified
 * by using the DataStreamFactory.getSerializationHelper.
 *
 * When an object implements this interface, that is the object requires
 * the use of a stream to serialize or deserialize data, then the object should have a named
 * "static final String WhatStr" field that contains the RCS ID string.
 */
public interface ISerializationHelper {

    /**
     * Get the object being serialized
     * @return The object being serialized
     */
    public Object getObject();

    /**
     * Deserialize this object from a data stream
     */
    public void deserialize()throws BTOException;

    /**
     * Serialize this object into a data stream
     */
    public void serialize(Object obj, String name) throws BTOException;
    /**
     * Set the stream to use for serializing data
     */
    public void useStream(IDataStream stream);
}
