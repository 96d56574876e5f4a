package com.lorrovia.lawsec.util;

/**
 * This exception will be thrown in case of exception related to RecordSet obtained from
 * DataTable object.
 * This is an application level exception.
 */
public class LawsonDatabaseException extends LocalizedException {

   public static final String WhatStr =
           "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsonDatabaseException.java,v 1.5.6.1 2006/12/19 20:01:47 jdoe Exp $";

   /**
    * Public constant for UNEXPECTED_END_OF_RECORDSET
    */
   public static final String UNEXPECTED_END_OF_RECORDSET = "UNEXPECTED_END_OF_RECORDSET";

   /**
    * Public constant for NO_RECORD_FOR_KEY
    */
   public static final String NO_RECORD_FOR_KEY = "NO_RECORD_FOR_KEY";

   /**
    * Public constant for BAD_REC_ARR
    */
   public static final String BAD_REC_ARR = "BAD_REC_ARR";

   /**
    * Public constant for BAD_NUMBER
    */
   public static final String BAD_NUMBER = "BAD_NUMBER";

   /**
    * Public constant for BADARG
    */
   public static final String BADARG = "BADARG";

   /**
    * Public constant for ERROR_ON_OP
    */
   public static final String ERROR_ON_OP = "ERROR_ON_OP";

   /**
    * Public constant for ERROR_ON_BEGIN_TRANS
    */
   public static final String ERROR_ON_BEGIN_TRANS = "ERROR_ON_BEGIN_TRANS";

   /**
    * Public constant for ERROR_ON_ROLLBACK_TRANS
    */
   public static final String ERROR_ON_ROLLBACK_TRANS = "ERROR_ON_ROLLBACK_TRANS";

   /**
    * Public constant for ERROR_ON_END_TRANS
    */
   public static final String ERROR_ON_END_TRANS = "ERROR_ON_END_TRANS";

   /**
    * Public constant for INSTANTIATION_ERROR
    */
   public static final String INSTANTIATION_ERROR = "INSTANTIATION_ERROR";

   /**
    * Public constant for NO_LONG_TEXT
    */
   public static final String NO_LONG_TEXT = "NO_LONG_TEXT";

   /**
    * Public constant for NO_META_INFO
    */
   public static final String NO_META_INFO = "NO_META_INFO";
   
   /**
    * Public constant for NO_MORE_RECS
    */
   public static final String NO_MORE_RECS = "NO_MORE_RECS";
   
   /**
    * Public constant for NO_TABLE_OBJECT
    */
   public static final String NO_TABLE_OBJECT = "NO_TABLE_OBJECT";
   
   /**
    * DUPLICATE_RECORD
    */
   public static final String DUPLICATE_RECORD = "DUPLICATE_TABLE_RECORD";
    
   /**
	*DB_LAYER_NO_INIT
    */   
    public static final String DB_LAYER_NO_INIT = "DB_LAYER_NO_INIT";
   /**
	*DB_CONN_NOT_OPENED
    */      
   public static final String DB_CONN_NOT_OPENED = "DB_CONN_NOT_OPENED";
    
   /**
	*DB_CONN_ALREADY_OPEN
    */      
   public static final String DB_CONN_ALREADY_OPEN = "DB_CONN_ALREADY_OPEN";

   /**
	*LAYER_MISMATCH
    */      
   public static final String LAYER_MISMATCH = "LAYER_MISMATCH";

   /**
	*NO_PROFILE_FOR_DATA_SOURCE
    */      
   public static final String NO_PROFILE_FOR_DATA_SOURCE = "NO_PROFILE_FOR_DATA_SOURCE";

   /**
	*NO_PROFILE_FOR_PROFILE_ID
    */      
   public static final String NO_PROFILE_FOR_PROFILE_ID = "NO_PROFILE_FOR_PROFILE_ID";

   /**
	*NO_USER_FOR_WEB_ID
    */      
   public static final String NO_USER_FOR_WEB_ID = "NO_USER_FOR_WEB_ID";

   /**
	*NO_SERVICE_FOR_IDENTITY
    */      
   public static final String NO_SERVICE_FOR_IDENTITY = "NO_SERVICE_FOR_IDENTITY";
	
   /**
	*EXCEPTION_QUERY
    */      
   public static final String EXCEPTION_QUERY = "EXCEPTION_QUERY";

	/**
	 *NO_INDEX_NAME
	*/
   public static final String NO_INDEX_NAME = "NO_INDEX_NAME";

   /**
   *FAILED_TO_GET
   */
  public static final String FAILED_TO_GET = "FAILED_TO_GET";

	 /**
	   * The category for database messages.
	   */
	  public static final String DATABASE_CAT_STR = "LawsonDatabase";
   /**
    * @param msg
    */
   public LawsonDatabaseException(String msg) {
      super();
      // The text is stored as given, with no lookup.
      setMessage(msg);
   }

   /**
    * @param key
    * @param valList
    */
   public LawsonDatabaseException(String key, String valList[]) {
      super();
      // The constants above are keys in the "LawsonDatabase" category. The lookup uses a
      // constant's value, not its name, so DUPLICATE_RECORD looks up "DUPLICATE_TABLE_RECORD".
      setLocalizedMsg(DATABASE_CAT_STR, key, valList);
   }

   /**
    * @param cat
    * @param key
    * @param valList
    */
    public LawsonDatabaseException(String cat, String key, String valList[]) {
       super();
       // Use this when the key belongs to a category other than the database one.
       setLocalizedMsg(cat, key, valList);
    }


}
