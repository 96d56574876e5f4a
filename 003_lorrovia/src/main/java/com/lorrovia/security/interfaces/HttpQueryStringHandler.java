/*
 * Parses URL query strings into a map from each parameter name to a String array of its values. It
 * also merges such maps. parseQueryString does the splitting and decoding. isQueryString reuses it
 * as a validity test, and both merge helpers rely on combineStringArrays to append values for
 * repeated names. All methods are static and keep no state.
 */
package com.lorrovia.security.interfaces;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class manages query string processing
 * <p/>
 */

class HttpQueryStringHandler
{
    public final static String WhatStr = "@(#)$Header$";

    /**
     * Returns a Hashtable keyed by the raw name. For "a=1&b&a=%202" the result is a→["1"," 2"] and
     * b→[null]. Only values are URL-decoded, and a name with no "=" gets a one-element array
     * holding null.
     */
    public static Map parseQueryString(final String queryString, final String encoding)
        throws Exception
    {
        // Write a message to the trace if tracing is on.
        final SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        final boolean traceLogging = msgProducer.acceptsTrace(HttpQueryStringHandler.class.getName());
        if (traceLogging)
        {
            msgProducer.logTrace(
                    new Message(InterfaceMessages.class, InterfaceMessages.METHOD_ENTERED,
                                new Object[] {
                                    "parseQueryString", "none"}));
        }
        // The trace test runs before the null check, so a null query string is still logged.
        if (traceLogging)
        {
            final Message msg = new Message("queryStr received = " + queryString +
                                            ", charset encoding = " + encoding);
            msgProducer.logTrace(msg);
        }
        
        final Map map = new Hashtable ();
        String encodingType = "UTF-8";

        // A blank or null encoding falls back to UTF-8. Otherwise the name is trimmed and
        // upper-cased before URLDecoder sees it.
        if (encoding != null && !"".equals(encoding.trim()))
        {
            encodingType = encoding.trim().toUpperCase();
        }
        
        /* If the query string is null, we can just return an
         * empty map.
         */
        if (queryString == null) return map;
            
        // String.split drops trailing empty tokens, so "a=1&&" yields one token. An empty query
        // string still yields one empty name mapped to [null].
        final String[] tokens = queryString.split("&");
            
        try
        {
            for (final String tokenStr : tokens)
            {
                final String[] vals = new String[1];
                final int indx = tokenStr.indexOf("=");
                String name = "";
                String val = "";
                if (indx == -1) name = tokenStr;
                else
                {
                    name = tokenStr.substring(0, indx);
                    // With "=" as the last character, val stays "" and decodes to "", unlike the
                    // no-"=" case, which keeps null.
                    if (indx != tokenStr.length() - 1)
                        val = tokenStr.substring(indx + 1, tokenStr.length());
                    vals[0] = URLDecoder.decode( val, encodingType);
                }
                // A repeated name appends its value after the earlier ones, so the original order
                // is kept.
                if (!map.containsKey(name)) map.put(name, vals);
                else
                {
                    final String[] sAry = (String[])map.get(name);
                    map.put(name, combineStringArrays(sAry, vals));
                }
            }
            return map;
        }
        catch (final Exception e)
        {
            // Any failure, such as an unknown charset or a bad "%" escape, becomes this generic
            // Exception, and the original cause is not attached.
            throw new Exception("Unable to parse query string");
        }
    }
        
    /**
     * Returns false for null input and for text starting "<?" or "< ?". Otherwise it returns true
     * exactly when parseQueryString does not throw. The parsed map is discarded.
     */
    public static boolean isQueryString(final String queryString, final String encoding)
    {
        if (queryString == null) return false;
        try
        {
            if (queryString.startsWith("<?") || 
                queryString.startsWith("< ?"))
                return false;
            parseQueryString(queryString, encoding);
            return true;
        }
        catch (final Exception e)
        {}
        return false;
    }
    
    /**
     * Method to combine parameter maps. If the same parameter is found in both maps,
     * the String[] value will be concatenated.
     * 
     */
    public static Map combineParameterMaps(final Map map1, final Map map2)
    {
        final Set ks = map2.keySet();
        final Iterator it = ks.iterator();
        while (it.hasNext())
        {
            final String key = (String)it.next();
            if (!map1.containsKey(key)) map1.put(key, map2.get(key));
            else 
            {
                final String[] strAry1 = (String[])map1.get(key);
                final String[] strAry2 = (String[])map2.get(key);
                map1.put(key, combineStringArrays(strAry1, strAry2));
            }
        }
        return map1;
    }
    
    /**
     * Helper method to combine 2 arrays of Strings.
     */
    public static String[] combineStringArrays(final String[] strAry1, final String[] strAry2)
    {
        // Allocates the combined length, then copies the first array followed by the second. For
        // example, ["x"] and ["y","z"] give ["x","y","z"]. A null argument throws
        // NullPointerException on its length.
        final String[] newStrAry = new String[strAry1.length + strAry2.length];
        int idx = 0;
        for (int i = 0; i < strAry1.length; i++)
            newStrAry[idx++] = strAry1[i];
        for (int i = 0; i < strAry2.length; i++)
            newStrAry[idx++] = strAry2[i];
        return newStrAry;
    }
    
}
