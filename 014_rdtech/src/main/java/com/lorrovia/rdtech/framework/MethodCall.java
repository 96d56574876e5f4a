package com.lorrovia.rdtech.framework;

/**
 * This class contains all the information required to perform a method call on a given class.
 */
public class MethodCall implements ISerializationHelper{
   /**
    * Package filename and file revision
    */
   public static String WhatStr = 
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/MethodCall.java,v 1.4.18.1 2006/12/19 20:02:20 builder Exp $";

   /**
    * The name of the product line in which this class is found.
    */   
   public String productLine;
   
   /**
    * The BTOName of the Object you want to perform a method on.
    */
   public String btoName;
   
   /**
    * The BTOClass containing the method you want to perform a call on.
    */
   public String btoClass;
   
   /**
    * The name of the method to be called.
    */
   public String method;
   
   /**
    * The array of information needed for parameters.
    * 
    * @see  MethodCallParameter 
    */
   public MethodCallParameter[] params;

   /**
    *    The IDataStream object this class will use to 
    *    serialize and deserialize itself.
    */
   private IDataStream dataStream = null;
  
   /**
    * Class MethodCall default constructor. 
    * 
    */
   public MethodCall()
   {
   }

   /**
    * Returns the parameter types found in the MethodCallParameter[] 
    * array as an appropriate array of Class[] types.
    *                      
    * @return  Class[] the array of Class types representing
    * the Class types of each parameter.
    */
   public Class[] getParameterTypes(){
      Class[] classes = null;
      
      if(params != null){
         classes = new Class[params.length];
         
         for(int i=0; i<classes.length; i++){
            
            // Primitive names map to primitive class literals. The values are objects, so their
            // runtime class alone would be a wrapper type such as Integer and would not match a
            // method declared with int.
            if(params[i].parameterType.equals("boolean")){
               classes[i] = boolean.class;
               
            }else if(params[i].parameterType.equals("byte")){
               classes[i] = byte.class;
               
            }else if(params[i].parameterType.equals("char")){
               classes[i] = char.class;
               
            }else if(params[i].parameterType.equals("double")){
               classes[i] = double.class;
               
            }else if(params[i].parameterType.equals("float")){
               classes[i] = float.class;
               
            }else if(params[i].parameterType.equals("int")){
               classes[i] = int.class;
               
            }else if(params[i].parameterType.equals("long")){
               classes[i] = long.class;
               
            }else if(params[i].parameterType.equals("short")){
               classes[i] = short.class;
               
            }else{
               // Any other type name uses the value's runtime class. parameterType and
               // parameterValue must both be non-null here.
               classes[i] = (params[i].parameterValue.getClass());
            }
         }
      }
       
      // Returns null, not an empty array, when params is null.
      return classes;
   }
   
   /**
    * Returns the parameter values found in the MethodCallParameter[] 
    * array as an appropriate array of Object[].
    *                      
    * @return  Object[] the array of parameter values.
    */
   public Object[] getParameters(){
      Object[] values = null;
      
      if(params != null){
         values = new Object[params.length];
         
         for(int i=0; i<values.length; i++){
            values[i] = params[i].parameterValue;
         }
      }
      
      return values;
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
      // Reads must stay in the same order as the writes in serialize.
      productLine = dataStream.readStringObj("productLine");
      btoName     = dataStream.readStringObj("btoName");
      btoClass    = dataStream.readStringObj("btoClass");
      method      = dataStream.readStringObj("method");
      
      //parametes
      int params_sz = 0;
      params_sz = dataStream.readArrayCount("ArrayOfparams");
      // A count of 0 leaves params untouched. A serialized empty array therefore comes back as
      // null on a new object.
      if (params_sz > 0){
          params = new MethodCallParameter[params_sz];  
          for(int i_params = 0 ; i_params < params_sz ; i_params++){
              // Every element must deserialize as a MethodCallParameter, or the cast throws
              // ClassCastException.
              params[i_params] = (MethodCallParameter)dataStream.readObject("params");
      	  }       
      }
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
      
      dataStream.writeStringObj(productLine, "productLine");
      dataStream.writeStringObj(btoName,  "btoName" );
      dataStream.writeStringObj(btoClass, "btoClass");      
      dataStream.writeStringObj(method,   "method"  ) ;  
      
      //parameters.
      int params_sz = 0;
      int i_params = 0;
      // A null params array is written as a count of 0.
      if (params != null){
          params_sz = params.length;
      }
      
      dataStream.writeArrayCount(params_sz, "ArrayOfparams");
        for (i_params = 0 ; i_params < params_sz ; i_params++){
            // Elements are written under the generic type "java.lang.Object".
            dataStream.writeObject(params[i_params], "java.lang.Object", "params" );
      }
      dataStream.writeArrayEnd("ArrayOfparams");
      
      dataStream.writeObjectEnd(this, objName); 
      
   }
   
   /**
    *   It assigns the IDataStream to be used, before calling any of
    *   the serialize or deserialize methods.
    *   
    *   @param ds
    */
   public void useStream(IDataStream ds){
        // Must be called before serialize or deserialize, which use dataStream without checking
        // for null.
        this.dataStream = ds;
   }

}
