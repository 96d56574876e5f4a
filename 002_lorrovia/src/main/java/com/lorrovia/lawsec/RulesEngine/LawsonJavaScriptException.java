package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * JavaScript-related exceptions. 
 */

public class LawsonJavaScriptException extends LocalizedException
{
  // SCCSWHAT is defined in compiled code for version tracking
  public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/LawsonJavaScriptException.java,v 1.8.6.1 2006/12/19 18:55:17 builder Exp $";

  /**
   * Constructor with single message argument.
   * @param msg the message.
   */
  public LawsonJavaScriptException(String msg)
  {
     // Plain message with no category or key lookup.
     this.setMessage(msg);
  }

  /**
   * Constructor with message key and array of args.
   * @param key the last element of the localized message key. 
   * @param valList the list of arguments to be embedded in the
   * localized message.
   */
  public LawsonJavaScriptException(String key, String[] valList)
  {
    // The category is fixed to JS_CAT_STR, and the key is looked up within it.
    this.setLocalizedMsg(JS_CAT_STR, key, valList);
  }
  
  /**
   * Constructor with category, message key and array of args. This
   *  allows users of this exception to use a category other than its own.
   * @param cat    Category of the exception (normally LawsonJavaScriptException.JS_CAT_STR)
   * @param key the last element of the localized message key. 
   * @param valList the list of arguments to be embedded in the
   * localized message.
   */
  public LawsonJavaScriptException(String cat, String key, String[] valList)
  {
    // Lets callers report under another category, as the table wrapper does with "util".
    this.setLocalizedMsg(cat, key, valList);
  }
  

  /**
   * This field is not final. Reassigning it changes the category of every later exception built
   * with the two-argument constructor.
   */
  public static String JS_CAT_STR = "javascript";
 
  // All the localized messages...
  public static String JSE_DEFINING_PROPERTY = "JSE_DEFINING_PROPERTY";
  public static String JSE_GETTING_RULESET = "JSE_GETTING_RULESET";
  public static String JSE_EVALUATING_RULESET = "JSE_EVALUATING_RULESET";
  /**
   * Used when a JS object such as the field-name array cannot be created.
   */
  public static String JSE_CREATING_JS_OBJ = "JSE_CREATING_JS_OBJ";
  public static String COMPILE_ERROR = "COMPILE_ERROR";
}
