/*
 * Splits a query string on "&" into a map from each parameter name to an array of URL-decoded
 * values, joining the arrays of repeated names. isQueryString reports true when parsing succeeds,
 * except for strings starting "<?" or "< ?". combineParameterMaps merges a second such map into
 * the first in place.
 */
package com.lorrovia.lawsec.authen;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;


/**
 * Used to parse HTTP query strings for request parameters.
 */
public class HttpQueryStringHandler {
  
  public static Map parseQueryString(String s, String encoding) throws Exception {
    
    Map map = new Hashtable();
    String encodingType = "UTF-8";
   
    // A blank or null encoding falls back to UTF-8; any other value is trimmed and upper-cased
    // before URLDecoder uses it.
    if(encoding != null && !"".equals(encoding.trim())){
      encodingType = encoding.trim().toUpperCase();
    }
    
    try {
      
      StringTokenizer st = new StringTokenizer(s, "&");
      
      while(st.hasMoreTokens()) {
        
        String tokenStr = st.nextToken();
        String[] vals = new String[1];
        
        int indx = tokenStr.indexOf("=");
        String name = "";
        String val = "";
        
        // A token with no "=" leaves vals[0] null, so "a&b=" maps "a" to {null} and "b" to {""}.
        if(indx == -1) { // there is no "=" => no param value; set name to tokenStr
          name = tokenStr;
        } else {
          name = tokenStr.substring(0,indx);
          if(indx != tokenStr.length()-1) {
            val = tokenStr.substring(indx+1, tokenStr.length());
          }
          vals[0] = URLDecoder.decode(val,encodingType);
        }
        
        if(!map.containsKey(name)) {
          map.put(name, vals);
        } else {
          // A repeated name appends, so "x=1&x=2" yields {"1","2"}.
          String[] sAry = (String[]) map.get(name);
          map.put(name, combineStringArrays(sAry,vals));
        }
      }
      
      return map;
      
    } catch (Exception e) {
      
      // Any failure, such as a null string, a bad percent escape or an unknown encoding, becomes
      // this generic exception and the cause is dropped.
      throw new Exception("Unable to parse query string");
    }
  }

  /**
   * Determines if string s is a query string.
   * TODO: This needs improvement
   */
  public static boolean isQueryString(String s, String encoding) {

    if(s == null) return false;

    try {

        if (s.startsWith("<?") || s.startsWith("< ?")) return false;

        parseQueryString(s,encoding);
        return true;

    } catch (Exception e) {

        return false;
    }
  }
                                                
  public static Map combineParameterMaps(Map map1, Map map2) {
    
    Set ks = map2.keySet();
    Iterator it = ks.iterator();
    
    while(it.hasNext()) {
      String key = (String) it.next();
      
      // map1 is changed and returned; a key found only in map2 shares map2's array.
      if(!map1.containsKey(key)) {
        map1.put(key, map2.get(key));
      } else {
        String[] strAry1 = (String[]) map1.get(key);
        String[] strAry2 = (String[]) map2.get(key);
        map1.put(key, combineStringArrays(strAry1,strAry2));
      }  
    }
    
    return map1;
  }
  
     
  public static String[] combineStringArrays(String[] strAry1, String[] strAry2) {
    
    // Both arrays must be non-null; the result keeps strAry1's values first, then strAry2's.
    String[] newStrAry = new String[strAry1.length + strAry2.length];
    int idx = 0;
    
    for(int i=0; i<strAry1.length; i++) {
        newStrAry[idx++] = strAry1[i];
    }
    
    for(int i=0; i<strAry2.length; i++) {
        newStrAry[idx++] = strAry2[i];
    }
    
    return newStrAry;
  }
  
  public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/HttpQueryStringHandler.java,v 1.6.6.1 2006/12/19 18:55:30 jdoe Exp $";

}
