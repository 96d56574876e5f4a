/*
 * Escapes and restores commas and equals signs in distinguished-name strings as a backslash
 * followed by the character's hex byte value, and can also double backslashes.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import java.io.UnsupportedEncodingException;

class Escaper
{

    public Escaper()
       {
       }
       
    /**
     * Each ',' becomes "\2c" and each '=' becomes "\3d". Only the first UTF-8 byte is used, which
     * covers both because each is one byte; other characters pass through unchanged.
     */
    public static String escape(String dn) throws java.io.UnsupportedEncodingException
       {
           StringBuffer retVal = new StringBuffer();
           
           for (int x=0;x<dn.length();x++)
              {
                  if ((dn.charAt(x) == ',') || (dn.charAt(x) == '='))
                     {
                         char ch = dn.charAt(x);
                         String str = new String(new char [] {ch});
                         byte [] bytes = str.getBytes("UTF-8");
                         String hex = Integer.toHexString(bytes[0]);
                         retVal.append("\\").append(hex);
                     }
                  else
                     {
                         retVal.append(dn.charAt(x));
                     }
              }
   
            return retVal.toString();
      }
      
      
    /**
     * Reverses escape by reading the two characters after each backslash as one hex byte, so
     * "a\3db" gives "a=b". Every backslash is handled this way: one with fewer than two following
     * characters throws StringIndexOutOfBoundsException, and non-hex digits throw
     * NumberFormatException.
     */
    public static String deescape(String dn) throws java.io.UnsupportedEncodingException
       {
           StringBuffer retVal = new StringBuffer();
           
           for (int x=0; x<dn.length(); x++)
              {
                  if (dn.charAt(x) == '\\')
                     {
                         String hex = dn.substring(x+1, x+3);
                         byte value = (byte)Integer.parseInt(hex, 16);
                         String decoded = new String(new byte[]{value}, "UTF-8");
                         retVal.append(decoded);
                        x += 2;
                     }
                  else
                     {
                         retVal.append(dn.charAt(x));
                     }
              }
   
            return retVal.toString();
      }
      

    /**
     * Doubles every backslash, so a\b becomes a\\b; other characters are kept unchanged.
     */
    public static String escapeescape(String dn)
       {
           StringBuffer retVal = new StringBuffer();
           
           for (int x=0;x<dn.length();x++)
              {
                  if (dn.charAt(x) == '\\')
                     {
                      retVal.append("\\").append(dn.charAt(x));
                      }
                  else
                      retVal.append(dn.charAt(x));
              }
    
           return retVal.toString();
       }
}
