package com.lorrovia.rdtech.framework;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The XMLSerializationStream class reads and writes parameters and objects as an XML data stream.
 * Written data is wrapped in an <code>&lt;Envelope&gt;&lt;Body&gt;</code> pair, or in a user supplied root tag.
 * @see IDataStream
 *
 */
public class XMLSerializationStream extends HandlerBase
                                            implements IDataStream {

   /** Standard CVS revision string */
   public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/XMLSerializationStream.java,v 1.23.18.1 2006/12/19 20:02:20 devuser Exp $";

   // Private (general)

   private ClassLoader classLoader = null;            // Class loader
   private short  streamState = 0;                    // state of the output stream
   private StringBuffer dataStream = null;            // data stream buffer
   private Writer outputWriter = null;                // output writer
   private String userSuppliedRootTag = null;

   /** Initial output stream size */
   private static final int initialOutputStreamSize   =  1024;
   /** Stream initialized state */
   private static final short streamInitialized       =     0;
   /** Stream open state */
   private static final short streamOpen              =     1;
   /** Stream closed state */
   private static final short streamClosed            =     2;
   /** The input stream contents */
   private String inputString;

   private ElementEntry currentEntry = new ElementEntry();
   private short parsingState = 0;
   private static final short waitingForEnvelope      =     0;
   private static final short waitingForHeaderOrBody  =     1;
   private static final short parsingHeader           =     2;
   private static final short waitingForBody          =     3;
   private static final short parsingBody             =     4;
   private static final short waitingForEnvelopeClose =     5;
   private static final short parsingComplete         =     6;

   /**
    * Constructs a new XMLSerializationStream from a byte array.  This constructor
    * stores the byte array in the <code>inputString</code> field.
    *
    * @param stream - The bytestream representing the XML document
    * @param loader - The class loader being used, this is used to
    * 		    bootstrap new classes
    */
   public XMLSerializationStream(byte[] stream, ClassLoader loader) {

      classLoader = loader;

      // save the data stream; parse() reads it later
      inputString = new String(stream);

      currentEntry.parameters = new Vector();
      ObjectEntry obj = new ObjectEntry();
      obj.paramName = "Method Parameters";
      currentEntry.parameterCount += 1;
      currentEntry.parameters.addElement(obj);
   }

   /**
    * Constructs a new XMLSerializationStream that writes into an internal buffer.
    *
    * @param loader - The class loader being used, this is used to
    * 		    bootstrap new classes
    */
   public XMLSerializationStream(ClassLoader loader) {

      classLoader = loader;

      // just open an empty stream for writing
      inputString = null;
      dataStream = new StringBuffer(initialOutputStreamSize);
   }

   /**
    * Constructs a new XMLSerializationStream that writes to the given writer,
    * using the given root tag instead of the standard envelope.
    *
    * @param loader - The class loader being used, this is used to
    * 		    bootstrap new classes
    */
   public XMLSerializationStream(String rootTag, Writer output,
				 ClassLoader loader)
   {
      classLoader = loader;

      // just open an empty stream for writing
      inputString = null;
      userSuppliedRootTag = rootTag;

      // Use output stream

      outputWriter = output;
   }

   /**
    * Closes the data stream, writing the closing root tags and closing the output writer, if any.
    */
   public void close() {
      CloseDataStream();
   }

   /**
    * Reset the data stream back to it's original state (being empty)
    *
    */
   public void reset() {
      if ( dataStream != null )  // If we haven't collapsed the data stream
      {
	 // Delete the contents of the data stream buffer
	 dataStream.delete( 0, dataStream.length() );
      }

      streamState = streamInitialized;
   }

   /**
    * returns the encoding sheme used by this datastream
    * @return 	0 	String encoding
    */
   public byte encodingScheme() { return 0; }

   /**
    * Get the data stream as a byte array.
    * @return	a byte array of data stream.
    *
    */
   public byte[] toByteArray()
   {
      return dataStream.toString().getBytes();
   }

   public String toString() {
     if(dataStream != null) {
       CloseDataStream();
       return dataStream.toString();
     } else {
       return inputString.toString();
     }
   }

   public void useClassLoader( ClassLoader loader )
   {
      classLoader = loader;
   }

   /**
    *	Deserialize an instance of boolean from the data stream using the named parameter lookup
    */
   public boolean readBoolean(String fieldName) throws BTOException {
     Boolean ret = (Boolean) readNextObject("boolean", fieldName);

     if (ret != null) {
	 return ret.booleanValue();
     } else {
       throw new BTOException("Null value received for "+fieldName+". Boolean value expected.");
     }
   }

   /**
    *	Serialize an instance of boolean to the data stream, associating it with the specified parameter name
    */
   public void writeBoolean(boolean data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"boolean\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of byte from the data stream using the named parameter lookup
    */
   public byte readByte(String fieldName) {
     Byte ret = (Byte) readNextObject("byte", fieldName);

     if (ret != null) {
	 return ret.byteValue();
     } else {
       throw new BTOException("Null value received for "+fieldName+". Byte value expected.");
     }
   }

   /**
    *	Serialize an instance of byte to the data stream, associating it with the specified parameter name
    */
   public void writeByte(byte data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"byte\">");
      writeUnescapedToStream(Byte.toString(data));
      writeToStream("</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of char from the data stream using the named parameter lookup
    */
   public char readChar(String fieldName) {
     Character ret = (Character) readNextObject("char", fieldName);

     if (ret != null) {
	 return ret.charValue();
     } else {
       throw new BTOException("Null value received for "+fieldName+". Character value expected.");
     }
   }

   /**
    *	Serialize an instance of char to the data stream, associating it with the specified parameter name
    */
   public void writeChar(char data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"char\">");
      writeUnescapedToStream(new Character(data).toString());
      writeToStream("</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of double from the data stream using the named parameter lookup
    */
   public double readDouble(String fieldName) {
     Double ret = (Double) readNextObject("double", fieldName);

     if (ret != null) {
	 return ret.doubleValue();
     } else {
       throw new BTOException("Null value received for "+fieldName+". Double value expected.");
     }
   }

   /**
    *	Serialize an instance of double to the data stream, associating it with the specified parameter name
    */
   public void writeDouble(double data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"double\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of float from the data stream using the named parameter lookup
    */
   public float readFloat(String fieldName) {
     Float ret = (Float) readNextObject("float", fieldName);

     if (ret != null) {
	 return ret.floatValue();
     } else {
       throw new BTOException("Null value received for "+fieldName+". Float value expected.");
     }
   }

   /**
    *	Serialize an instance of float to the data stream, associating it with the specified parameter name
    */
   public void writeFloat(float data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"float\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of int from the data stream using the named parameter lookup
    */
   public int readInt(String fieldName) {
     Integer ret = (Integer) readNextObject("int", fieldName);

     if (ret != null) {
	 return ret.intValue();
     } else {
       throw new BTOException("Null value received for "+fieldName+". Int value expected.");
     }
   }

   /**
    *	Serialize an instance of int to the data stream, associating it with the specified parameter name
    */
   public void writeInt(int data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"int\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of long from the data stream using the named parameter lookup
    */
   public long readLong(String fieldName) {
     Long ret = (Long) readNextObject("long", fieldName);

     if (ret != null) {
	 return ret.longValue();
     } else {
       throw new BTOException("Null value received for "+fieldName+". Long value expected.");
     }
   }

   /**
    *	Serialize an instance of long to the data stream, associating it with the specified parameter name
    */
   public void writeLong(long data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"long\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of short from the data stream using the named parameter lookup
    */
   public short readShort(String fieldName) {
     Short ret = (Short) readNextObject("short", fieldName);

     if (ret != null) {
	 return ret.shortValue();
     } else {
       throw new BTOException("Null value received for "+fieldName+". Short value expected.");
     }
   }

   /**
    *	Serialize an instance of short to the data stream, associating it with the specified parameter name
    */
   public void writeShort(short data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"short\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of Boolean from the data stream using the named parameter lookup
    */
   public Boolean readBooleanObj(String fieldName) {
     return (Boolean) readNextObject("boolean", fieldName);
   }

   /**
    *	Serialize an instance of Boolean to the data stream, associating it with the specified parameter name
    */
   public void writeBooleanObj(Boolean data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"boolean\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of Byte from the data stream using the named parameter lookup
    */
   public Byte readByteObj(String fieldName) {
     return (Byte) readNextObject("byte", fieldName);
   }

   /**
    *	Serialize an instance of Byte to the data stream, associating it with the specified parameter name
    */
   public void writeByteObj(Byte data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"byte\">");
      writeUnescapedToStream(data.toString());
      writeToStream("</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of Char from the data stream using the named parameter lookup
    */
   public Character readCharacterObj(String fieldName) {
     return (Character) readNextObject("char", fieldName);
   }

   /**
    *	Serialize an instance of Character to the data stream, associating it with the specified parameter name
    */
   public void writeCharObj(Character data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"char\">");
      writeUnescapedToStream(data.toString());
      writeToStream("</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of Double from the data stream using the named parameter lookup
    */
   public Double readDoubleObj(String fieldName) {
     return (Double) readNextObject("double", fieldName);
   }

   /**
    *	Serialize an instance of Double to the data stream, associating it with the specified parameter name
    */
   public void writeDoubleObj(Double data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"double\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of Float from the data stream using the named parameter lookup
    */
   public Float readFloatObj(String fieldName) {
     return (Float) readNextObject("float", fieldName);
   }

   /**
    *	Serialize an instance of Float to the data stream, associating it with the specified parameter name
    */
   public void writeFloatObj(Float data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"float\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of Integer from the data stream using the named parameter lookup
    */
   public Integer readIntegerObj(String fieldName) {
     return (Integer) readNextObject("int", fieldName);
   }

   /**
    *	Serialize an instance of Integer to the data stream, associating it with the specified parameter name
    */
   public void writeIntegerObj(Integer data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"int\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of Long from the data stream using the named parameter lookup
    */
   public Long readLongObj(String fieldName) {
     return (Long) readNextObject("long", fieldName);
   }

   /**
    *	Serialize an instance of Long to the data stream, associating it with the specified parameter name
    */
   public void writeLongObj(Long data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"long\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of Short from the data stream using the named parameter lookup
    */
   public Short readShortObj(String fieldName) {
     return (Short) readNextObject("short", fieldName);
   }

   /**
    *	Serialize an instance of Short to the data stream, associating it with the specified parameter name
    */
   public void writeShortObj(Short data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"short\">"+data+"</"+parameterName+">");
   }

   /**
    *	Deserialize an instance of String from the data stream using the named parameter lookup
    */
   public String readStringObj(String fieldName) {
     return (String) readNextObject("String", fieldName);
   }

   /**
    *	Serialize an instance of String to the data stream, associating it with the specified parameter name
    */
   public void writeStringObj(String data, String parameterName) {
      writeToStream("<"+parameterName+" type=\"String\">");
      if (data != null)  writeUnescapedToStream(data);  // a null string is written as an empty element
      writeToStream("</"+parameterName+">");
   }

   /**
    * Read an array count from the data stream, associating it with the specified parameter name
    */
   public int readArrayCount(String parameterName) {
     Integer ret = (Integer) readNextObject("Array", parameterName);

     if (ret != null) {
	 return ret.intValue();
     } else {
       throw new BTOException("Null value received for "+parameterName+". Array count expected.");
     }
   }

   /**
    * Write an array count to the data stream, associating it with the specified parameter name
    */
   public void writeArrayCount(int count, String parameterName) {
     writeToStream("<"+parameterName+" type=\"Array\" count=\""+count+"\">" );
   }

   /**
    * Not supported by this stream; always throws a BTOException.
    */
   public void readArrayEnd(String arrayName) {
     throw new BTOException("readArrayEnd() is not supported");
   }

   /**
    * Writes the end tag of an array to the data stream.
    */
   public void writeArrayEnd(String arrayName) {
     writeToStream("</"+arrayName+">");
   }

   /**
    * Read an arbitrary object from the data stream, associating it with the specified parameter name.  There is no class
    * type checking performed.
    */
   public Object readObject(String fieldName) {
     return readNextObject("Object", fieldName);
   }

   /**
    * Write an arbitrary object to the data stream, associating it with the specified parameter name.  Object arrays are
    * written element by element inside an "ArrayOf" element, null is written as a nullObject element.
    */
   public void writeObject(Object arrayOfObject, String parameterName) {
       Object element;

       if (arrayOfObject != null) {
	 if (arrayOfObject.getClass().isArray()) {  // if an array was given, write it out as an array
	   Object[] theData = (Object[]) arrayOfObject;

	   element = null;

	   writeArrayCount(theData.length,"ArrayOf"+parameterName);

	   for (int i=0; i<theData.length; i++) {
	     writeObject(theData[i], parameterName);
	   }

	   writeArrayEnd("ArrayOf"+parameterName);
	 } else {  // the given element is not an array, pass it off to the objects.
	   writeObject(arrayOfObject, arrayOfObject.getClass().getName(), parameterName);
	 }
       } else {
	 writeToStream("<"+parameterName+" type=\"nullObject\"/>");
       }
   }

   /**
    * Write an arbitrary object to the data stream, associating it with the specified parameter name.  A BTOException is
    * thrown if the object is not an instance of the specified class.  Wrapper types and Strings are written directly, all
    * other objects are written by their serialization helper.
    */
   public void writeObject(Object data, String fullyQualifiedClassName, String parameterName) {
     Class matchClass;
     boolean matched = false;

     if (data != null) {
	 try {
	   matchClass = data.getClass();

	   matchClass = (classLoader != null) ? Class.forName(fullyQualifiedClassName, true, classLoader)
	                                      : Class.forName(fullyQualifiedClassName);
	   if (fullyQualifiedClassName.equals(data.getClass().getName())) {
	     matched = true;
	   }

	   if (matchClass.isAssignableFrom(data.getClass())) {
	     matched = true;
	   }

	   if (matched != true) {
	     throw new BTOException("writeObject() was requested to serialize an object of type "+data.getClass().getName()+" but was given a class type of "+fullyQualifiedClassName+".");
	   }

	   if ( (data.getClass().getName()).equals("java.lang.Boolean") ) {
	     writeBooleanObj((Boolean) data, parameterName);
	   } else if ( (data.getClass().getName()).equals("java.lang.Byte") ) {
	     writeByteObj((Byte) data, parameterName);
	   } else if ( (data.getClass().getName()).equals("java.lang.Character") ) {
	     writeCharObj((Character) data, parameterName);
	   } else if ( (data.getClass().getName()).equals("java.lang.Double") ) {
	     writeDoubleObj((Double) data, parameterName);
	   } else if ( (data.getClass().getName()).equals("java.lang.Float") ) {
	     writeFloatObj((Float) data, parameterName);
	   } else if ( (data.getClass().getName()).equals("java.lang.Integer") ) {
	     writeIntegerObj((Integer) data, parameterName);
	   } else if ( (data.getClass().getName()).equals("java.lang.Long") ) {
	     writeLongObj((Long) data, parameterName);
	   } else if ( (data.getClass().getName()).equals("java.lang.Short") ) {
	     writeShortObj((Short) data, parameterName);
	   } else if ( (data.getClass().getName()).equals("java.lang.String") ) {
	     writeStringObj((String) data, parameterName);
	   } else {
	     // It is an object that must be serialized using a serialization helper
	     ISerializationHelper helper = DataStreamFactory.getSerializationHelper(
								     data, classLoader);
	     helper.useStream(this);
	     helper.serialize(data,parameterName);
	   }

	 } catch (ClassNotFoundException e) {
	   throw new BTOException("writeObject() was requested to serialize an object of type "+data.getClass().getName()+" but was given a class type of "+fullyQualifiedClassName+".");
	 }
     } else {
       writeToStream("<"+parameterName+" type=\"nullObject\"/>");
     }
   }

   /**
    * Not supported by this stream; always throws a BTOException.
    */
   public void readObjectEnd( String objectName ) {
     throw new BTOException("readObjectEnd() is not supported");
   }

   /**
    * Write an object's end tag.  Used by non-BTO I/O framework objects that are not explicity encoded by their construction
    * or serialization helpers.
    */
   public void writeObjectEnd(Object obj, String objectName) {
     writeToStream("</"+objectName+">");
   }

   /**
    * Not supported by this stream; always throws a BTOException.
    */
   public String readObjectStart(String fieldName) {
     throw new BTOException("readObjectStart() is not supported");
   }

   /**
    * Write an object's start tag, using the object's class name as its type.  Used by non-BTO I/O framework objects that
    * are not explicity encoded by their construction or serialization helpers.
    */
   public void writeObjectStart(Object obj, String objectName) {
     writeToStream("<"+objectName+" type=\""+obj.getClass().getName()+"\">");
   }

   ///////////////////////////////////////////////////////////////////////////
   //       Methods to support SAX Processor Call-Back Methods
   ///////////////////////////////////////////////////////////////////////////

   /****************************************************************************
    * Called when character data is encountered
    ***************************************************************************/
   public void characters (char[] ch, int start, int length) {
      if(currentEntry.processingPrimitive) {
	for(int x = start; x < (start+length); x++) {  // do this rather than use String as lexical analyzer may break up characters
	  currentEntry.stringValue.append(ch[x]);
	}
      }
   }

   /****************************************************************************
    * Called when an end-tag is encountered
    ***************************************************************************/
   public void endElement (String name) {

     int typeIndex = currentEntry.objRefIndex;
     ObjectEntry userType = (ObjectEntry)currentEntry.parameters.elementAt(typeIndex);
     ObjectEntry obj = (ObjectEntry)currentEntry.parameters.elementAt(currentEntry.parameterCount);

     if(currentEntry.parameterCount > 0 && obj.paramName.equals(name)) {
       completeSimpleDataType(obj,userType);
     } else if(userType.paramName.equals(name)) {
       completeUserDefinedType(obj,userType);
     } else {
       completeMessageStreamType(obj,userType,name);
     }
   }

   /**
    * Finishes up primitive data types and array references
    */
   private void completeSimpleDataType(ObjectEntry obj, ObjectEntry userType) {
     if(currentEntry.processingPrimitive) {
       try {
	 setParameter(currentEntry);
	 userType.fieldCount += 1;
       } catch(NumberFormatException ex) {
	 throw new BTOException("Parameter \""+obj.paramName+": \""+currentEntry.stringValue.toString()+"\" is not a valid value for type "+obj.paramType+".");
       } catch(ArrayIndexOutOfBoundsException ex) {
	 throw new BTOException("Parameter \""+obj.paramName+"\" is outside the bounds of its enclosing array");
       }
     } else if(obj.paramType.equals("Array")) {
       obj.category = 'A';  // completed array
     }
   }

   /**
    * Finishes up user defined types
    */
   private void completeUserDefinedType(ObjectEntry obj, ObjectEntry userType) {
     if(currentEntry.parent != null) {
       ObjectEntry lastType = null;

       if((currentEntry.objRefIndex+1) <= currentEntry.parameterCount) {
	 try {
	   lastType = (ObjectEntry)currentEntry.parameters.elementAt(currentEntry.objRefIndex);
	   if(currentEntry.serializationHelper != null) {
	     currentEntry.serializationHelper.deserialize();
	     lastType.parameter = currentEntry.serializationHelper.getObject();
	   } else {
	     lastType.parameter = null;
	   }
	 } catch(ClassCastException ex) {
	   throw new BTOException(ex.getMessage());
	 } catch(ArrayIndexOutOfBoundsException ex) {
	   throw new BTOException("Parameter \""+lastType.paramName+"\" is outside the bounds of its enclosing array");
	 }
       } else {
	 lastType = (ObjectEntry)currentEntry.parameters.elementAt(currentEntry.objRefIndex);
	 lastType.parameter = null;
       }
       currentEntry = currentEntry.parent;  // go up one level and add the object to the parent's parameters
       currentEntry.parameters.addElement(lastType);
       currentEntry.parameterCount += 1;
     }
   }

   /**
    * Finishes up message stream
    */
   private void completeMessageStreamType(ObjectEntry obj, ObjectEntry userType, String name) {
     boolean found = false;
     // tag is not an array reference or user defined type, so it has to be the message stream itself
     ObjectEntry objParam = null;
     for(int i=currentEntry.parameterCount; i > 0; i--) {
       objParam = (ObjectEntry)currentEntry.parameters.elementAt(i);
       if(objParam.category == 'a' && objParam.paramName.equals(name)) {
	 objParam.category = 'A';  // completed array
	 found = true;
	 break;
       }
     }
     if(found == false) {
       if(currentEntry.parent != null) {
	 throw new BTOException("The data stream is not properly structured.\n</"+name+"> is an unmatched end-tag.");
       } else if(parsingState == waitingForHeaderOrBody) {
	 throw new BTOException("The data stream is not properly structured.\nFound </"+name+">, expected <Header> or <Body>");
       } else if(parsingState == parsingHeader) {
	 if(name.equals("Header")) {
	   parsingState = waitingForBody;
	 } else {
	   throw new BTOException("The data stream is not properly structured.\nFound </"+name+">, expected </Header>");
	 }
       } else if(parsingState == parsingBody) {
	 if(name.equals("Body")) {
	   parsingState = waitingForEnvelopeClose;
	 } else {
	   throw new BTOException("The data stream is not properly structured.\nFound </"+name+">, expected </Body>");
	 }
       } else {
	 if(!name.equals("Envelope")) {
	   throw new BTOException("The data stream is not properly structured.\nFound </"+name+">, expected </Envelope>");
	 }
       }
     }
   }

   /****************************************************************************
    * Called when a start-tag is encountered
    ***************************************************************************/
   public void startElement (String name, AttributeList atts) {
     ElementEntry entry;
     ObjectEntry objParam, userType;
     String paramType;

     if(parsingState == parsingHeader || parsingState == parsingBody) {  // we are inside the header or body
       paramType = atts.getValue("type");

       if(paramType != null) {
	 // we are processing a parameter
	 if(paramType.equals("boolean") || paramType.equals("byte") || paramType.equals("char") ||
	    paramType.equals("double") ||  paramType.equals("float") ||  paramType.equals("int") ||
	    paramType.equals("long") ||  paramType.equals("short") ||  paramType.equals("Array") ||
	    paramType.equals("String")) {
	   // We are processing a primitive or primitive array

	   currentEntry.parameterCount += 1;
	   if(currentEntry.parameters.size() > currentEntry.parameterCount) {
	     objParam = (ObjectEntry)currentEntry.parameters.elementAt(currentEntry.parameterCount);
	   } else {
	     objParam = null;
	   }
	   if(objParam == null) {
	     objParam = new ObjectEntry();
	     currentEntry.parameters.addElement(objParam);
	   }
	   objParam.paramName = name;
	   objParam.paramType = paramType;
	   if(paramType.equals("Array")) {
	     objParam.category = 'a';  // array still being read
	     currentEntry.processingPrimitive = false;
	     String count = atts.getValue("count");
	     if(count == null) {
	       throw new BTOException("Array parameter <"+name+"> is missing a count attribute");
	     }
	     objParam.parameter = new Integer(count);
	   } else {
	     // We are processing a primitive
	     objParam.category = 'P';  // primitive type
	     currentEntry.processingPrimitive = true;
	     currentEntry.stringValue.delete(0,currentEntry.stringValue.length());  // clear the current string value
	   }
	 } else {
	     // We are processing a user defined type
	   currentEntry.processingPrimitive = false;
	   entry = new ElementEntry();
	   entry.parent = currentEntry;
	   currentEntry = entry;
	   currentEntry.parameters = new Vector();
	   objParam = new ObjectEntry();
	   currentEntry.parameterCount += 1;
	   currentEntry.parameters.addElement(objParam);
	   objParam.paramName = name;
	   objParam.paramType = paramType;
	   objParam.category = 'O';  // user defined type
	   if(!paramType.equals("nullObject")) {
	     currentEntry.serializationHelper = DataStreamFactory.getSerializationHelper(paramType, classLoader);
	     currentEntry.serializationHelper.useStream(this);
	   }
	 }
       } else {
	 throw new BTOException("Parameter <"+name+"> is missing a type attribute");
       }
     } else if(parsingState == waitingForEnvelope) {
       if(name.equals("Envelope")) {
	 parsingState = waitingForHeaderOrBody;
       }
     } else if(parsingState == waitingForHeaderOrBody) {
       if(name.equals("Header")) {
	 parsingState = parsingHeader;
       } else if(name.equals("Body")) {
	 parsingState = parsingBody;
       } else {
	 throw new BTOException("The data stream is not properly structured.\nFound <"+name+">, expected <Header> or <Body>");
       }
     } else if(parsingState == waitingForBody) {
       if(name.equals("Body")) {
	 parsingState = parsingBody;
       }
     } else if(parsingState == waitingForEnvelopeClose) {
       if(name.equals("Envelope")) {
	 parsingState = parsingComplete;
       } else {
	 throw new BTOException("The data stream is not properly structured.\nFound <"+name+">, expected </Envelope>");
       }
     } else {
       throw new BTOException("The data stream is not properly structured.\nFound <"+name+"> following the envelope");
     }
   }

   public void setParameter (ElementEntry entry) throws NumberFormatException {
     ObjectEntry parameter = (ObjectEntry)entry.parameters.elementAt(entry.parameterCount);
     String value = entry.stringValue.toString();
     if ( parameter.paramType.equals("boolean") ) {
       parameter.parameter = new Boolean(value);
     } else if ( parameter.paramType.equals("byte") ) {
       if (value.length() > 0) {
	 parameter.parameter = new Byte(value);
       } else {
	 parameter.parameter = new Byte("0");
       }
     } else if ( parameter.paramType.equals("char") ) {
       parameter.parameter = new Character(value.charAt(0));
     }else if ( parameter.paramType.equals("double") ) {
       parameter.parameter = new Double(value);
     } else if ( parameter.paramType.equals("float") ) {
       parameter.parameter = new Float(value);
     } else if ( parameter.paramType.equals("int") ) {
       parameter.parameter = new Integer(value);
     } else if ( parameter.paramType.equals("long") ) {
       parameter.parameter = new Long(value);
     } else if ( parameter.paramType.equals("short") ) {
       parameter.parameter = new Short(value);
     } else if ( parameter.paramType.equals("String") ) {
       parameter.parameter = value;
     } else {  // User Defined Type, let the serialization helper deal with it
       parameter.parameter = entry.serializationHelper.getObject();
     }
   }

   /**
    * Get the next record from the input stream and verifies that it matches the type and name that are being requested.
    */
   private Object readNextObject(String type, String name) throws BTOException {

     if ( currentEntry.iteratorIndex < (currentEntry.parameterCount + 1) ) {
         ObjectEntry obj = (ObjectEntry)currentEntry.parameters.elementAt(currentEntry.iteratorIndex);
         currentEntry.iteratorIndex += 1;  // grabs the object from the parameter list and increments iterator
         if ( (obj.paramName.equals(name)) && ( ((obj.paramType.equals(type)) || type.equals("Object")) ) ) {
             return obj.parameter;
         } else {
	   throw new BTOException("Parameter \""+name+"\" of type "+type+" was expected\n but the next parameter in the stream is \""+obj.paramName+"\" of type "+obj.paramType+".");
         }
     } else {
         throw new BTOException("Missing parameter "+name);
     }
   }

   /**
    * Convert the XML document into a linked list of objects while preserving the order of the document.
    */
   public void parse() {
      try
      {
	StringReader reader = new StringReader(inputString);
	InputSource source = new InputSource( reader );

	SAXParserFactory factory = SAXParserFactory.newInstance();
	// do not resolve external entities or load external DTDs
	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        SAXParser      saxParser = factory.newSAXParser();

	saxParser.parse( source, this );

      } catch ( IOException e )
        {
	  throw new BTOException( e );
        }
      catch ( ParserConfigurationException e )
      {
        throw new BTOException( e );
      }
      catch ( SAXException e )
      {
	// Propagate the original BTOException, wrap all other exceptions.

	Exception underlyingException = e.getException();
	if ( underlyingException instanceof BTOException )
	{
	   throw (BTOException) underlyingException;
	}
	else
	{
	  throw new BTOException( e );
	}
      }
   }

   /**
    * Writes the standard XML document tags into the output stream
    */
   private void AllocateDataStream()
   {
      // If the current state of this data stream was "stream initialized"
      if ( streamState == streamInitialized )
      {
         // Output the standard XML Stream Header
  	writeTextToStream("<?xml version=\"1.0\"?>");

        if ( userSuppliedRootTag != null )
        {
           writeTextToStream("<"+userSuppliedRootTag+">");
        }
        else
        {
           writeTextToStream("<Envelope><Body>");
        }

         // Set the current data stream state to "open"
         streamState = streamOpen;
      }
   }

   /**
    * Writes the closing root tags of an open data stream and closes the output writer, if one is used.
    */
   private void CloseDataStream()
   {
      try {
	if ( streamState == streamOpen )
	  {
	    if ( userSuppliedRootTag != null )
	    {
               writeToStream("</"+userSuppliedRootTag+">");
	    }
	    else
	    {
               writeToStream("</Body></Envelope>");
	    }

	    if ( outputWriter != null )
	    {
	       outputWriter.close();
	    }
	    // Set the current data stream state to "closed"
	    streamState = streamClosed;
	  }
      }
      catch( IOException e )
      {
	 throw new BTOException( e );
      }
   }

   /**
    * Writes a string to the data stream.  This method calls AllocateDataStream to write the standard XML header format
    * (if it hasn't already been output), then calls writeTextToStream to write the actual data provided by the
    * dataToWrite parameter.
    */
   private void writeToStream(String dataToWrite)
   {
      AllocateDataStream();

      writeTextToStream(dataToWrite);
   }

   /**
    * Writes text to the data stream buffer or, if there is none, to the output writer
    */
   private void writeTextToStream(String text)
   {
     try {
       if ( dataStream != null )
       {
	dataStream.append(text);
       }
       else if ( outputWriter != null )
       {
	  outputWriter.write(text);
       }
       else
       {
	  throw new BTOException("An output stream has not been acquired");
       }
     }
     catch(IOException e)
     {
       throw new BTOException(e);
     }
   }

   /**
    * Writes a string to the data stream, escaping any reserved special characters such as &, <, &gt;, ", and '.
    */
   private void writeUnescapedToStream(String dataToWrite)
   {
      // Initialize the stream if this is the first streaming operation
      AllocateDataStream();

      int index=0;
      int lastSplit = 0;

      while ( index < dataToWrite.length() )
      {
	 if ( dataToWrite.charAt(index) == '<' )
	 {
	    writeToStream(dataToWrite.substring(lastSplit,index));
	    writeToStream("&lt;");
	    lastSplit = index+1;
	 }
	 else if ( dataToWrite.charAt(index) == '>' )
	 {
	    writeToStream(dataToWrite.substring(lastSplit,index));
	    writeToStream("&gt;");
	    lastSplit = index+1;
	 }
	 else if ( dataToWrite.charAt(index) == '&' )
	 {
	    writeToStream(dataToWrite.substring(lastSplit,index));
	    writeToStream("&amp;");
	    lastSplit = index+1;
	 }
	 else if ( dataToWrite.charAt(index) == '\'' )
	 {
	    writeToStream(dataToWrite.substring(lastSplit,index));
	    writeToStream("&apos;");
	    lastSplit = index+1;
	 }
	 else if ( dataToWrite.charAt(index) == '\"' )
	 {
	    writeToStream(dataToWrite.substring(lastSplit,index));
	    writeToStream("&quot;");
	    lastSplit = index+1;
	 }

	 index+=1;
      }

      if ( index > lastSplit )
      {
	 writeToStream(dataToWrite.substring(lastSplit,index));
      }
   }

   ///////////////////////////////////////////////////////////////////////////
   //                  Inner Classes to support parse() method
   ///////////////////////////////////////////////////////////////////////////

   private class ObjectEntry
   {
      boolean isNull         = false;
      char category;                      // a = array being read, A = array, P = primitive, O = user defined (object)
      int fieldCount         = 0;
      String paramName;               // the parameter's name
      String paramType;               // the parameter's type attribute
      Object parameter;               // the parameter
   }

   private class ElementEntry
   {
      boolean processingPrimitive = false;
      StringBuffer stringValue    = new StringBuffer();
      int objRefIndex;
      ISerializationHelper serializationHelper = null;
      ElementEntry parent         = null;
      int parameterCount          = -1;
      int iteratorIndex           = 1;
      Vector parameters           = null;
   }

}
