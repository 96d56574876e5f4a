package com.lorrovia.rdtech.framework;

/**
 * This class contains <code>Objects</code> defining a 
 * collection of operations to be performed and the target
 * <code>BTO</code> instances.
 *
 */
public class ServiceRequest implements ISerializationHelper{
   /**
    * Package filename and file revision
    */
   public static String WhatStr = 
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/ServiceRequest.java,v 1.2.18.1 2006/12/19 20:02:20 builder Exp $";

   /** 
    * A list of requested operations to perform.
    */
   public Object[] requestedOperations;

   /**
    *    The IDataStream object this class will use to 
    *    serialize and deserialize itself.
    */
   private IDataStream dataStream = null;
   
   /**
    * Class ServiceRequest constructor.
    * 
    */
   public ServiceRequest()
   {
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
      //requestedOperation
      int requestedOperations_sz = 0;
      // A count of 0 leaves requestedOperations untouched. An empty array therefore comes back as
      // null on a new object.
      requestedOperations_sz = dataStream.readArrayCount("ArrayOfrequestedOperations");
      if (requestedOperations_sz > 0){
              requestedOperations = new Object[requestedOperations_sz];  
              for(int i_requestedOperations = 0 ; i_requestedOperations < requestedOperations_sz ; i_requestedOperations++){
                      // Elements are read back as plain Objects in the order they were written.
                      requestedOperations[i_requestedOperations] = dataStream.readObject("requestedOperations"

 );       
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
       
       //requestedOperation.
       int requestedOperations_sz = 0;
       int i_requestedOperations = 0;
       // A null array is written as a count of 0.
       if (requestedOperations != null){
       	   requestedOperations_sz = requestedOperations.length;
       }
       dataStream.writeArrayCount(requestedOperations_sz, "ArrayOfrequestedOperations");
       for (i_requestedOperations = 0 ; i_requestedOperations < requestedOperations_sz ; i_requestedOperations++){
       	     // Each operation is written under the generic type "java.lang.Object".
       	     dataStream.writeObject(requestedOperations[i_requestedOperations], "java.lang.Object", "requestedOperations"

 );
       }
       dataStream.writeArrayEnd("ArrayOfrequestedOperations");
       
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
