package com.lorrovia.rdtech.framework;

/**
 * This interface enables serializable objects to be written to and streamed from
 * data. This interface is used by various classes to facilitate creating, reading
 * and accessing data that is read from a stream or byte array.
 * <P>
 * When an object implements this interface, that is the object requires
 * the use of a stream to serialize or deserialize data, then the object should have a named
 * "static final String WhatStr" field that contains the RCS ID string. 
 * <P>
 * This interface is the Lawson version of a serialization stream managing
 * class. It can be implemented by other types of contruct to provide
 * serialization services that this interface does not provide.
 */
public interface IDataStream {
     public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/IDataStream.java,v 1.9.18.1 2006/12/19 20:02:20 builder Exp $";

    /**
     * Constant used to indicate that the data stream will use the
     * proprietary Lawson XML Serialization scheme to encode the data
     */
     public static final byte LawsonXMLSerialization  = 0;
    /**
     * Constant used to indicate that the data stream will use a
     * user-defined XML format to encode the data
     */       
     public static final byte UserDefinedXML  = 1;
    /**
     * Constant used to indicate that the data stream will use
     * Java serialization
     */
    public static final byte JavaSerialization  = 2;

     /**
     * Closes the stream. Once closed, the stream cannot be used until it is reopened
     */
    public void close();
    
     /**
     * Parses the data stream so that the data can be extracted
     */
    public void parse();
    
    public void reset();
    
    public byte encodingScheme();

     /**
     * Serializes the data held in this object into an array of bytes.
     * Other objects can then take that array and recreate the stream using the
     * appropriate IDataStream factory method
     * @return An array of bytes containing the serialized data
     */
    public byte[] toByteArray();

     /**
     * Reads a boolean primitive from the stream.
     * @param name The name of the field to be read
     * @return The next boolean primitive from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readBooleanObj(String)
     */
    public boolean readBoolean(String name);

     /**
     * Reads a byte primitive from the stream.
     * @param name The name of the field to be read
     * @return The next byte primitive from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readByteObj(String)
     */
    public byte readByte(String name);

     /**
     * Reads a char primitive from the stream.
     * @param name The name of the field to be read
     * @return The next char primitive from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readCharacterObj(String)
     */
    public char readChar(String name);

     /**
     * Reads a double primitive from the stream.
     * @param name The name of the field to be read
     * @return The next double primitive from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readDoubleObj(String)
     */
    public double readDouble(String name);

     /**
     * Reads a float primitive from the stream.
     * @param name The name of the field to be read
     * @return The next float primitive from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readFloatObj(String)
     */
    public float readFloat(String name);

     /**
     * Reads an int primitive from the stream
     * @param name The name of the field to be read
     * @return The next int primitive from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readIntegerObj(String)
     */
    public int readInt(String name);

     /**
     * Reads a long primitive from the stream
     * @param name The name of the field to be read
     * @return The next long primitive from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readLongObj(String)
     */
    public long readLong(String name);

     /**
     * Reads a short primitive from the stream
     * @param name The name of the field to be read
     * @return The next short primitive from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readShortObj(String)
     */
    public short readShort(String name);


     /**
     * Writes a boolean primitive to the stream
     * @param data The boolean value to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeBooleanObj(Boolean,String)
     */
     public void writeBoolean(boolean data, String name);

     /**
     * Writes a byte primitive to the stream
     * @param data The byte value to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeByteObj(Byte,String)
     */
    public void writeByte(byte data, String name);

     /**
     * Writes a char primitive to the stream
     * @param data The char value to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeCharObj(Character,String)
     */
    public void writeChar(char data, String name);

     /**
     * Writes a double primitive to the stream
     * @param data The double value to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeDoubleObj(Double,String)
     */
    public void writeDouble(double data, String name);

     /**
     * Writes a float primitive to the stream
     * @param data The float value to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeFloatObj(Float,String)
     */
    public void writeFloat(float data, String name);

     /**
     * Writes an int primitive to the stream
     * @param data The int value to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeIntegerObj(Integer,String)
     */
    public void writeInt(int data, String name);

     /**
     * Writes a long primitive to the stream
     * @param data The long value to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeLongObj(Long,String)
     */
    public void writeLong(long data, String name);

     /**
     * Writes a short primitive to the stream
     * @param data The short value to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeShortObj(Short,String)
     */
    public void writeShort(short data, String name);

     
     /**
     * Reads a Boolean object from the stream
     * @param name The name of the field to be read
     * @return The next Boolean object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readBoolean(String)
     */
    public Boolean readBooleanObj(String name);

     /**
     * Reads a Byte object from the stream
     * @param name The name of the field to be read
     * @return The next Byte object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readByte(String)
     */
    public Byte readByteObj(String name);

     /**
     * Reads a Character object from the stream
     * @param name The name of the field to be read
     * @return The next Character object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readChar(String)
     */
     public Character readCharacterObj(String name);

     /**
     * Reads a Double object from the stream
     * @param name The name of the field to be read
     * @return The next Double object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readDouble(String)
     */
    public Double readDoubleObj(String name);

     /**
     * Reads a Float object from the stream
     * @param name The name of the field to be read
     * @return The next Float object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readFloat(String)
     */
    public Float readFloatObj(String name);

     /**
     * Reads an Integer object from the stream
     * @param name The name of the field to be read
     * @return The next Integer object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readInt(String)
     */
     public Integer readIntegerObj(String name);

     /**
     * Reads a Long object from the stream
     * @param name The name of the field to be read
     * @return The next Long object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readLong(String)
     */
    public Long readLongObj(String name);

     /**
     * Reads a Short object from the stream
     * @param name The name of the field to be read
     * @return The next Short object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #readShort(String)
     */
     public Short readShortObj(String name);
    
     /**
     * Reads a String object from the stream
     * @param name The name of the field to be read
     * @return The next String object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     */
    public String readStringObj(String name);

     /**
     * Writes a Boolean object to the stream
     * @param data The Boolean object to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeBoolean(boolean,String)
     */
    public void writeBooleanObj(Boolean data, String name);

     /**
     * Writes a Byte object to the stream
     * @param data The Byte object to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeByte(byte,String)
     */
    public void writeByteObj(Byte data, String name);

     /**
     * Writes a Character object to the stream
     * @param data The Character object to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeChar(char,String)
     */
    public void writeCharObj(Character data, String name);

     /**
     * Writes a Double object to the stream
     * @param data The Double object to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeDouble(double,String)
     */
    public void writeDoubleObj(Double data, String name);

     /**
     * Writes a Float object to the stream
     * @param data The Float object to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeFloat(float,String)
     */
    public void writeFloatObj(Float data, String name);

     /**
     * Writes an Integer object to the stream
     * @param data The Integer object to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeInt(int,String)
     */
    public void writeIntegerObj(Integer data, String name);

     /**
     * Writes a Long object to the stream
     * @param data The Long object to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeLong(long,String)
     */
    public void writeLongObj(Long data, String name);

     /**
     * Writes a Short object to the stream
     * @param data The Short object to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     * @see #writeShort(short,String)
     */
    public void writeShortObj(Short data, String name);

     /**
     * Writes a String object to the stream
     * @param data The String object to be written to the stream
     * @param name The name of the field to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     */
    public void writeStringObj(String data, String name);


     /**
     * Reads an array tag from the stream
     * @param name The name of the array to be read
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     */
    public int readArrayCount(String name);

     /**
     * Reads an array ending tag from the stream
     * @param name The name of the element to be read
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     */
    public void readArrayEnd(String name);

     /**
     * Reads an Object from the stream
     * @param name The name of the element to be read
     * @return The next available Object from the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     */
    public Object readObject(String name);

    public String readObjectStart(String name);
    
    public void readObjectEnd(String name);
    
     /**
     * Writes an array tag to the stream
     * @param length The number of elements in the array
     * @param name The name of the element to be written
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     */
     public void writeArrayCount(int length, String name);

     /**
     * Writes an end array tag to the stream
     * @param name The name to be used for the end array tag
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     */
    public void writeArrayEnd(String name);

     /**
     * Writes an Object to the stream
     * @param data The object to write to the stream
     * @param name The name of the object in the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     */
     public void writeObject(Object data, String name);

     /**
     * Writes an object to the stream
     * @param data The object to write to the stream
     * @param type The Java type of the object being send in the serialization
     * @param name The name of the object in the stream
     * @exception Throws an object that implements LawsonException if an error occurs during serialization
     */
    public void writeObject(Object data, String type, String name);
    
    public void writeObjectStart(Object data, String name);
    
    public void writeObjectEnd(Object data, String name);
    
    public void useClassLoader(ClassLoader cls);
}
