package com.lorrovia.rdtech.framework;

import com.lorrovia.rdtech.type.BigDecimalSerializer;

import java.io.Writer;

/**
 * DataStreamFactory defines the factory for creating and managing IDataStream
 * objects. The DataStreamFactory provides static methods that should be used
 * to create IDataStream objects.
 *
 * newInputDataStream is used for converting a byte array into IDataStream
 * object. newOutputDataStream is used for creating a stream that is
 * intended to hold objects that are to be placed into a byte array.
 */
public class DataStreamFactory {
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/DataStreamFactory.java,v 1.16.18.1 2006/12/19 20:02:20 builder Exp $";
    /**
     * Creates an object of type IDataStream from a byte array. The original stream was
     * initially serialized using the IDataStream.toByteArray() method. If that was not used,
     * then new input stream may not be able to deserialize the data correctly.
     * @param stream A byte array containing the serialized object data
     * @return An IDataStream object containing the data in the byte array
     */
    public static IDataStream newInputDataStream(byte[] stream, ClassLoader cl) throws BTOException {
        return new XMLSerializationStream(stream, cl);
    }

    /**
     * Creates an object of type IDataStream that can be used for serializing objects
     * into a byte array. Lawson XML serialization will be used for encoding the data.
     * @return An empty IDataStream object configured for Lawson XML serialization
     */
    public static IDataStream newOutputDataStream() throws BTOException {
        return newOutputDataStream(IDataStream.LawsonXMLSerialization, null);
    }

    public static IDataStream newOutputDataStream(ClassLoader cl) throws BTOException {
         return new XMLSerializationStream(cl);
    }

    /**
     * Creates an object of type IDataStream that can be used for serializing objects
     * into a byte array
     * @param encodingScheme The scheme to use when encoding data. The only valid value is
     * IDataStream.LawsonXMLSerialization
     * @return An empty IDataStream object configured with the provided encoding scheme
     */
    public static IDataStream newOutputDataStream(byte encodingScheme, ClassLoader cl) throws BTOException {
        if (encodingScheme == IDataStream.LawsonXMLSerialization) {
            return new XMLSerializationStream(cl);
        } else {
            throw new BTOException("Invalid type requested for output stream");
        }
    }
    
    public static IDataStream newUserDefinedXMLStream(String encodingName, Writer out, ClassLoader cl) throws BTOException {
        return new XMLSerializationStream(encodingName, out, cl);
    }

    /**
     * Attemps to get a serialization helper for an object. If the object is currently of type
     * ISerializationHelper, then that object will be returned. If the object is not a serialization
     * helper, then the DataStreamFactory uses the object's class name and creates a serialization
     * helper for the object.
     * @param obj The object to retrieve a serialization helper for
     * @return The obj if it is already a serialization helper, otherwise a serialization helper for the object
     */
    public static ISerializationHelper getSerializationHelper(Object obj, ClassLoader cl) throws BTOException {
        ISerializationHelper helper = null;
        Class klass = null;
        Class kl = obj.getClass();
        String classname =  parameterTypeAsString(kl);
        System.out.println("DataStreamFactory.getSerializationHelper is looking for class " + classname);

        try {
            if (classname.equals("java.math.BigDecimal")) {
                if (cl==null)
                   helper = new BigDecimalSerializer();
                else
                    helper = (ISerializationHelper) (cl.loadClass("com.lorrovia.rdtech.type.BigDecimalSerializer")).newInstance();
            }
            else {
                Class kh=null;

                if (cl==null)
                    kh = Class.forName("com.lorrovia.rdtech.framework.ISerializationHelper");
                else
                     kh = cl.loadClass("com.lorrovia.rdtech.framework.ISerializationHelper");

                if ( kh.isAssignableFrom(kl)) {
                    helper = (ISerializationHelper)obj;
                } else {
                   if (cl==null)
                      klass = Class.forName(classname + "Serializer");
                   else
                      klass = cl.loadClass(classname + "Serializer");

                   helper = (ISerializationHelper)klass.newInstance();
                }
            }
        } catch (ClassNotFoundException e) {
            throw new BTOException ("Unable to create serialization helper for " + classname, e);
        } catch (IllegalAccessException e) {
            throw new BTOException ("Unable to create serialization helper for " + classname, e);
        } catch (InstantiationException e) {
            throw new BTOException ("Unable to create serialization helper for " + classname, e);
        } catch ( NoClassDefFoundError e ) {
            throw new BTOException ("Unable to create serialization helper for " + classname, e);
        }
        return helper;
  }
  
  public static ISerializationHelper getSerializationHelper(String classname, ClassLoader cl) throws BTOException {
        ISerializationHelper helper = null;
        Class klass = null;

        try {
            if (classname.equals("java.math.BigDecimal")) {
               if (cl==null)
                  helper = new BigDecimalSerializer();
               else
                  helper = (ISerializationHelper) (cl.loadClass("com.lorrovia.rdtech.type.BigDecimalSerializer")).newInstance();
            }
            else {
                Class kh=null;
                Class kl=null;

                if (cl==null){
                   kh = Class.forName("com.lorrovia.rdtech.framework.ISerializationHelper");
                   kl = Class.forName(classname);
                }
                else {
                   kh = cl.loadClass("com.lorrovia.rdtech.framework.ISerializationHelper");
                   kl = cl.loadClass(classname);
                }
                if ( kh.isAssignableFrom(kl)) {
                    helper = (ISerializationHelper)kl.newInstance();
                } else {
                   if (cl==null)
                      klass = Class.forName(classname + "Serializer");
                   else
                      klass = cl.loadClass(classname + "Serializer");

                   helper = (ISerializationHelper)klass.newInstance();
                }
            }
        } catch (ClassNotFoundException e) {
            throw new BTOException ("Unable to create serialization helper for " + classname, e);
        } catch (IllegalAccessException e) {
            throw new BTOException ("Unable to create serialization helper for " + classname, e);
        } catch (InstantiationException e) {
            throw new BTOException ("Unable to create serialization helper for " + classname, e);
        } catch ( NoClassDefFoundError e ) {
            throw new BTOException ("Unable to create serialization helper for " + classname, e);
        }
        return helper;
  }  

    private static String parameterTypeAsString(Class c) {
        String paramType = null;

        if (c.isArray()) {
            String fullClassName = c.getName();

            // Get to the array info
            int dimensions = getArrayDimensions(c);
            int totalChars = fullClassName.length();
             fullClassName = fullClassName.substring(dimensions, totalChars);

            // object element type: strip the leading 'L' and the trailing ';'
            if (fullClassName.charAt(0) == 'L') {
               paramType = fullClassName.substring(1, fullClassName.indexOf(';'));
            } else // must be primitive
                paramType = fullClassName;

            if (paramType.equals("Z"))
                paramType = "boolean";
            else if (paramType.equals("B"))
                paramType = "byte";
            else if (paramType.equals("C"))
                paramType = "char";
            else if (paramType.equals("D"))
                paramType = "double";
            else if (paramType.equals("F"))
                paramType = "float";
            else if (paramType.equals("I"))
                paramType = "int";
            else if (paramType.equals("J"))
                paramType = "long";
            else if (paramType.equals("S"))
                paramType = "short";
            else if (paramType.equals("V"))
                paramType = "void";

        } else { // not an array, just return object type
            paramType = c.getName();
        }

        return paramType;
    }

    private static int getArrayDimensions(Class c) {
        int dimensions = 0;

        if (c.isArray()) {
            String fullClassName = c.getName();
            for (int x=0; x<fullClassName.length(); x++)
                if (fullClassName.charAt(x) == '[')
                    dimensions++;
        }
        return dimensions;
    }
}
