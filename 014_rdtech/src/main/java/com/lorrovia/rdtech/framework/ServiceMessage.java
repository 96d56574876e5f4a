package com.lorrovia.rdtech.framework;

/**
 *  This interface may be used to send tuples to a message server for processing.  The fields
 *  are pushed into the message via set methods and retrieved from the message via the
 *  get methods.  The validate method may be used to validate the message prior to
 *  sending it to the message server.
 *
 */
public interface ServiceMessage {
   /**
    * Package filename and file revision
    */
   public static String WhatStr = 
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/ServiceMessage.java,v 1.6.24.1 2006/12/19 20:02:20 builder Exp $";

   /**
    *  Sets the value of a field in this ServiceMessage.
    *  @param field the name of the field to set
    *  @param value the value of the field to set
    */
   public void set(String field, Object value);

   /**
    *  Gets the value of a field in this ServiceMessage.
    *  @param field the name of the field to retrieve
    *  @return a reference to the value of the field
    */
   public Object get(String field);

   /**
    *  Validates this ServiceMessage.
    *  @return true if all the required fields for the ServiceMessage are present
    */
   public boolean validate();
   
}
