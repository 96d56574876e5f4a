/*
 * Loads a locale-specific resource bundle once at construction and fills its message patterns with
 * caller values through MessageFormat. getExpandedResource returns a missing key as an error
 * string instead of throwing it, and toString lists every key with its value.
 */
package com.lorrovia.security.common;

import com.lorrovia.lawsec.util.ArrayMethods;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class FormattedResource
{
    public FormattedResource(String resStr, Locale locale)
        throws MissingResourceException
    {
        // getBundle throws MissingResourceException when no bundle matches resStr for the locale,
        // so a constructed object always holds a bundle.
        _msgBundle = ResourceBundle.getBundle(resStr, locale);
    }

    public String getExpandedResource(String resIdent, String[] expVal)
    {
    	Object resString = null;

        if (_msgBundle == null)
            return "Error: Encountered empty resource bundle";

        try
        {
            resString = _msgBundle.getObject(resIdent);
            if (resString == null)
                throw new MissingResourceException("Got null resource from bundle", "", resIdent);
        }
        catch (java.util.MissingResourceException e)
        {
            return "Error getting resource string for " + getAsErrorSubstring(resIdent, expVal) +
                    ". Message: " + e.toString();
        }

        // The resource must be a String pattern; for example, the pattern "Missing {0}" with
        // expVal {"id"} yields "Missing id".
        MessageFormat msgObj = new MessageFormat((String) resString);
        return msgObj.format(ArrayMethods.toObjectArray(expVal));
    }

    private String getAsErrorSubstring(String resIdent, String[] expVal)
    {
    	return "identifier " + ((resIdent == null) ? "*NULL*" : resIdent) +
    		", values " + StringMethods.toString("{", expVal, ", ", "}");
    }

    public String toString()
    {
        if (_msgBundle == null)
            return "Resource bundle is null";

        StringBuffer tmpBuf = new StringBuffer();
        Enumeration enum1 = _msgBundle.getKeys();
        tmpBuf.append("Bundle contains:");
        while (enum1.hasMoreElements())
        {
            String tmpKey = (String) enum1.nextElement();
            // Requires every value in the bundle to be a String; a value of another type makes
            // this cast throw.
            String resForKey = (String) _msgBundle.getObject(tmpKey);
            tmpBuf.append("\n" + tmpKey + "=" + resForKey);
        }
        return tmpBuf.toString(); 
    }

    private ResourceBundle _msgBundle = null;
}
