package com.lorrovia.bpm.inbasket.util;

import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
* This is a utility class that contains several helper methods.
*/
public class Util
{
	public static String version =
	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/Util.java,v 1.3.6.1 2006/12/19 18:52:30 devone Exp $";
   static final String CDATA_BEGIN = "<![CDATA[";
   static final String CDATA_END = "]]>";

   /**
   * Splits a string into its component paths
   *
   * @param   path    the string containing the path information
   *          delim   the pathname delimiter, typically '/'
   *
   * @return  Vector of each path segment.
   */
   private static Vector split(String path, String delim)
   {
      Vector p = new Vector();
      int q;
      boolean flag = true;

		while (flag) {
			// Adjacent delimiters yield an empty segment, and a string without the delimiter
			// yields a single element. path must not be null.
			q = path.indexOf(delim);

			if (q >= 0) {
				p.addElement(path.substring(0, q));
				path = path.substring(q + delim.length());
			}
			else {
				p.addElement(path);
				 flag = false;
			}
      }
      return p;
   }


   /**
   * Replaces each space in a string with "%20".
   * Useful when passing a string in an anchor/a-href
   * on a URL/GET request.
   *
   * @param   incoming_str     String to be processed.
   *
   * @return  Result string.
   */
   public static  String escape(String incoming_str)
   {
      StringBuffer  rc = new StringBuffer(0);
      // Only spaces are replaced: "a b c" becomes "a%20b%20c", and "" comes back as "".
      Vector        paths = split(incoming_str, " ");
      int           pathsize = paths.size();

      for (int i = 0; i < pathsize; i++)
      {
        if (i == 0 ) {
         rc.append( (String)paths.elementAt(i));
        }
        else {
          rc.append("%20");
          rc.append( (String)paths.elementAt(i) );

        }
      }
      return rc.toString();
   }


   /**
   * Replaces XML special characters with their entity references.
   *
   * @param s String to be XML-encoded.
   *
   * @return String whose &amp;, ', &gt;, &lt; and " characters have been
   *              replaced by their entity references.
   */
   public static String encodeXML(String s)
   {
      StringBuffer sb = new StringBuffer();
      char character;

      StringCharacterIterator iterator = new StringCharacterIterator(s);

      for (character = iterator.first(); character != StringCharacterIterator.DONE; character = iterator.next())
      {
         String htmlWord = null;

         // '&' is replaced too, so text that is already encoded gets encoded again: "&lt;" becomes
         // "&amp;lt;".
         if (character == '&') {
            htmlWord = "&amp;";
         }
         else if (character == '\'') {
            htmlWord = "&apos;";
         }
         else if (character == '>') {
            htmlWord = "&gt;";
         }
         else if (character == '<') {
            htmlWord = "&lt;";
         }
         else if (character == '\"') {
            htmlWord = "&quot;";
         }

			if (htmlWord == null) {
				sb.append(character);
			}
			else {
				sb.append(htmlWord);
			}
      }
      return sb.toString();
	}

   /**
	*  Get the corresponding message from the properties file.
	**/
	public static String getInternationMessage( String key)
	{
		ResourceBundle rb = null;
		try {
			// Looks up InbasketServlet bundles for the JVM default locale, not the client's.
			rb = ResourceBundle.getBundle( "InbasketServlet", Locale.getDefault() );
		} catch (Exception e) {
			// A missing bundle returns an error text instead of throwing.
			return "Error : Resource Bundle -- InbasketServlet_"+Locale.getDefault().getLanguage()+".properties not found in classpath";
		}
		 // A key missing from the bundle throws MissingResourceException.
		 return rb.getString(key);
	}

	public static String addCData( String text)
	{
           StringBuffer temp = new StringBuffer();

           // null is wrapped as an empty CDATA section rather than as the text "null".
           if (text == null) {
             text = "";
           }
           temp.append(CDATA_BEGIN).append(text).append(CDATA_END);

           return temp.toString();
	}


} //end class
