package com.lorrovia.bpm.inbasket.util;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Container class for parameters which comprise a HTTP Request
* object recieved in a servlet.
*/

public class Request implements Serializable
{
   public static String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/Request.java,v 1.3.6.1 2006/12/19 18:52:29 devone Exp $";

   /** Raw (still encoded) parameter values by name */
   private Hashtable parameters = new Hashtable();

   /** Parameter names in the order parsed from the query string */
   private Vector paramNames = new Vector(30, 10);

   /** Original query_string sent by client */
   private String queryString = "";

  /**
   * Constructor -- accepts string of query parameters.
   *
   * @param query_string  Original query_string sent by client.
   */
   public Request(String query_string)
   {
      // query_string must not be null, since parseParameters calls length() on it.
      this.queryString = query_string;
      parseParameters(query_string);
   }


   /**
   * Returns the URL-decoded value of a parameter, or null if absent.
   */
   public String getParameter(String param)
   {
      String val = (String)parameters.get(param);

      if (val != null) {
         val = URLDecoder.decode(val);
      }
      return val;
   }


   /**
   * Sets a parameter/value into the embedded hashtable.  Assists in
   * subclassing to avoid a usage where the user must manually
   * parse the entire query string.
   */
   public void setParameter(String name, String value)
   {
      // getParameter decodes what is stored here, so the value should be URL-encoded. The name is
      // not added to getParameterNames().
      parameters.put(name, value);
   }


   /**
   * Returns the names of the parameters parsed from the query string.
   */
   public Enumeration getParameterNames()
   {
      return paramNames.elements();
   }


   /**
   * Returns encoded query string received during construction.
   */
   public String getQueryString()
   {
      return queryString;
   }


   /**
   * Splits the query string on '&' and stores each name=value pair.
   */
   private void parseParameters(String query)
   {
      String[]  paramString;
      String    tmpString;
      int       itemNumber;
      int       charNumber = 0;
      int       queryLen;

      queryLen = query.length();

      // An empty query string skips the loop and leaves no parameters.
      while (charNumber <= queryLen-1) {
         itemNumber = query.indexOf('&', charNumber);

         if (itemNumber == -1) {
            tmpString = query.substring(charNumber);
            charNumber = queryLen;
         }
         else {
            tmpString  = query.substring(charNumber, itemNumber);
            charNumber = itemNumber + 1;
         }

         itemNumber = tmpString.indexOf('=');

         // A pair without '=' is dropped. Only the first '=' splits, so "a=b=c" gives name "a" and
         // value "b=c".
         if (itemNumber != -1) {
            paramString = new String[2];
            paramString[0] = tmpString.substring(0, itemNumber);
            paramString[1] = tmpString.substring(itemNumber + 1);

            // A repeated name keeps its last value but appears once per occurrence in paramNames.
            // Names stay encoded; only values are decoded, in getParameter.
            parameters.put(paramString[0], paramString[1]);
            paramNames.add(paramString[0]);
         }
      }
   }
}
