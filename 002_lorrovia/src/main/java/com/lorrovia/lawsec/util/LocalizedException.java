/*
 * Gives the security code's exceptions a message built by looking up resources, instead of a
 * message passed to the constructor. A subclass is created empty. One of the setLocalizedMsg
 * overloads then records a category and an identifier and asks ResourceManager for the expanded
 * text, optionally in a given locale and with substitution values. getMessage, getLocalizedMessage
 * and toString all read that one stored text, so a message exists only after a setter has run. The
 * category and identifier stay readable, so callers can act on the kind of error without parsing
 * its text.
 */
package com.lorrovia.lawsec.util;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

public abstract class LocalizedException extends GeneralLawsonSecurityException
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LocalizedException.java,v 1.15.6.1.2.3 2008/12/11 10:03:38 asmith Exp $";
	
  /* 
   * Used for internal tracking of error conditions.
   */
  public static final String NO_MSG_CATEGORY = "NO_MSG_CATEGORY";
  /**
   * Looked up under the "util" category when the two-argument setters get a null identifier; the
   * overloads that take substitution values fall back to NO_MSG_IDENTIFIER instead.
   */
  public static final String NO_MESSAGE = "NO_MESSAGE";
  public static final String NO_MSG_IDENTIFIER = "NO_MSG_IDENTIFIER";
  /*
   * Logger
   */
  public static final String EXCEPTION_FILE_ACCESS = "EXCEPTION_FILE_ACCESS";
  /*
   * general
   */
  public static final String BADARG = "BADARG";
  public static final String BADARGS = "BADARGS";
  public static final String EXCEPTION_STREAM_IO = "EXCEPTION_STREAM_IO";
  public static final String EXCEPTION_ROOT_NODE = "EXCEPTION_ROOT_NODE";
  public static final String EXCEPTION_HEP_GROUP = "EXCEPTION_HEP_GROUP";
  public static final String EXCEPTION_HEP = "EXCEPTION_HEP";
  public static final String NO_TABLE = "NO_TABLE";
  public static final String NO_FIELD = "NO_FIELD";
  public static final String NO_FIELD_VALUE = "NO_FIELD_VALUE";
  public static final String NO_PRODUCTLINE = "NO_PRODUCTLINE";
  public static final String NO_SYSTEMCODE = "NO_SYSTEMCODE";
  public static final String NO_TOKEN = "NO_TOKEN";
  public static final String EXCEPTION_QUERY = "EXCEPTION_QUERY";
  public static final String NO_USER = "NO_USER";
  public static final String NO_GROUP = "NO_GROUP";
  public static final String NO_ROLE = "NO_ROLE";
  public static final String NO_PRODLINE = "NO_PRODLINE";
  public static final String NO_INDEX_NAME = "NO_INDEX_NAME";
	public static final String NO_ADDR = "NO_ADDR";
	public static final String NO_PORT = "NO_PORT";
	public static final String NO_CGI_PATH = "NO_CGI_PATH";
	public static final String NO_WEB_DIR = "NO_WEB_DIR";
	public static final String BAD_LOCALE = "BAD_LOCALE";
	public static final String NO_DEFAULT_USER = "NO_DEFAULT_USER";
	public static final String NO_SECURITY_CHECKING = "NO_SECURITY_CHECKING";
  public static final String NO_CHECKING_OFF_RULE = "NO_CHECKING_OFF_RULE";
	public static final String NO_SERVER_TRACE = "NO_SERVER_TRACE";
	public static final String NO_TRACE = "NO_TRACE";
	public static final String NO_SERVER_TRACE_PORT = "NO_SERVER_TRACE_PORT";
	/*
	 * messages
	 */
	public static final String BAD_MESSAGE = "BAD_MESSAGE";
	public static final String NO_REQUIRED_ATTRIBUTE = "NO_REQUIRED_ATTRIBUTE";
  public static final String BAD_NUMBER = "BAD_NUMBER";
	public static final String IO_WRITE_EXCEPTION = "IO_WRITE_EXCEPTION";
	public static final String IO_READ_EXCEPTION = "IO_READ_EXCEPTION";
	public static final String IO_CLOSE_EXCEPTION = "IO_CLOSE_EXCEPTION";
	public static final String BAD_MAX_HANDLER = "BAD_MAX_HANDLER";
	public static final String BAD_MAX_HANDLER_IDLETIME = "BAD_MAX_HANDLER_IDLETIME";
	public static final String BAD_MIN_HANDLER = "BAD_MIN_HANDLER";
	public static final String NO_SECCLASS = "NO_SECCLASS";
	public static final String NO_RULENAME = "NO_RULENAME";
	public static final String NO_RULEVALUE = "NO_RULEVALUE";
	public static final String BAD_MAX_SLEEP = "BAD_MAX_SLEEP";
	public static final String NO_ID = "NO_ID";
	public static final String NO_STRUCTURE = "NO_STRUCTURE";
	public static final String NO_LEVEL = "NO_LEVEL";
	public static final String EXCEPTION_ON_INIT = "EXCEPTION_ON_INIT";
	public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
	public static final String NO_WEB_PASSWD = "NO_WEB_PASSWD";
	public static final String NO_WEB_LOGIN = "NO_WEB_LOGIN";
	public static final String NO_ATTR_NAME = "NO_ATTR_NAME";
	public static final String NO_ATTR_TYPE = "NO_ATTR_TYPE";
	public static final String NO_VALUE_TYPE = "NO_VALUE_TYPE";
	public static final String NO_XML_TEXT = "NO_XML_TEXT";
	public static final String NO_TEXT = "NO_TEXT";
	public static final String NO_HINTS = "NO_HINTS";
	public static final String NO_EXPIRECRIT = "NO_EXPIRECRIT";
	public static final String NO_CONTEXT_ATTR = "NO_CONTEXT_ATTR";
	public static final String BAD_CAST = "BAD_CAST";
	public static final String ERROR_FROM_DEF = "ERROR_FROM_DEF";
	public static final String NO_PROPERTY_SEPERATOR = "NO_PROPERTY_SEPARATOR";
	public static final String BAD_SECTION_BEGIN = "BAD_SECTION_BEGIN";
 	public static final String NO_FC = "NO_FC";
	public static final String ELIBLOAD = "ELIBLOAD";
	public static final String LIBNOTLOADED = "LIBNOTLOADED";
	public static final String NO_PROF_KEY = "NO_PROF_KEY";
	public static final String BAD_PROFILE_ID = "BAD_PROFILE_ID";
	public static final String NO_PROFILE_DEF = "NO_PROFILE_DEF";
	public static final String PROFILE_IN_USE = "PROFILE_IN_USE";
	public static final String BAD_INDEX_RNG = "BAD_INDEX_RNG";
	public static final String NOT_VALID_SECTION = "NOT_VALID_SECTION";
	public static final String NOT_VALID_SERVER_TRACE = "NOT_VALID_SERVER_TRACE";
	public static final String ALREADY_IN_PROGRESS = "ALREADY_IN_PROGRESS";
	public static final String NO_SUCH_ENTRY = "NO_SUCH_ENTRY";
	public static final String BAD_DATA_TYPE = "BAD_DATA_TYPE";
	public static final String CANNOT_INSTANTIATE = "CANNOT_INSTANTIATE";
	public static final String NATIVE_ERROR = "NATIVE_ERROR";
	public static final String BAD_ATTR_VALUE = "BAD_ATTR_VALUE";
	public static final String NO_PROFILE_OR_PRODLINE = "NO_PROFILE_OR_PRODLINE";
	public static final String INSTANTIATION_ERROR = "INSTANTIATION_ERROR";
	public static final String NO_LAWDIR = "NO_LAWDIR";
	public static final String NO_LADBDIR = "NO_LADBDIR";
	public static final String NO_GENDIR = "NO_GENDIR";
	public static final String NO_LOG_DIR = "NO_LOG_DIR";
	public static final String ILLEGAL_OVERRIDE = "ILLEGAL_OVERRIDE";
	public static final String CONNECTION_FAILED = "CONNECTION_FAILED";
	public static final String FILE_OP_FAILED = "FILE_OP_FAILED";
  public static final String SECURITY_IS_NOT_INITIALIZED = "SECURITY_IS_NOT_INITIALIZED";
  public static final String LDAP_EXCEPTION = "LDAP_EXCEPTION";
  public static final String ERROR_FROM_POOL = "ERROR_FROM_POOL";
  public static final String NO_RULEFOUND = "NO_RULEFOUND";
  public static final String NO_SECCLASSFOUND = "NO_SECCLASSFOUND";
  public static final String TRUST_NOT_ESTABLISHED = "TRUST_NOT_ESTABLISHED";
  public static final String BAD_SECCLASS_NAME = "BAD_SECCLASS_NAME";
  public static final String BAD_PROFILEID_NAME = "BAD_PROFILEID_NAME";
  public static final String NO_PROFILEROLEFOUND = "NO_PROFILEROLEFOUND";
  public static final String NO_SECCLASSATTRSFOUND = "NO_SECCLASSATTRSFOUND";
  public static final String TYPES_MISMATCH = "TYPES_MISMATCH";
  public static final String OBJECTS_MISMATCH = "OBJECTS_MISMATCH";
  public static final String CORRUPTED_RULE = "CORRUPTED_RULE";
  public static final String NONCOND_RULE = "NONCOND_RULE";
  public static final String NO_OBJECT_CONTENT = "NO_OBJECT_CONTENT";
  public static final String SAME_OBJECT = "SAME_OBJECT";
  public static final String NO_OBJECT = "NO_OBJECT";

	/**
	 * Leaves the message, category and identifier null, so getMessage returns null until
	 * setMessage or a setLocalizedMsg call fills them in.
	 */
	public LocalizedException()
	{
    super();
	}

  /*
   * Sets the message for this exception.
   */
  public void setMessage(String lMsg)
  {
    // Replaces any earlier text outright, whereas setLocalizedMsg appends to it, and leaves the
    // category and identifier as they were. A null argument makes the String copy constructor
    // throw NullPointerException.
    _message = new String(lMsg);
  }

  /**
   * Chainable form that returns this, so a caller can build and throw in one statement such as
   * throw ex.setLocalizedMsg(cat, id, vals). The category and identifier are stored even when they
   * are null.
   */
  public LocalizedException setLocalizedMsg(String lCategory, String msgIdent, String[] valList)
  {
    _msgCat = lCategory;
    _msgIdent = msgIdent;
    
    // A null category yields the util NO_MSG_CATEGORY text, and that text overwrites any message
    // already present; the identifier's text is then appended after it.
    if (lCategory == null)
      _message = ResourceManager.getExpandedResource("util",NO_MSG_CATEGORY,null);

    // With a non-null category the existing message is kept and the new text is appended, so two
    // setter calls concatenate both lookups. A null message counts as empty, so the first call
    // does not begin with the word null. Example: after setMessage("A: "), a lookup that expands
    // to "bad value" gives "A: bad value".
    if (msgIdent == null)
      _message = (_message==null ? "" : _message) + ResourceManager.getExpandedResource("util",NO_MSG_IDENTIFIER,null);
    else
      _message = (_message==null ? "" : _message) + ResourceManager.getExpandedResource(lCategory, msgIdent, valList);

	return this;
  }
  
  /**
   * Works like the chainable overload, but takes no substitution values and returns nothing. A
   * null identifier falls back to the NO_MESSAGE text rather than NO_MSG_IDENTIFIER.
   */
  public void setLocalizedMsg(String lCategory, String lMsgIdent)
  {
    _msgCat = lCategory;
    _msgIdent = lMsgIdent;
    
    if (lCategory == null)
      _message = ResourceManager.getExpandedResource("util",NO_MSG_CATEGORY,null);

    if (lMsgIdent == null)
      _message = (_message==null ? "" : _message) + ResourceManager.getExpandedResource("util",NO_MESSAGE,null);
    else
      _message = (_message==null ? "" : _message) + ResourceManager.getExpandedResource(lCategory, lMsgIdent, null);
		
  }

  /**
   * Passes curLocale to every ResourceManager lookup, including the util fallback texts, so the
   * fallback messages also come out in that locale. Otherwise the null handling and appending
   * match the chainable overload, except that nothing is returned.
   */
  public void setLocalizedMsg(String lCategory, Locale curLocale, String msgIdent, String[] valList)
  {
    _msgCat = lCategory;
    _msgIdent = msgIdent;
    
    if (lCategory == null)
      _message = ResourceManager.getExpandedResource("util",curLocale,NO_MSG_CATEGORY,null);

    if (msgIdent == null)
      _message = (_message==null ? "" : _message) + ResourceManager.getExpandedResource("util",curLocale,NO_MSG_IDENTIFIER,null);
    else
      _message = (_message==null ? "" : _message) + ResourceManager.getExpandedResource(lCategory, curLocale, msgIdent, valList);
  }

  /**
   * Locale-specific form without substitution values; a null identifier falls back to NO_MESSAGE,
   * as in the two-argument version.
   */
  public void setLocalizedMsg(String lCategory, Locale curLocale, String lMsgIdent)
  {
    _msgCat = lCategory;
    _msgIdent = lMsgIdent;
    
    if (lCategory == null)
      _message = ResourceManager.getExpandedResource("util",curLocale,NO_MSG_CATEGORY,null);

    if (lMsgIdent == null)
      _message = (_message==null ? "" : _message) + ResourceManager.getExpandedResource("util",curLocale,NO_MESSAGE,null);
    else
      _message = (_message==null ? "" : _message) + ResourceManager.getExpandedResource(lCategory, curLocale, lMsgIdent, null);
		
  }

  /**
   * Overrides Throwable so that the text built from resources is returned instead of a constructor
   * argument; it is null until a setter has run.
   */
  public String getMessage()
  {
    return _message;
  }

  /**
   * Returns the same stored text as getMessage; nothing more is localized here, because any locale
   * was applied when the message was built.
   */
  public String getLocalizedMessage()
  {
    return _message;
  }

  public String toString()
  {
    // Joins the class name and the message with a colon; before any setter runs, the message part
    // prints as null.
    return this.getClass().getName() + ":" + getMessage();
  }

  /*
   * Returns the message category for this exception instance.
   */
  public String getMessageCategory()
  {
    // Holds exactly what the last setLocalizedMsg call received, including null; setMessage does
    // not change it.
    return _msgCat;
  }

  /*
   * Returns the message identifier for this exception instance.
   */
  public String getMessageIdentifier()
  {
    // Like the category, this reflects the last setLocalizedMsg call and may be null.
    return _msgIdent;
  }


  /**
   * Accumulated message text: setLocalizedMsg appends to it and setMessage replaces it.
   */
  private String _message = null;
  private String _msgCat = null;
  private String _msgIdent = null;
}
