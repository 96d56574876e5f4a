package com.lorrovia.security.common;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * utility functions on string
 * 
 */
public class StringMethods
{

  /**
   * convert an array such as String[] to a String array
   */
  public static String [] toStrArray(Object[] tmpArr)
    throws GeneralLawsonSecurityException
  {
    String[] strArr = null;

    if (tmpArr == null)
    {
      return null;
    }

    try
    {
      // The result is filled in place, so a failed cast throws away the partly filled array. Null
      // elements cast without error and stay null.
      strArr = new String[tmpArr.length];
      for (int i=0;i < tmpArr.length; ++i)
      {
        strArr[i] = (String)tmpArr[i];
      }
    }
    catch (ClassCastException e)
    {
      // A single non-String element fails the whole conversion with BAD_CAST.
      throw new LawsonUtilException("security.common.BAD_CAST",
                                new Object[] {"Object", "String"});
    }

    return strArr;
  }
  
  /**
   * convert a Vector to a string array. Returns null if vector is empty
   */
  public static String [] toStrArray(Vector vectorList)
    throws GeneralLawsonSecurityException
  {
    // An empty Vector gives null, not an empty array, so callers must check for null.
    if (vectorList == null || vectorList.size() <= 0)
      return null;
    
    String [] strArr = new String[vectorList.size()];
    int curStrIdx = 0;
    Enumeration strEnum = vectorList.elements();
    while (strEnum.hasMoreElements())
    {
      try {
      strArr[curStrIdx] = (String) strEnum.nextElement();
      ++curStrIdx;
      }
      catch (ClassCastException e)
      {
        throw new LawsonUtilException("security.common.BAD_CAST",
                                  new Object[] {"Object", "String"});
      }
    }
    
    return strArr;
    
  }

  /**
   * join a list of strings with the given separator, null values
   * becoming empty strings.
   * call this method with null for beginStr and endStr if they 
   * are not currently needed
   */
  public static String toString(String beginStr,
                                String [] val, String seperator, String endStr)
  {
    StringBuffer tmpBuf = new StringBuffer();
    if (beginStr != null)
      tmpBuf.append(beginStr);
    
    if (val != null && val.length > 0)
    {
      for (int i=0; i<val.length;++i)
      {
        // The separator goes only between elements. For example, ("[", {"a", null, "c"}, ",", "]")
        // gives "[a,,c]".
        if (i != 0 && seperator != null)
          tmpBuf.append(seperator);
        tmpBuf.append(val[i] == null ? "" : val[i]);
      }
    }
      

    if (endStr != null)
      tmpBuf.append(endStr);
    
    return tmpBuf.toString();
  }
  
}
