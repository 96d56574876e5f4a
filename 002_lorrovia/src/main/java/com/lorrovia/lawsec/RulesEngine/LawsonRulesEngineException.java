package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Rules engine exceptions. 
 */

public class LawsonRulesEngineException extends LocalizedException
{
  // SCCSWHAT is defined in compiled code for version tracking
  public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/LawsonRulesEngineException.java,v 1.8.6.1 2006/12/19 18:55:17 builder Exp $";

  
  /**
   * Plain message with no category or key lookup.
   */
  public LawsonRulesEngineException(String msg)
  {
    this.setMessage(msg);
  }

  /**
   * Constructor with message key and array of args.
   * @param key the last element of the localized message key. 
   * @param valList the list of arguments to be embedded in the
   * localized message.
   */
  public LawsonRulesEngineException(String key, String[] valList)
  {
    // The category is fixed to RE_CAT_STR, and the key is looked up within it.
    this.setLocalizedMsg(RE_CAT_STR, key, valList);
  }

    /**
   * Constructor with category, message key and array of args. This
   *  allows users of this exception to use a category other than its own.
   * @param cat    the exception category (normally RE_CAT_STR)
   * @param key the last element of the localized message key. 
   * @param valList the list of arguments to be embedded in the
   * localized message.
   */
  public LawsonRulesEngineException(String cat, String key, String[] valList)
  {
    // The category is chosen by the caller instead of RE_CAT_STR.
    this.setLocalizedMsg(cat, key, valList);
  }
  
  
  /**
   * This field is not final, so changing it affects every later two-argument construction.
   */
  public static String RE_CAT_STR = "RulesEngine";

    /******************************	CONSTANT STRINGS *****************************************/
    public static final String BAD_XML_CONTENT = "BAD_XML_CONTENT";
    /**
     * These are message keys, each combined with a category when an exception is built.
     */
    public static final String PARSER_CFG_EXCEPT = "PARSER_CFG_EXCEPT";
    public static final String WRONG_CHILD_NODE = "WRONG_CHILD_NODE";
    public static final String UNDECLARED_VAR = "UNDECLARED_VAR";
    public static final String STR_RDR_IOEXCEPT = "STR_RDR_IOEXCEPT";
    public static final String SAX_EXCEPTION = "SAX_EXCEPTION";
    public static final String WRONG_ATTR_VAL = "WRONG_ATTR_VAL";           
/***************************************************************************************/

  
  // All the localized messages...
  public static String NOT_INITIALIZED = "NOT_INITIALIZED";
}
