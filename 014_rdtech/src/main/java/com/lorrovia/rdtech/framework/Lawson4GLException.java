package com.lorrovia.rdtech.framework;

import com.lorrovia.rdtech.crtio.CrtioDataBuffer;
import com.lorrovia.rdtech.type.SizedString;

/**
 * This class is thrown when Lawson's Application Server framework encounters an unexecpted error that 
 * isn't a Java error.
 *
 */
public class Lawson4GLException extends Exception
{
   /**
    * Package filename and file revision
    */
   public static String WhatStr =
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/Lawson4GLException.java,v 1.19.6.1 2006/12/19 20:02:20 builder Exp $";

   /**
    * The framework category of the error.
    */
   private SizedString errCat;
   
   /**
    * The error variables, each padded to ERR_VAR_LEN characters and concatenated.
    */
   private SizedString errVar;
   
   /**
    * The 4GL error message.
    */
   private SizedString errMsg;
   
   /**
    * The 4GL error number.
    */
   private int errNbr;
   
   /**
    * The field ordinal that caused the error
    */
   private int fldNbr;
   
   /**
    * The maximum number of error variables allowed for the 
    * framework's Lawson4GLException. <i>Value is 5</i>.
    */
   public final static int MAX_ERR_VARS = 5;
   
   /**
    * The maximum number of characters allowed for each error variable.
    */
   public final static int ERR_VAR_LEN = 20;
   
   /**
    *  A default constructor that is not used. We do not allow 
    *  instaniation of this class without passing in something, 
    *  which will allow us to apply the proper validation to 
    *  ensure our errCat, errVar, errMsg are correct.
    */
   @SuppressWarnings("unused")
   private Lawson4GLException() {}
   
   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	errorNumber			int.
    */
   public Lawson4GLException( int errorNumber )
      throws IllegalArgumentException
   {
      // The cast picks the single-variable init overload. A bare null would be ambiguous between
      // SizedString and SizedString[].
      init(new SizedString(""), errorNumber, (SizedString)null, new SizedString(""), 0);
   }

   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	errorNumber			int.
    * @param	fieldNumber			int.
    */
   public Lawson4GLException(
      int errorNumber,
      int fieldNumber)
      throws IllegalArgumentException
   {
      init(new SizedString(""), errorNumber, (SizedString)null, new SizedString(""), fieldNumber);
   }

   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    */
   public Lawson4GLException( 
      SizedString category,
      int errorNumber )
      throws IllegalArgumentException
   {
      // A category with no error variables. The message is blank and the field number is 0.
      init(category, errorNumber, (SizedString)null,  new SizedString(""), 0);
   }
   
   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    * @param	fieldNumber			int.
    */
   public Lawson4GLException(
      SizedString category,
      int errorNumber,
      int fieldNumber)
      throws IllegalArgumentException
   {
      init(category, errorNumber, (SizedString)null, new SizedString(""), fieldNumber);
   }
  
   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    * @param	errorVariable		SizedString.
    */
   public Lawson4GLException(
      SizedString category,
      int errorNumber,
      SizedString errorVariable)
      throws IllegalArgumentException
   {
      init(category, errorNumber, errorVariable, new SizedString(""), 0);
   }

   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    * @param	errorVariable		SizedString.
    * @param	fieldNumber			int.
    */
   public Lawson4GLException(
      SizedString category,
      int errorNumber,
      SizedString errorVariable,
      int fieldNumber)
      throws IllegalArgumentException
   {
      init(category, errorNumber, errorVariable, new SizedString(""), fieldNumber);
   }

   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    * @param	errorVariable		SizedString.
    * @param	errorMessage		SizedString.
    * @param	fieldNumber			int.
    */
   public Lawson4GLException(
      SizedString category,
      int errorNumber,
      SizedString errorVariable,
      SizedString errorMessage,
      int fieldNumber)
      throws IllegalArgumentException
   {
      init(category, errorNumber, errorVariable, errorMessage, fieldNumber);
   }
   
   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    * @param	errorVariables		SizedString[].
    */
   public Lawson4GLException(
      SizedString category,
      int errorNumber,
      SizedString[] errorVariables)
      throws IllegalArgumentException
   {
      init(category, errorNumber, errorVariables, new SizedString(""), 0);
   }
  
   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    * @param	errorVariables		SizedString[].
    * @param	fieldNumber			int.
    */
   public Lawson4GLException(
      SizedString category,
      int errorNumber,
      SizedString[] errorVariables,
      int fieldNumber)
      throws IllegalArgumentException
   {
      init(category, errorNumber, errorVariables, new SizedString(""), fieldNumber);
   }
 
   /**
    * Class Lawson4GLException constructor.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    * @param	errorVariables		SizedString[].
    * @param	errorMessage		SizedString.
    * @param	fieldNumber			int.
    */
   public Lawson4GLException(
      SizedString category,
      int errorNumber,
      SizedString[] errorVariables,
      SizedString errorMessage,
      int fieldNumber)
      throws IllegalArgumentException
   {
      init(category, errorNumber, errorVariables,  errorMessage, fieldNumber);
   }

   /**
    * Performs some initialization common to every constructor (well, the more complex ones.)
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    * @param	errorVariable		SizedString.
    * @param	errorMessage		SizedString.
    * @param	fieldNumber			int.
    */
   private void init(
      SizedString category,
      int errorNumber,
      SizedString errorVariable,
      SizedString errorMessage,
      int fieldNumber)
      throws IllegalArgumentException
   {
      // Always MAX_ERR_VARS slots. A single variable goes in slot 0 and the other four stay null,
      // which buildErrorVariable turns into blank blocks.
      SizedString[] errVars = new SizedString[MAX_ERR_VARS];
       
      if( errorVariable != null ){
         errVars[0] = errorVariable;
      }
      
      // errVars is a SizedString[], so this calls the array overload rather than recursing into
      // this method.
      init( category, errorNumber, errVars, errorMessage, fieldNumber);
   }
   
   /**
    * Performs some initialization common to most constructors.
    * 
    * @throws	IllegalArgumentException Thrown if the argument is not valid.
    * @param	category			SizedString.
    * @param	errorNumber			int.
    * @param	errorVariables		SizedString[].
    * @param	errorMessage		SizedString.
    * @param	fieldNumber			int.
    */
   private void init(
      SizedString category,
      int errorNumber,
      SizedString[] errorVariables,
      SizedString errorMessage,
      int fieldNumber)
      throws IllegalArgumentException
   {
      // The category limit comes from CrtioDataBuffer rather than a constant here. Each field
      // below is sized to its own CrtioDataBuffer size.
      int catLength = CrtioDataBuffer.getSize(0);
      
      if( category.length() > catLength ){
         throw new IllegalArgumentException("errorCategory argument is too long - "+catLength+" character maximum");
      }
      
      // Fewer than MAX_ERR_VARS is fine, and so is an empty array. Missing slots are blank-filled.
      if( errorVariables.length > MAX_ERR_VARS ){
         throw new IllegalArgumentException("too many errorVariables passed in - a maximum of "+MAX_ERR_VARS+" is allowed");
      }
      
      // The check counts characters of the decimal text, so a minus sign counts. For example, -123
      // needs 4 positions.
      String errorNumberText = Integer.toString(errorNumber);
      int errNbrLength = CrtioDataBuffer.getSize(1);
      if( errorNumberText.length() > errNbrLength ){
         throw new IllegalArgumentException("errorNumber argument has too many digits - "+errNbrLength+" digit maximum");
      }
      
      String  errorMessageText = Integer.toString(errorNumber);
      int     errMsgLength     = CrtioDataBuffer.getSize(3);
      if( errorMessageText.length() > errMsgLength ){
         throw new IllegalArgumentException("errorMessage argument has too many digits - "+errMsgLength+" digit maximum");
      }
 
      //Ensure errCat is of the correct length.
      errCat = new SizedString(category.toString(), catLength);
      
      //Build the errVar variable.
      errVar = buildErrorVariable(errorVariables);
      
      //Ensure errMsg is of the correct length.
      errMsg = new SizedString(errorMessage.toString(), errMsgLength);
      
      // The number is stored unchanged. Only its printed width was validated.
      errNbr = errorNumber;
      // The field number is not range-checked. The constructors without a field number pass 0.
      fldNbr = fieldNumber;
   }

   /**
    * Builds one fixed-layout string of MAX_ERR_VARS blocks of ERR_VAR_LEN characters each, 5 x 20
    * = 100, in slot order. For example, the third variable always starts at offset 40.
    */
   private SizedString buildErrorVariable(SizedString[] errorVariables){
      StringBuffer buffer = new StringBuffer();
      SizedString  temp   = null;
      // The loop runs MAX_ERR_VARS times regardless of the array length, so short arrays and null
      // entries both become empty blocks.
      for( int i=0; i<MAX_ERR_VARS; i++ ){
         if(i < errorVariables.length && errorVariables[i] != null){
            // Each variable is forced to ERR_VAR_LEN, so its block boundary never shifts the
            // following variables.
            temp = new SizedString(errorVariables[i].stringValue(), ERR_VAR_LEN);
         }else{
            temp = new SizedString("", ERR_VAR_LEN);
         }
         
         buffer.append(temp.stringValue());
      }
    
      // The concatenated blocks are then sized to the length CrtioDataBuffer gives for this field.
      int errVarLength = CrtioDataBuffer.getSize(2);
      return new SizedString(buffer.toString(), errVarLength);
   }
   
   /**
    * Returns the error category 
    * @return  SizedString
    */
   public SizedString getErrorCategory()
   {
      return errCat;
   }
   
   /**
    * Returns the error variables populated by the error condition, each padded to
    * ERR_VAR_LEN characters and concatenated.
    * @return  SizedString.
    */
   public SizedString getErrorVariables()
   {
      return errVar;
   }
   
   /**
    * Returns the error number that was generated.
    * @return  int
    */
   public int getErrorNumber()
   {
      return errNbr;
   }
   
   /**
    * Returns the field ordinal number that was generated.
    * @return  int
    */
   public int getFieldNumber()
   {
      return fldNbr;
   }
   
   /**
    * Returns a String containing the error message created by the 4GL that threw the exception.
    * 
    * @return  String
    */
   public String getMessage()
   {
      // Overrides Throwable.getMessage. It returns the sized 4GL message, so the exception carries
      // no separate detail message.
      return errMsg.stringValue();
   }

   /**
    * Returns a String representation of the exception.
    * 
    * @return  String
    */
   public String toString()
   {
      // Replaces Throwable.toString. The output lists the five fields and omits the class name.
      return new String(
         "\nerrCat: '" + errCat + "'\n" +
         "errVar: '" + errVar + "'\n" +
         "errNbr: "  + errNbr + "\n" +
         "errMsg: '" + errMsg + "'\n" +
         "fldNbr: "  + fldNbr);
   }
}
