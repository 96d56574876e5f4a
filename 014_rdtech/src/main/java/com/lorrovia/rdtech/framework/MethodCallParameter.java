package com.lorrovia.rdtech.framework;

/**
 * One named argument of a MethodCall. parameterType is a primitive name or anything else.
 * MethodCall.getParameterTypes maps primitive names to primitive classes and uses the value's
 * runtime class otherwise.
 */
public class MethodCallParameter implements ISerializationHelper{
   /**
    * Package filename and file revision
    */
   public static String WhatStr = 
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/MethodCallParameter.java,v 1.3.18.1 2006/12/19 20:02:20 builder Exp $";

   /**
    * The name of the parameter.
    */
   public String parameterName;
   
   /**
    * The data type of the parameter
    */
   public String parameterType;
   
   /**
    * An Object containing the value of the parameter.
    */
   public Object parameterValue;
   
   
   /**
    *    The IDataStream object this class will use to 
    *    serialize and deserialize itself.
    */
   private IDataStream dataStream = null;
   
   /**
    * Class MethodCallParameter constructor.
    * 
    */
   public MethodCallParameter(){
      
   }
   
   
   //--------------------------------------------------
   // Serialization Methods
   //--------------------------------------------------
   /**
    *   It returns the object that needs to be serailized ( which
    *   is just "this" ).
    *   
    *   @return java.lang.Object should return "this".
    */
   public Object getObject(){
      return this;
   }
   
   /**
    *   It deserializes itself using the appropriate datastream.
    *   
    *   @exception BTOException if an internal problem occurs.
    */
   public void deserialize() throws BTOException{
      // The field order must match the writes in serialize.
      parameterName = dataStream.readStringObj("parameterName");
      parameterType = dataStream.readStringObj("parameterType");
      parameterValue = dataStream.readObject("parameterValue");
   }
   
   /**
    *   It serializes itself using the appropriate datastream.
    *   
    *   @param  helper  java.lang.Object should pass in "this" which is
    *           how serialization started this call in the first
    *           place. 
    *   
    *   @exception BTOException if an internal problem occurs.
    */
   public void serialize( Object helper, String objName) throws BTOException
   {
      dataStream.writeObjectStart(this, objName);   
      
      dataStream.writeStringObj( parameterName, "parameterName");
      dataStream.writeStringObj( parameterType, "parameterType");
      
      // The value is written under the generic type "java.lang.Object", so parameterType is the
      // only record of an intended primitive type.
      dataStream.writeObject( parameterValue, "java.lang.Object", "parameterValue" );

      dataStream.writeObjectEnd(this, objName); 
   }   
 
   /**
    *   It assigns the IDataStream to be used, before calling any of
    *   the serialize or deserialize methods.
    *   
    *   @param ds
    */
   public void useStream(IDataStream ds){
        // Must be set before serialize or deserialize, which use dataStream directly.
        this.dataStream = ds;
   }
}
