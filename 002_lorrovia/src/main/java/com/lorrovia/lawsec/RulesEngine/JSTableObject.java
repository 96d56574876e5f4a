package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.FileRefContainer;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * A wrapper class for the DataTable type which makes it work correctly
 * within a Rhino scope.
 */
public class JSTableObject extends LawsonScriptableObject implements FileRefContainer
{
  // SCCSWHAT is defined in compiled code for version tracking
  public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/JSTableObject.java,v 1.12.6.1 2006/12/19 18:55:17 builder Exp $"; 

  /**
   * The prototype used when creating TableObj instances.
   */
  private static JSTableObject _proto = null;

  /**
   * A protected constructor to be used only when the JSTableObject prototype 
   * is created.
   */
  protected JSTableObject()
  {
    // Do nothing -- should only get called once.
  }
  
  
  /**
   * Must run before any table object is built, because the two-argument constructor throws while
   * the prototype is null. Calling it again replaces the prototype, and objects made earlier keep
   * the old one.
   */
  static synchronized void initPrototype() throws LocalizedException
  {
    // Get the prototype instance for use in setting the prototype of new ones.
    _proto = new JSTableObject();
    
    // Each listed name must match a public method of this class. Any failure while defining them
    // is rethrown as a localized init error that carries the cause details.
    try
    {
      // Define the function members of this object:
      _proto.defineFunctionProperties(
          new String[] { 
                          "getTableName",
                          "getFileFlds",
              "getRecordsForKey",
                          "getTableFldNumber",
              "getPrimaryIndex"
          }, 
          JSTableObject.class, 
          0);
    }
    catch (Exception e)
    {
      throw new LawsonJavaScriptException(
          "util", "EXCEPTION_ON_INIT", 
          new String[] { "JSTableObject", Util.getExceptionDetails(e) });    
    }
  }
  
  
  /**
   * Create a new JSTableObject with this type's prototype as its prototype.
   * 
   * @throws LocalizedException
   */
  JSTableObject(DataConnection dbCon, DataTable forFileObj) 
    throws LocalizedException
  {
    // Without the prototype, scripts would see none of the table functions, so construction is
    // refused until initPrototype has run.
    if (_proto == null)
    {
      throw new LawsonJavaScriptException(
          "util", "EXCEPTION_ON_INIT", 
          new String[] { "JSTableObject" });    
    }

    // Set the prototype for this newly-constructed object.
    this.setPrototype(_proto);
    
    // Initialize the objects data...
    if (forFileObj == null)
    {
      // Bad input argument...
      throw new LawsonJavaScriptException(
            "util", "BADARG", 
            new String[] { forFileObj + " is null" });
    }
    
    // After construction fileObj is never null, so the instance methods use it without checks.
    fileObj = forFileObj;
  }
  
  
    /**
     * Rhino calls this with thisObj set to the script's table object. The cast throws
     * ClassCastException if the function is invoked on any other object.
     */
    public static String getPrimaryIndex(Context cx, Scriptable thisObj, Object [] args, Function funObj) 
      throws LocalizedException
    {
        /**
         * Returns the name of the primary index of this database table.
         */
        JSTableObject curTblObj = (JSTableObject)thisObj;
        return curTblObj.fileObj.getPrimaryIndexName();
    }
    
  /**
   * getRecordsForKey()
   * 
   *    DESCRIPTION: 
   * 
   * Returns a recordset object holding the selected records of the file table.
   *   USAGE: 
   * 
   * RecordSet = <FileObj>.getRecordsForKey( String <user>, String <index name>, <Key>... );
   * 
   *  PARAMETERS:  
   *  
   *   Input: 
   * 
   *    user:   Person Id
   *    index: Name of Index used to retrieve a record
   *    Key: (as many arguments as the number of keys for this index) ordered 
   *         list of values of the keys for this index; when none are given,
   *         all records for the index are returned
   *    
   *    
   *   Output:     A Recordset object containing all values which match the key
  */      
  public static Scriptable getRecordsForKey(Context cx, Scriptable thisObj, Object [] args, Function funObj) 
    throws LocalizedException
  {
      // User and index are required. Every argument after them is a key value.
      if (args == null || args.length < 2)
      {
          throw new LawsonJavaScriptException(
              "util", "BADARG", new String[] { "(args=NULL)" });
      }
      
      String currentUser = Context.toString(args[0]);
      String index = Context.toString(args[1]);
      
      JSTableObject curTblObj = (JSTableObject)thisObj;
      RecordSet curResult = null;
      
      // Exactly two arguments means no key was given, so every record for the index is fetched.
      if (args.length == 2)
      {
          // No key is passed in so...
          curResult = curTblObj.fileObj.getRecords(index, currentUser);
      }
      else
      {
          // Keys keep argument order, for example (user, idx, 10, "A") gives keys {"10", "A"}.
          String [] keys = new String[args.length - 2];
          for ( int i = 2 ; i < args.length ; i++) 
          {
              keys[i-2] = Context.toString(args[i]);
          }

          curResult = curTblObj.fileObj.getRecordsForKey(index, keys, currentUser);
      }
      
      // The result shares the table's parent scope, so its members resolve in the same scope as
      // the table.
      JSRecordSet tmpJSResult = new JSRecordSet(curResult);
      tmpJSResult.setParentScope(curTblObj.getParentScope());
      return tmpJSResult;
  }
  
    /**
     * Returns the name of the table/file that this object represents.
     */
  public String getTableName()
  {
      return fileObj.getTableName();
  }

  /** 
   *   Returns a JS Array containing the names of all the fields of the file 
   * 
   *  @return A JS Array filled with all the field names.
   *    
   */
  public Scriptable getFileFlds() throws LocalizedException
  {
        String [] fileFldArr = fileObj.getTableFlds();
        Object [] arr = null;
      
        // A null field list becomes an empty JS array, so scripts can read its length without a
        // null check.
        if ( fileFldArr == null)
        {
              /**
               * An empty array is better for the script than a null.
               */
              arr = new Object[0];
        }
        else
        {
              arr = Util.toObjectArray(fileFldArr);
        }
        
        // Get a reference to the current rhino context so I can create a new JS Array object
      Context cx = Context.getCurrentContext();
      Scriptable jsArr = null;
      
      // The Array constructor is used so the result is a real JS array in this object's scope. Any
      // failure is rethrown as a JS object creation error.
      try
      {
        // Let Rhino create the JS Array object.
        jsArr = cx.newObject(getParentScope(), "Array", arr);   
        return jsArr;
      }
      catch (Exception e)
      {
        throw new LawsonJavaScriptException(
            LawsonJavaScriptException.JSE_CREATING_JS_OBJ,
            new String[] { "(jsArr)", Util.getExceptionDetails(e) });
      }
   }      
    
  
  /** 
   *   Returns the ordinal position of the specified field in the file.
   * 
   *  @return  A String containing the position of the field if the field is found or null if it is not found.
   *    
   */
  public String getTableFldNumber(String fldName)
    throws LocalizedException
  {
      
      int fileFldNum = fileObj.getTableFldNumber(fldName);
      
      // -1 means not found and reaches the script as null. Otherwise a position of 3 is returned
      // as "3".
      if (fileFldNum == -1) return null;
      
      return Integer.toString(fileFldNum);
  }


    /** 
     * Returns the underlying DataTable.
     */
    @Override
    public final DataTable getTableRef() {
        // Returns the held table itself, the same instance the script functions use.
        return fileObj;
    }
  
    private DataTable fileObj = null;
} // class JSTableObject
