/*
 * Shared constants for the inbasket code: URL and path fragments, content types, paired XML
 * opening and closing fragments, connection and lock-timeout defaults, message texts and message
 * keys. All fields in an interface are implicitly public, static and final.
 */
package com.lorrovia.bpm.inbasket.util;

/**
 * Interface <code>InbasketConstants</code> defines many constants
 * related to the inbasket processing.
 */

public interface InbasketConstants
{
   /**
    * As an interface constant, this is inherited by every class that implements InbasketConstants.
    */
   public String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/InbasketConstants.java,v 1.4.6.1.2.3 2009/03/10 08:37:10 devtwo Exp $";

   final public String BASEURL             = "/bpm/inbasket?";
   final public String EXECBASE            = "/bpm/htmlinbasket/inbasket/execs/";
   final public String CGIEXT              = ".exe";
   final public String CCSPRODLINE         = "LOGAN";
   final public String HTML_CONTENT_TYPE   = "text/html";
   final public String XML_CONTENT_TYPE    = "text/xml;charset=\"UTF-8\"";
   /**
    * This opening fragment includes the INBASKET start tag, so output built from it must end with
    * INBASKET_TAIL_XML.
    */
   final public String XML_HEADER          = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><INBASKET>";
   /**
    * Opens an AppData root; M3_TAIL_XML must close it.
    */
   final public String M3_XML_HEADER       = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><AppData>";
   final public String INBASKET_TAIL_XML   = "</INBASKET>";
   final public String M3_TAIL_XML         = "</AppData>";
   /**
    * CDATA_START and CDATA_END must wrap text together.
    */
   final public String CDATA_START         = "<![CDATA[";
   final public String CDATA_END           = "]]>";
	final public String DEFAULT_RMIHOSTNAME = "localhost";
	/**
	 * The default port is held as a String, not an int.
	 */
	final public String DEFAULT_RMIPORTNUM = "2099";
	final public int DEFAULT_WOLOCKTIMEOUT = 300000;  // DEFAULT 300 seconds
	final public boolean DEFAULT_LOCALDBACCESSMODE = false;
	/**
	 * This is a name string, not a number; the numeric default is DEFAULT_WOLOCKTIMEOUT.
	 */
	final public String WOLOCKTIMEOUT = "workObjectLockTimeOut";

	/**
	* Strings representing type of message to return / display.
	*/
	public static final String RESULT_MSG_TYPE_ERROR   = "Error";
	/**
	 * Result type labels, compared or displayed as plain text.
	 */
	public static final String RESULT_MSG_TYPE_WARNING = "Warning";
	public static final String RESULT_MSG_TYPE_SUCCESS = "Success";
	public static final String MSG_OK = "OK";
	/**
	 * English message texts, distinct from the KMSG_ keys below.
	 */
	public static final String MSG_WORK_OBJECT_LOCKED = "Work Object Locked";
	public static final String MSG_WORK_OBJECT_PROCESSED = "Work Object Already Processed";

	/**
	* Message Keys -- for i18n
	*/
	public static final String KMSG_OK = "MSG_OK";
	/**
	 * The value is a key name, not display text: KMSG_OK holds "MSG_OK", while MSG_OK holds "OK".
	 */
	public static final String KMSG_WORK_OBJECT_LOCKED = "MSG_WORK_OBJECT_LOCKED";

}
