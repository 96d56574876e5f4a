package com.lorrovia.rdtech.framework;

import com.lorrovia.rdtech.util.LawsonException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception is thrown by a LawsonContext or a LawsonContextFactory
 * when the framework encounters an unexpected condition.
 * 
 */
public class LawsonNamingException extends RuntimeException implements LawsonException{
   /**
    * Package filename and file revision
    */
   public static String WhatStr = 
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/LawsonNamingException.java,v 1.7.22.1 2006/12/19 20:02:20 builder Exp $";
   
   /**
    * The detail is the Throwable that caused this LawsonNamingException
    * to be raised.
    * @serial
    */
   private Throwable detail = null;
   
   /** Class LawsonNamingException constructor. */
   public LawsonNamingException(){
      super();
   }

   /**
    * Constructor specifying a detail message.
    * @param str a String describing the exception.
    */
   public LawsonNamingException(
      String str)
   {
      super(str);
   }

   /**
    * Construct a LawsonNamingException with the specified detail Throwable
    * and detail message.
    * @param str a String describing the exception
    * @param det a Throwablet that caused the exception to be raised
    */
   public LawsonNamingException(
      String    str,
      Throwable det)
   {
      super(str);
      // The cause is held only in detail. It is not passed to super, so getMessage and
      // printStackTrace below handle it themselves.
      detail = det;
   }
   
   /**
    *  Return the detail message, including the message from the nested
    *  exception if there is one.
    *  @return String the detailed message.
    */
   public String getMessage(){
      if( detail == null ){
         return super.getMessage();
      }else{
         // Produces, for example, "Invalid context factory name.; nested exception is:
         // \n\tjava.lang.ClassNotFoundException: x".
         return super.getMessage()+"; nested exception is: \n\t" +
              detail.toString();
      }
   }

   /**
    *  Print the composite message and the embedded exception's stack trace
    *  to the specified stream stream.
    *  @param stream PrintStream to print the stack trace to.
    */
   public void printStackTrace( PrintStream stream ){
      if( detail == null ){
         super.printStackTrace( stream );
      }else{
         // Holding the stream's lock keeps the header line and the nested trace together when
         // other threads print to the same stream.
         synchronized( stream ){
            stream.println( this );
            // Only the nested exception's stack frames are printed, not this exception's own.
            detail.printStackTrace( stream );
         }
      }
   }

   /**
    *  Print the composite message and the embedded exception's stack trace
    *  to the standard error stream System.err.
    */
   public void printStackTrace(){
      // Delegates so the nested-exception handling above also applies to System.err.
      this.printStackTrace(System.err);
   }

   /**
    *  Print the composite message and the embedded exception's stack trace
    *  to the specified PrintWriter.
    *  @param pw PrintWriter to print the stack trace to.
    */
   public void printStackTrace( PrintWriter pw ){
      if( detail == null ){
         super.printStackTrace( pw );
      }else{
         synchronized( pw ){
            pw.println( this );
            detail.printStackTrace( pw );
         }
      }
   }
   

}
