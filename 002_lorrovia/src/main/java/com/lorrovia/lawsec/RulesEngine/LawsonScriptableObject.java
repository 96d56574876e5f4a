package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.util.LocalizedException;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Base class for the scriptable objects used by the rules engine.
 */
public abstract class LawsonScriptableObject extends ScriptableObject
{
  // SCCSWHAT is defined in compiled code for version tracking
  public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/LawsonScriptableObject.java,v 1.8.6.1 2006/12/19 18:55:18 builder Exp $";

  /**
   *
   * getClassName
   *
   * Must provide a class name in any scriptable object we create.
   * 
   * @return String Standard term 
   */
  public String getClassName()
  {
      // Rhino requires a class name. Subclasses that do not override this all report this same
      // name.
      return "LawsonScriptableObject";
  }

    /**
     *  Returns the property value, or null if the property does not exist.
     */
  public Object getProperty(String name)
  {
      // The lookup walks the prototype chain, so inherited members such as prototype functions are
      // found too.
      Object val = ScriptableObject.getProperty(this, name);
      
      // NOT_FOUND means the property does not exist.
      if (val == ScriptableObject.NOT_FOUND)
      {
          // Rhino's NOT_FOUND sentinel is turned into null for Java callers.
          return null;
      }
      
      return val;
  } 

    /**
     * Set a property...
     */
    public void setProperty(String name, Object obj)
    {
        // Stores the value on this object itself, not on its prototype.
        this.put(name, this, obj);
    }
    
    
    /**
     * Return a Java String array filled with all the ID's/Names
     * supported by this object.
     *
   */
  public String [] getAllIdStrings() throws LocalizedException
  {
      // Rhino ids are Strings or Integers. String.valueOf turns index 0 into "0".
      Object [] ids = this.getIds();
      String [] idStrings = new String[ids.length];
      for (int i = 0; i < ids.length; i++)
      {
          idStrings[i] = String.valueOf(ids[i]);
      }
      return idStrings;
  }

  /**
   * Utility method to enumerate all the elements in the object into a printable string.
   * 
   */
  public static void enumProperties(StringBuffer tmpBuf, String prefix, LawsonScriptableObject thisObj)
  {
      // A null buffer or object is a silent no-op.
      if (tmpBuf == null || thisObj == null) return;
      
    Object [] tmpArr = thisObj.getIds();
    if (tmpArr == null) return;
    Object val = null;

    for (int i = 0; i < tmpArr.length; i++) 
    {
        // Each nested level adds one tab to the prefix. A nested object prints its own entries
        // instead of "=value".
        tmpBuf.append(prefix + tmpArr[i]);
        val = (tmpArr[i] instanceof Integer) ? thisObj.get(((Integer)tmpArr[i]).intValue(), thisObj)
                                             : thisObj.get((String)tmpArr[i], thisObj);

        if (val instanceof LawsonScriptableObject)
        {
            enumProperties(tmpBuf, prefix+"\t", (LawsonScriptableObject)val);
        }
        else
        {
            tmpBuf.append("=" + val);
        }
    }
  }

  /**
   * 
   * This method tracks down nested JS objects and dumps them all. 
   * Used for debugging JS hierarchies.
   */
  public static void enumFlattenedProperties(StringBuffer tmpBuf, String prefix, Object thisObj, boolean fExpand)
  {
      /**
       * The Scriptable type extends many different objects...b/c of this, the code below
       * is hardcoded to a specific conversion object.
       */
      ScriptableObject scriptObj = null;
      
      // A null buffer or object is a silent no-op.
      if (tmpBuf == null || thisObj == null)
      {
          return;
      }
      
      if (thisObj instanceof ScriptableObject)
      {
          scriptObj = (ScriptableObject)thisObj;
      }
      else if (thisObj instanceof Scriptable)
      {
          scriptObj = (ScriptableObject)thisObj;
      }
      else
      {
          tmpBuf.append(
          "Given object is not a scriptable or an ScriptableObject.");
          tmpBuf.append(" Cannot enumerate.");
          return;
      }
      
    Object [] tmpArr = null;
    Object val = null;
    
    if (scriptObj != null)
    {
        tmpArr = scriptObj.getIds();
        
        if (tmpArr == null)
        {
            return;
        }
        
        for (int i = 0; i < tmpArr.length; i++) 
        {
            tmpBuf.append(prefix + tmpArr[i]);
            val = (tmpArr[i] instanceof Integer)
                ? ScriptableObject.getProperty(scriptObj, ((Integer)tmpArr[i]).intValue())
                : ScriptableObject.getProperty(scriptObj, (String)tmpArr[i]);
            if (val == null)
            {
                tmpBuf.append("=<not defined>");
            }
            else
            {
                tmpBuf.append("=" + val.toString());
                            
                /*
                * If the "Expand" flag is set, nested scriptable objects are
                * enumerated as well.
                */
                            
                if (fExpand)
                {
                    // Recursion happens only with fExpand. Without it, a nested object is printed
                    // only through toString.
                    if ((val instanceof Scriptable) || (val instanceof ScriptableObject))
                    {
                        enumFlattenedProperties(tmpBuf, (prefix + "\t"), val, fExpand);
                    }
                        
                }
            }
        }
    }
    else
    {
        tmpBuf.append("Object Property(" + thisObj.getClass().toString() + ")=" +
                        (val == null ? "*null*" : val.toString()));
    }
  }    
  

    /**
     * Method to convert a Lawson parameter name to a legal JavaScript name
     * by replacing dashes and spaces with underscores.
     */
    public static final String getJSName(String name)
    {
        // Trimming happens before spaces are replaced, so outer spaces are dropped, for example
        // "EMP-ID " becomes "EMP_ID" and "A B" becomes "A_B".
        String tmpname = name.replace('-','_').trim();
        tmpname = tmpname.replace(' ','_');

        return tmpname;        
    }
    /**
     * Return the Lawson parameter name equivalent to the JavaScript parameter.
     */
    public static final String getLaName(String name)
    {
        // Strip the prepended context name, if present.
        String tmpname = null;
        // Everything up to and including the first "$_$" is dropped, so "ctx$_$EMP_ID" becomes
        // "EMP_ID".
        int idx = name.indexOf("$_$");
        
        if (idx != -1)
        {
            tmpname = name.substring(idx + "$_$".length());    
        }
        else
        {
            tmpname = new String(name);
        }
        
        /**
         * A leading "L_" is kept as it is; all other underscores become dashes.
         */
        idx = tmpname.indexOf("L_");
        String retName = null;
        
        // "L_EMP_ID" becomes "L_EMP-ID" and "EMP_ID" becomes "EMP-ID". This is not an exact
        // inverse of getJSName: "A B" comes back as "A-B".
        if (idx == 0)
        {
            tmpname = tmpname.substring(idx+2);
            retName =  "L_" + (tmpname.replace('_','-')).trim();
        }
        else
        {
            retName = tmpname.replace('_','-').trim();
        }

        return retName;
    }


} // class LawsonScriptableObject
