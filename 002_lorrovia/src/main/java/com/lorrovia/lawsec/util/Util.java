package com.lorrovia.lawsec.util;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 I/O utility functions for performing gather scatter 
 type IO operations.
*/
public class Util
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/Util.java,v 1.18.6.1.2.4 2009/06/03 17:08:33 devuser Exp $";

    /**
     * Operation codes. Their values overlap the result codes below, so a number means something
     * only alongside which group it came from.
     */
    public static final int UNKNOWN_OP    = -1;
    public static final int INQUIRE       = 1;
    public static final int CHANGE        = 2;
    public static final int ADD           = 3;
    public static final int DELETE        = 4;
    /**
     * Result codes returned alongside the operation codes above.
     */
    public static final int SUCCESS       = 0;
    public static final int ERROR         = 1;
    public static final int FOUND         = 2;
    public static final int NOT_FOUND     = 3;
    public static final int ACCESS_DENIED = 4;
    public static final int FULL_ACCESS = 5;
    public static final int RESTRICTED_ACCESS = 6;
    public static final int FOUND_WITH_ATTRNAMES = 7;
    public static final int ACCESS_UNDEFINED = 8;
    public static final int ACCESS_DEFINED = 9;
    public static final int INCORRECT_ATTR_LIST = 10;
    
    /**
     * Writes a msgBuf to the specified stream with a 4byte size.
     */
    public static void writeMsg(DataOutputStream output, byte[] msg) 
    throws IOException
    {
        // DataOutputStream writes the length as four bytes, high byte first, which is the prefix
        // readMsg(DataInputStream) expects.
        output.writeInt(msg.length);
        output.write(msg, 0, msg.length);
        output.flush();
    }

    /**
     * Writes the specified size to the stream as a four byte integer.
     */
    public static void appendSize(DataOutputStream output, int size)
    throws IOException
    {
        // Together, appendSize, appendMsg and flushOutput produce the same framing as writeMsg,
        // one piece at a time. The size written must equal the bytes appended afterward.
        output.writeInt(size);
    }

    /**
     * Appends the msgBuf to the stream specified
     */
    public static void appendMsg(DataOutputStream output, byte[] msg)
    throws IOException
    {
        output.write(msg, 0, msg.length);
    }

    /**
     * Flushes the stream specified
     */
    public static void flushOutput(DataOutputStream output)
    throws IOException
    {
        output.flush();
    }

    /**
     * Reads the first four byte from the stream specified and 
     * returns as an integer.
     */
    public static int readSize(DataInputStream inStream) 
    throws IOException
    {
        // DataInputStream raises EOFException if fewer than four bytes remain.
        return inStream.readInt();
    }

    /**
     * Reads the specified number of bytes from the stream. Can 
     * be used iteratively.
     *
     */
    public static byte [] readMsg(DataInputStream inStream, int max) 
    throws IOException
    {
        byte [] buf = new byte[max];
        // A single read may return fewer than max bytes, and the result is trimmed to the count
        // read. Null means end of stream or a max of 0.
        int numRead = inStream.read(buf, 0, max);
        if (numRead <= 0)
        {
            return null;
        }
        byte [] bufRes = new byte[numRead];
        System.arraycopy(buf, 0, bufRes, 0, numRead);
        return bufRes;
    }

    /**
     * Assumes that the first four bytes contain the record size
     * and reads an input record. Has to be called sequentially.
     * To be used if the created message buffer is not split.
     *
     * @param inStream the stream to read the record from
     */
    public static byte [] readMsg(DataInputStream inStream)
    throws IOException
    {
        int size = inStream.readInt();
        // A negative prefix is rejected before any allocation, since new byte[] with a negative
        // length would fail with a less telling error.
        if (size < 0)
        {
            throw new IOException("Invalid record size: " + size);
        }
        // The buffer grows with the data actually received, so the
        // record size alone never decides how much memory is taken.
        byte [] buf = new byte[Math.min(size, 8192)];
        int total = 0;
        while (total < size)
        {
            if (total == buf.length)
            {
                // Widened to long because doubling a length above 2^30 would overflow int. The cap
                // at size keeps the result within int range.
                int newLen = (int) Math.min((long) size, (long) buf.length * 2);
                byte [] bigger = new byte[newLen];
                System.arraycopy(buf, 0, bigger, 0, total);
                buf = bigger;
            }
            int numRead = inStream.read(buf, total, buf.length - total);
            // A stream that ends before size bytes arrive raises EOFException, so a partial record
            // is never returned.
            if (numRead < 0)
            {
                throw new EOFException();
            }
            total += numRead;
        }
        return buf;
    }


    /**
     * Returns a shallow copy of a Hashtable which copies both 
     * the keys and values of the passed on Hashtable anc creates 
     * a new Hashtable storing those values.
     * If the Hashtable is null or empty, returns null.
     */
    public static Object copyShallow(Hashtable copyFor)
    {
        // Keys and values are shared with the source table, not duplicated. An empty table yields
        // null rather than an empty one.
        if( copyFor != null && copyFor.size() > 0 ){
            Hashtable copyHash = new Hashtable(copyFor.size());
            Enumeration tmpEnum = copyFor.keys();
            Object tmpKey = null;
            while( tmpEnum.hasMoreElements() ){
                tmpKey = tmpEnum.nextElement();
                copyHash.put( tmpKey, copyFor.get(tmpKey) );
            }
            return copyHash;
        }
        return null;
    }
    
    /**
     * Returns a shallow copy of a Vector which copies all the 
     * elements of the passed on Vector. <br>
     * If the Vector is null or empty, returns null.
     */
    public static Object copyShallow(Vector copyFor)
    {
        // Elements are shared with the source Vector, and an empty Vector yields null.
        if( copyFor != null && copyFor.size() > 0 ){
            Vector copyVector = new Vector(copyFor.size());
            Enumeration tmpEnum = copyFor.elements();
            while( tmpEnum.hasMoreElements() ){
                copyVector.addElement(tmpEnum.nextElement());
            }
            return copyVector;
        }
        return null;
    }

    /**
     * Get the exception details of the exception including the 
     * the stack trace calls.
     *
     * @param e the Exception object whose details you want.
     * @return the full exception description
     */
    public static String getExceptionDetails(Exception e)
    {
        StringWriter swError = new StringWriter();
        e.printStackTrace(new PrintWriter(swError));
        return e.toString()+"\nStack Trace : "+ swError.toString();
    }


    /** 
     * Replaces the occurrences of a string withStr in fromStr with
     * replaceStr. <br>
     * Returns a new String, the original is left untouched.
     *@param fromStr The original String.
     *@param withStr occurence of which need to be replaced in 
                         fromStr
     *@param replaceStr replacement string for the occurrences
                         of withStr in fromStr
     *@return String The string with new replacements
     */
    public static String replace(String fromStr, 
                                 String withStr, 
                                 String replaceStr)
    {
        // Null or blank input is returned as is, without searching.
        if(fromStr == null || fromStr.trim().equals("") )
            return fromStr;
        StringBuffer tmpBuf = new StringBuffer( fromStr.length());
        int strLen = withStr.length();
        int idx = fromStr.indexOf(withStr);
        int prevIdx = 0;        // Previous begin index.
        while (idx != -1)
        {
            tmpBuf.append(fromStr.substring(prevIdx, idx));
            tmpBuf.append(replaceStr);
            prevIdx = idx + strLen;
            idx = fromStr.indexOf(withStr, prevIdx);
        }
        // prevIdx stays 0 only when no match occurred, so the same instance is returned unchanged.
        if( prevIdx != 0 )
        {
            tmpBuf.append(fromStr.substring(prevIdx));
            return tmpBuf.toString();
        }
        return fromStr;
    }
    
    /**
     * Strips the character if it is both at the beginning and the end.
     * Returns a new String, the original is left untouched.
     */
    public static String stripBoundingChar(String val, 
                                   char   thisChar, 
                                   boolean fTrim)
    {
        if( val == null || val.equals("") )
            return val;
        String trimmedVal = null;
        if(fTrim)
        {
            trimmedVal = val.trim();
        }
        else
        {
            trimmedVal = val;
        }
        // Length above 1 keeps a lone bounding character from being stripped into nothing. With
        // fTrim set, the result is trimmed even when nothing is stripped.
        if( trimmedVal.length() > 1 &&
            trimmedVal.charAt(0) == thisChar && 
            trimmedVal.charAt(trimmedVal.length() - 1) == thisChar )
        {
            trimmedVal = trimmedVal.substring(1, trimmedVal.length()-1);
        }
        return trimmedVal;
    }

    /**
     * Finds and strips leading occurrences of the stripChar.
     * Returns "0" if nothing else is left.
     */
    public static String stripLeading(String fromStr, 
                                      char stripChar)
    {
        if(fromStr == null || fromStr.equals("") )
            return fromStr;
        int index = 0;
        while((index < fromStr.length()) 
              && (fromStr.charAt(index) == stripChar))
            index++;
        // Example: "00120" with '0' gives "120", and "000" gives "0".
        if (index == fromStr.length())
            return "0";
        return fromStr.substring(index);
    }

    public static String padStringAndUpperCase(int start, 
                                               int paddedSize, 
                                               String trimmedString)
    {
        StringBuffer aStringBuffer = new StringBuffer();
        for (int i = 0; i < paddedSize; i++)
        {
            aStringBuffer.append(" ");
        }
        // The range from start to paddedSize is replaced, not overlaid, so only the leading spaces
        // remain. Example: start 2, paddedSize 6, "ab" gives "  AB", length 4. A start above
        // paddedSize throws StringIndexOutOfBoundsException.
        aStringBuffer.replace(start, paddedSize, trimmedString);
        return aStringBuffer.toString().toUpperCase();
    }
    
    /**
     * Copies a String array into an Object array.
     * Returns null if the String array is null.
     */
    public static Object[] toObjectArray(String[] strArr)
    {
        // An empty array gives an empty array, unlike toObjectArray(Vector), which returns null
        // for an empty Vector.
        if( strArr == null )
            return null;
        Object[] objArr = new Object[strArr.length];
        for( int i = 0; i < strArr.length; ++i )
            objArr[i] = strArr[i];
        return objArr;
    }

    /**
     * Converts a vector of objects to a String array
     * Returns null if the vector is null or empty.
     */
    public static String[] toStrArray(Vector vectorList)
    throws LocalizedException
    {
        if( vectorList != null && vectorList.size() > 0 ){
            String[] strArr = new String[vectorList.size()];
            int curStrIdx = 0;
            Enumeration strEnum = vectorList.elements();
            while( strEnum.hasMoreElements() ){
                try{
                    // Null elements stay null in the array, since casting null succeeds. Any other
                    // non-String raises BAD_CAST.
                    strArr[curStrIdx] = (String)strEnum.nextElement();
                    curStrIdx++;
                }
                catch(ClassCastException e)
                {
                    throw  
                        new LawsonUtilException("BAD_CAST", 
                                                new String[]{ "Object",
                                                              "String"} );
                }
            }
            return strArr;
        }
        return null;
    }
    /**
     * Converts a map of objects to a String array
     * Returns null if the map is null or empty.
     */
    public static String[] toStrArray(Map map, String sep)
    {
       if (map != null && map.size() > 0)
       {
          if (sep == null)
             sep = "=";
          String[] strArr = new String[map.size()];
          int curStrIdx = 0;
          Iterator iterator = map.keySet().iterator();
          while (iterator.hasNext()) 
          {
              Object key = iterator.next();
              // A null map value appears as the text "null". Example: {a=1} with a null sep gives
              // "a=1". Order follows the map's key iteration.
              strArr[curStrIdx++] = "" + key.toString() + sep + map.get(key);
          }
          return strArr;
       }
       return null;     
    }
    
    
    /**
     * Converts a String array into a single string.
     * Always prepends the first element with beginStr, and
     * appends the last element with endStr.
     * Null beginStr, separator or endStr fields are left out.
     * Null elements are converted to empty strings.
     */
    public static String toString
            (String   beginStr, 
             String[] val, 
             String   separator, 
             String   endStr )
    {
        StringBuffer tmpBuf = new StringBuffer();
        if( beginStr != null )
            tmpBuf.append(beginStr);
        if( val != null && val.length > 0 )
        {
            // Example: "[", {"a",null,"b"}, ",", "]" gives "[a,,b]".
            for( int i = 0; i < val.length; ++i )
            {
                if( (i != 0) && (separator != null) )
                    tmpBuf.append(separator);
                tmpBuf.append( (val[i] == null)?"":val[i] );
            }
        }
        if( endStr != null )
            tmpBuf.append(endStr);
        return tmpBuf.toString();
    }

    /**
     * Converts a Set into a single string.
     * Always prepends the first element with beginStr, and
     * appends the last element with endStr.
     * Null beginStr, separator or endStr fields are left out.
     */
    public static String toString
            (String   beginStr, 
             Set      valSet, 
             String   separator, 
             String   endStr )
    {
        StringBuffer tmpBuf = new StringBuffer();
        if( beginStr != null )
            tmpBuf.append(beginStr);
        if( valSet != null )
        {
            int i = 0;
            Iterator itar = valSet.iterator();
            // Element order follows the set's iterator. An empty or null set gives just beginStr
            // and endStr.
            while (itar.hasNext()) 
            {
                Object o = itar.next();
                if( (i != 0) && (separator != null) )
                    tmpBuf.append(separator);
                tmpBuf.append( o.toString() );
                ++i;
            }
        }
        if( endStr != null )
           tmpBuf.append(endStr);
        return tmpBuf.toString();
    }

    /**
     * Converts string arrays of pairs of values, into a single string.
     * Always prepends the first element with beginStr, and
     * appends the last element with endStr.
     * Null beginStr, separator or endStr fields are left out.
     * Only as many pairs as the shorter array holds are used.
     */
    public static String toString
            (String   beginStr, 
             String[] prop, 
             String[] val, 
             String   propSeperator, 
             String   pairSeperator, 
             String   endStr )
    {
        StringBuffer tmpBuf = new StringBuffer();
        if( beginStr != null )
            tmpBuf.append(beginStr);
        if( val != null && val.length > 0 && 
            prop != null && prop.length > 0)
        {
            // Example: prop {"x","y"}, val {"1","2","3"}, "=", ";" gives "x=1;y=2".
            int minCount = Math.min(val.length, prop.length);
            for( int i = 0; i < minCount; ++i )
            {
                if( (i != 0) && (pairSeperator != null) )
                    tmpBuf.append(pairSeperator);
                tmpBuf.append( (prop[i] == null)?"":prop[i] );
                if( propSeperator != null )
                    tmpBuf.append(propSeperator);
                tmpBuf.append( (val[i] == null)?"":val[i] );
            }
        }
        if( endStr != null )
            tmpBuf.append(endStr);
        return tmpBuf.toString();
    }

    /**
     * Splits a String into tokens and creates a String array
     * of those tokens. Also if the fTrimTokens is set to true, 
     * then all the tokens are trimmed to remove all leading and 
     * trailing spaces.
     *
     * @param strList The unsplit String
     * @param seperator character delimiting the different entities in the String
     * @param fTrimTokens if true, trims all the extracted tokens.
     */
    public static String[] toStrArray(String strList, 
                                      char   seperator, 
                                      boolean fTrimTokens)
    throws LocalizedException
    {
        if( strList == null )
            throw 
                new LawsonUtilException("BADARG", 
                                        new String[]{"strList=null"});
        // Without a separator the whole string is one element, including an empty string.
        if( strList.indexOf(seperator) == -1 )
            return new String[]{ fTrimTokens ? strList.trim() : strList };
        // StringTokenizer skips empty tokens. "a,,b" gives {"a","b"}, and "," alone gives an empty
        // array. This differs from convertToStringArray, which keeps empties unless told to ignore
        // them.
        StringTokenizer strTok = 
            new StringTokenizer( strList, String.valueOf(seperator) );
        String[] tmpArr = new String[strTok.countTokens()];
        int i = 0;
        while( strTok.hasMoreElements() )
        {
            tmpArr[i] = (String)(strTok.nextElement());
            if( fTrimTokens )
                tmpArr[i] = tmpArr[i].trim();
            ++i;
        }
        return tmpArr;
    }

    /**
     * Casts all the objects in an Object array into a String array.
     * Null objects stay null; an object which is not a String
     * causes a BAD_CAST exception.
     */
    public static String[] toStrArray(Object[] tmpArr) 
    throws LocalizedException
    {
        if( tmpArr == null )
            return null;
        String[] strArr = new String[tmpArr.length];
        for(int i = 0; i < tmpArr.length; ){
            try{
                strArr[i] = (String)tmpArr[i];
                ++i;
            }
            catch(ClassCastException e){
                throw  new LawsonUtilException("BAD_CAST", 
                                               new String[]{ "Object",
                                                             "String"} );
            }
        }
        return strArr;
    }
    /**
     * Returns the Locale object for the specified String which needs
     * to be in the format <language><seperator><country>[<seperator>
     * <varient>], language and country are required.
     * <br>
     */
    public static Locale getLocale(String localeStr, char seperator)
    throws LocalizedException
    {
        // Example: "en_US" with '_' gives language "en" and country "US". Fewer than two tokens
        // raises BAD_LOCALE, and tokens after the third are ignored.
        StringTokenizer tokenizer = 
            new StringTokenizer(localeStr, ""+seperator);
        if( !tokenizer.hasMoreTokens() )
            throw new LawsonConfigurationException("BAD_LOCALE",
                                                   new String[]{localeStr});
        String language = tokenizer.nextToken();
        if( !tokenizer.hasMoreTokens() )
            throw new LawsonConfigurationException("BAD_LOCALE",
                                                   new String[]{localeStr});
        String country = tokenizer.nextToken();
        if( !tokenizer.hasMoreTokens() )
            return new Locale(language, country);
        String varient = tokenizer.nextToken();
        return new Locale(language, country, varient);
    }
    

    /**
     * Removes the quotes(") that surround a String value.
     * The quotes are not stripped if not in pairs.
     * Returns a new String, the original is left untouched.
     */
    public static String unQuote(String val)
    {
        // Example: " \"abc\" " gives "abc", while "\"abc" stays "\"abc" after trimming.
        return stripBoundingChar(val, '"', true);
    }


    /**
     * Gets the Object array for all elements of the Vector.
     */
    public static Object[] toObjectArray(Vector fromVector)
    {
        // An empty Vector gives null rather than an empty array.
        if( fromVector == null || fromVector.size() < 1 )
            return null;
        Object[] objArr = new Object[fromVector.size()];
        Enumeration myEnum = fromVector.elements();
        int i = 0;
        while( myEnum.hasMoreElements() )
        {
            objArr[i] = myEnum.nextElement();
            ++i;
        }
        return objArr;
    }

    public static String getStringOf( char thisChar, int length ){
        // If a length below 1 is specified, return a empty string.
        if( length < 1 )
            return "";
        // In all other cases return a String of the mentioned length
        // with the character.
        char[] tmpCharArr = new char[length];
        // Example: ('*', 3) gives "***".
        for(int i=0; i < length; ++i)
            tmpCharArr[i] = thisChar;
        return new String(tmpCharArr);
    }
    
    /**
     * Converts a Hashtable into an array of Strings by combining the
     * keys and the values with the passed in seperator.
     * If the seperator is null, only the values are used.
     */
    public static String[] asPropertyList( Hashtable table, String seperator )
    {
        if(table == null)
            return null;
        if( table.size() < 1 )
            return null;
        String key = null;
        Object tmpObj = null;
        String tmpStr = null;
        String[] result = new String[table.size()];
        Enumeration allKeys = table.keys();
        int i = 0;
        while( allKeys.hasMoreElements() )
        {
            // Keys must be Strings because of the cast. Example: {"a"->1} with "=" gives "a=1",
            // and with a null seperator gives "1".
            key = (String)(allKeys.nextElement());
            tmpObj = table.get(key);
            if( seperator != null )
            {
                result[i] = key + seperator;
            }
            if( tmpObj != null )
            {
                tmpStr = tmpObj.toString();
                if( seperator != null )
                {
                    result[i] = result[i] + tmpStr;
                }
                else
                {
                    result[i] = tmpStr;
                }
            }
            ++i;
        }
        return result;
    }

    /** Return the Document as a String */
    public static String toXMLString( org.w3c.dom.Document document, 
                                      String encoding) 
    throws LocalizedException 
    {
        DOMSource dsrc = new DOMSource( document );
        StringWriter stringOut = new StringWriter();
        // Used when encoding is null.
        String myencoding = "ISO-8859-1";
        if (encoding !=null)
           myencoding = encoding;
        StreamResult sr = new StreamResult(stringOut);
        try
        {

            // TransformerFactory.newInstance looks up its implementation through the context class
            // loader. It is pointed at this class's loader only for that lookup and restored in
            // the finally block. When no context loader is set, nothing is swapped.
            ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
            if (savedClassLoader != null)
                Thread.currentThread().setContextClassLoader(Util.class.getClassLoader());
            TransformerFactory tf = null;
            Transformer t = null;
            try
            {
                tf = TransformerFactory.newInstance();
            } 
            catch (Exception spe)
            {
                throw new LSFSecurityAuthenException("XML_PARSE", new String[]{Util.getExceptionDetails(spe)});
            }
            finally 
            {
                if (savedClassLoader != null)
                Thread.currentThread().setContextClassLoader(savedClassLoader);
            }
            // Any failure from here on, including the XML_PARSE exception above, ends up as
            // EXCEPTION_STREAM_IO from the outer catch.
            t = tf.newTransformer();
            t.setOutputProperty(OutputKeys.METHOD, "xml");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // Output goes to a StringWriter, so the encoding only names the XML declaration; no
            // bytes are encoded here.
            t.setOutputProperty(OutputKeys.ENCODING, myencoding);
            t.transform(dsrc, sr);
        } 
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new LawsonUtilException("EXCEPTION_STREAM_IO", new String[]{"(XMLSerializer failed)"} );
        }
        return stringOut.toString();
   }
   
   
    /**
     * An empty or null old value means the attribute is absent, so it is added; otherwise it is
     * replaced. An empty or null new value is stored as a single space " " rather than an empty
     * attribute. Synchronized on Util.class, so calls are serialised across all threads.
     */
    public static synchronized ModificationItem getModificationItemType(String oldValue, String newValue,
            String attrname)
    {
        ModificationItem mod = null;
        if (oldValue == null || oldValue.equalsIgnoreCase(""))
        {
            if (newValue == null || newValue.equalsIgnoreCase(""))                        
                mod = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(attrname, " "));
            else
               mod = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(attrname, newValue));
        }
        else
        {
          if (newValue == null || newValue.equalsIgnoreCase(""))
             mod = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(attrname, " "));  
          else
             mod = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(attrname, newValue));
        }
        return mod;
    }
    
    
    
    /**
     * Splits the String with the specified character as the separator
     * and converts them into a HashSet of Strings.
     * If a already existing HashSet, keeps adding to it and 
     * returns it.
     * 
     * @param accList String containing the delimited tokens
     * @param sepChar the delimiter character
     * @param tmpHash null to create one, else the existing one.
     * @param fIgnoreEmpty only add non-blank values if set to true.
     * @param fTrim trim all the tokens to remove whitespace.
     */
    public static HashSet convertToSet( String accList, 
                                        char sepChar, 
                                        HashSet tmpHash, 
                                        boolean fIgnoreEmpty,
                                        boolean fTrim )
    {
        // The set passed in is filled in place and returned, and duplicates collapse. Example: "a,
        // b,,a" with ',', fIgnoreEmpty and fTrim gives {"a","b"}.
        tmpHash = tmpHash == null?new HashSet():tmpHash;
        if(accList == null)
            return tmpHash;
        if( accList.equals("") )
        {
            if( !fIgnoreEmpty )
            {
                // An empty accList that is not ignored adds the empty string itself as a member.
                tmpHash.add( fTrim?accList.trim():accList );
            }
            return tmpHash;
        }
        int begIdx = 0;
        int endIdx = accList.indexOf(sepChar);
        String tmpStr = null;
        while( endIdx != -1 )
        {
            tmpStr = accList.substring(begIdx, endIdx);
            if( fTrim )
                tmpStr = tmpStr.trim();
            // Blankness is judged on the trimmed token even when fTrim is false, which decides
            // whether the token is skipped.
            if( tmpStr.trim().equals("") && fIgnoreEmpty){
                begIdx = endIdx + 1;
                endIdx = accList.indexOf(sepChar, begIdx);
                continue;
            }
            tmpHash.add( tmpStr );
            begIdx = endIdx + 1;
            endIdx = accList.indexOf(sepChar, begIdx);
        }
        tmpStr = accList.substring(begIdx);
        if( fTrim )
            tmpStr = tmpStr.trim();
        if( tmpStr.trim().equals("") && fIgnoreEmpty)
        {
            return tmpHash;
        }
        tmpHash.add( tmpStr );
        return tmpHash;
    }

    /**
     * Splits the String with the specified String as the separator
     * and converts them into a String array.
     * 
     * @param str String containing the delimited tokens
     * @param sepString the delimiter String
     * @param tmpArr returned when str is null, or filled when str is
     *               an empty string that is not ignored.
     * @param fIgnoreEmpty only add non-blank values if set to true.
     * @param fTrim trim all the tokens to remove whitespace.
     */
    public static String[] convertToStringArray( String str, 
                                                 String sepString, 
                                                 String[] tmpArr, 
                                                 boolean fIgnoreEmpty,
                                                 boolean fTrim )
    {
        // The tmpArr argument is only used when str is null or is an empty string that is kept. In
        // every other case a new array is built.
        ArrayList tmpArr1 = new ArrayList();
        if(str == null)
            return tmpArr==null ? new String[0] : tmpArr;
        if( str.equals("") && !fIgnoreEmpty)
        {
            if( tmpArr == null )
            {
                tmpArr = new String[1];
                tmpArr[0] = fTrim?str.trim():str;
                return tmpArr;
            }
            // This overwrites the first slot of the caller's array, so a non-null tmpArr needs at
            // least one element. An empty array throws ArrayIndexOutOfBoundsException.
            tmpArr[0] = fTrim?str.trim():str;
            return tmpArr;
        }
        int begIdx = 0;
        // Example: "a::b::" with "::" and fIgnoreEmpty true gives {"a","b"}. With fIgnoreEmpty
        // false it gives {"a","b",""}.
        int endIdx = str.indexOf(sepString);
        String tmpStr = null;
        int i=0;
        while( endIdx != -1 )
        {
            tmpStr = str.substring(begIdx, endIdx);
            if( fTrim )
                tmpStr = tmpStr.trim();
            // The blank test trims even when fTrim is false, so "  " is skipped when empties are
            // ignored but kept untrimmed otherwise.
            if( tmpStr.trim().equals("") && fIgnoreEmpty )
            {
                begIdx = endIdx + sepString.length();
                endIdx = str.indexOf(sepString, begIdx);
                continue;
            }
            tmpArr1.add( i++, tmpStr );
            begIdx = endIdx + sepString.length();
            endIdx = str.indexOf(sepString, begIdx);
        }
        tmpStr = str.substring(begIdx);
        if( fTrim )
            tmpStr = tmpStr.trim();
        if( !tmpStr.trim().equals("") || !fIgnoreEmpty )
        {
            tmpArr1.add( i, tmpStr );
        }
          
        int size = tmpArr1.size();
        String [] result = new String[size];
        for (i=0; i < size; i++)
           result [i] = (String) tmpArr1.get(i);
        
        return result;
    }    
   
    
    /**
     * Converts an array of string into a comma separated string
     * @param vals contains string elements
     * @return String -- comma separated string
     */
    public static String convertToCSVString(String[] vals)
    {
        StringBuffer sb = new StringBuffer("");
        // Values are joined without quoting, so a comma inside a value is indistinguishable from a
        // separator. A null element appears as "null". An empty array gives "".
        if (vals.length > 0) 
        {
            sb.append(vals[0]);
            for (int i = 1; i < vals.length; i++) 
            {
                sb.append(",");
                sb.append(vals[i]);
            }
        }
        return sb.toString();
    }

	    /**
	     * Compares two String arrays. If the arrays have different length, it always returns false.
	     * @param s1 the first String array
	     * @param s2 the second String array
	     * @param l the length of the string arrays. It may be lower than the length of either arrays but it can't be higher
	     * @return true if the arrays are identical
	     */
	    public static boolean equals(String [] s1, String [] s2, int l)
	    {
	        // Arrays of different lengths are unequal even when l is smaller than both. An l above
	        // the length also returns false, and only the first l elements are compared.
	        if (s1.length != s2.length || s1.length < l)
	            return false;
			for (int i=0; i<l; i++)
			{
				// Two null elements count as equal. A non-null s1 element against a null s2
				// element fails in equals.
				if (s1[i] == null && s2[i] == null)
					continue;
				if (s1[i] == null && s2[i] != null)
					return false;
				if (!s1[i].equals(s2[i]))
					return false;
			}
	        return true;
	    }  
	    
	    public static void validateSecClassName(String name) throws LocalizedException
	    {
	    	// Null or empty names are accepted without checks, unlike validateProfileName. The
	    	// length is checked after trimming, so "  ABC  " passes but inner spaces fail.
	    	if (name == null || name.length() == 0)
	    	{
	    		return;
	    	}
	    	name = name.trim();
	    	if (name.length() > SECCLASSNAME_SIZE)
	    	{
	    		throw new LawsonUtilException("BAD_SECCLASS_NAME", new String [] {name});
	    	}
	    	
	    	for (int i = 0; i < name.length(); i++)
	    	{
	    		char c = name.charAt(i);
	    		// Explicit ASCII ranges are used, so letters and digits outside ASCII are
	    		// rejected. Character.isLetterOrDigit would accept them.
	    		if ((c <= '9' && c >= '0') ||
	    			(c <= 'Z' && c >= 'A') ||
	    			(c <= 'z' && c >= 'a'))
	    		{
	    			continue;
	    		}
	    		else
	    		{
	    			throw new LawsonUtilException("BAD_SECCLASS_NAME", new String [] {name});
	    		}
	    	}
	    }
	    
	    public static boolean isERPSystemTypeInstalled() throws LocalizedException
	    {
	        LSFConfiguration config = LawsonSecurity.getConfig();

	        Object tmpObj;
			try
			{
				tmpObj = config.getProperty("INSTALLEDTYPES");
			} catch (GeneralLawsonSecurityException e)
			{
				throw new LawsonConfigurationException("Could not get INSTALLEDTYPES property");
			}
	        if (tmpObj != null)
	        {
	        	String type = tmpObj.toString();
	        	// The list is split on commas without trimming, so " ERP" does not match. A
	        	// missing property gives false, and a failed lookup raises a configuration
	        	// exception.
	        	String[] types = type.split(",");
	        	for (int i = 0; i < types.length; i++)
	        	{
	        		if (types[i].equalsIgnoreCase("ERP"))
	        		{
	        			return true;
	        		}
	        	}
	        }
	        return false;
	    }
	    
	    public static void validateProfileName(String name) throws LocalizedException
	    {
	    	if (name == null)
	    	{
	    		throw new LawsonUtilException("BAD_PROFILEID_NAME", new String [] {name});	    		
	    	}
	    	name = name.trim();
	    	// The trimmed name must be 1 to PROFILENAME_SIZE characters of ASCII letters and
	    	// digits.
	    	if (name.length() > PROFILENAME_SIZE || name.length() == 0)
	    	{
	    		throw new LawsonUtilException("BAD_PROFILEID_NAME", new String [] {name});	    		
	    	}
	    		
	    	for (int i = 0; i < name.length(); i++)
	    	{
	    		char c = name.charAt(i);
	    		if ((c <= '9' && c >= '0') ||
	    			(c <= 'Z' && c >= 'A') ||
	    			(c <= 'z' && c >= 'a'))
	    		{
	    			continue;
	    		}
	    		else
	    		{
	    			throw new LawsonUtilException("BAD_PROFILEID_NAME", new String [] {name});	    			
	    		}
	    	}
	    }
	    
	    // Releases a RMSearchAbstracter
	    public static void releaseRMSearchAbstracter(RMSearchAbstracter rmsa)
	    {
	    	// Closing a null rmsa is a no-op. A NamingException is logged at SEVERE and not
	    	// rethrown, so callers can release in a finally block without masking another
	    	// exception.
	    	try
	    	{
	    		if (rmsa != null)
	    			rmsa.close();
	    	} 
	    	catch (NamingException ne)
	    	{
	    		// If any exceptions are thrown they are logged but not handled
	    		java.util.logging.Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.util");
				if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
				{
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.Util", 
						"releaseRMSearchAbstracter",
						new String[] {rmsa.toString()}, null, ne);
				}
	    	}
	    }

	    /**
	     * Upper length limits, counted after trimming, for validateSecClassName and
	     * validateProfileName.
	     */
	    public static short SECCLASSNAME_SIZE = 20;
	    public static short PROFILENAME_SIZE = 3;
	    
	    /**
	     * Text forms matching the names of the int access constants above.
	     */
	    public static final String ACCESS_UNDEFINED_STR = "ACCESS_UNDEFINED";
	    public static final String RESTRICTED_ACCESS_STR = "RESTRICTED_ACCESS";
	    public static final String FULL_ACCESS_STR = "FULL_ACCESS";
	    public static final String ACCESS_DENIED_STR = "ACCESS_DENIED";	    

}
