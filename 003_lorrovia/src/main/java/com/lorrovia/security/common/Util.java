package com.lorrovia.security.common;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.ConnectionUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Utility class for common code to be used among client and server code
 *
 */
public class Util
{
    // operation codes
    public static final int UNKNOWN_OP = -1;
    public static final int INQUIRE    = 1;
    public static final int CHANGE     = 2;
    public static final int ADD        = 3;
    public static final int DELETE     = 4;

    // result codes
    public static final int SUCCESS = 0;
    public static final int ERROR               = 1;
    public static final int FOUND               = 2;
    public static final int NOT_FOUND           = 3;
    public static final int ACCESS_DENIED       = 4;
    public static final int FULL_ACCESS         = 5;
    public static final int RESTRICTED_ACCESS   = 6;
    public static final int FOUND_WITH_ATTRNAMES = 7;
    public static final int ACCESS_UNDEFINED    = 8;
    public static final int ACCESS_DEFINED      = 9;

    /**
     * Writes the length prefix that readMsg expects, then flushes so the peer can finish reading
     * the frame without waiting for more output.
     */
    public static void writeMsg(DataOutputStream output, byte[] msg) throws IOException
    {
        output.writeInt(msg.length);
        output.write(msg, 0, msg.length);
        output.flush();
    }

    public static byte[] readMsg(DataInputStream inStream) throws IOException
    {
        // Messages are framed as a 4-byte big-endian length followed by that many bytes, matching
        // writeMsg. A negative length is rejected before any buffer is sized from it.
        int size = inStream.readInt();
        if (size < 0) {
            throw new IOException("Invalid message length: " + size);
        }

        // read in chunks so memory grows only with the data actually received
        int chunkSize = Math.min(size, 8192);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = size;
        while (remaining > 0) {
            // read may return fewer bytes than asked for, so the loop runs until the declared
            // length has arrived. A length of 0 skips the loop and yields an empty array.
            int n = inStream.read(chunk, 0, Math.min(remaining, chunk.length));
            // The stream ended before the declared length arrived, so the partial message is
            // dropped.
            if (n < 0) {
                throw new EOFException();
            }
            buf.write(chunk, 0, n);
            remaining -= n;
        }

        return buf.toByteArray();
    }

    public static Object copyShallow(Hashtable copyFor)
    {
        // Returns null, not an empty table, for null or empty input. Keys and values are shared
        // with the original.
        if((copyFor != null) && (copyFor.size() > 0)) {
            Hashtable copyHash = new Hashtable(copyFor.size());
            Enumeration tmpEnum = copyFor.keys();
            Object tmpKey = null;
            while(tmpEnum.hasMoreElements()) {
                tmpKey = tmpEnum.nextElement();
                copyHash.put(tmpKey, copyFor.get(tmpKey));
            } // end while
            return copyHash;
        } // end if
        else {
            return null;
        }
    } // end copyShallow

    public static Object copyShallow(Vector copyFor)
    {
        // Returns null, not an empty vector, for null or empty input. Elements are shared with the
        // original.
        if((copyFor != null) && (copyFor.size() > 0)) {
            Vector copyVector = new Vector(copyFor.size());
            Enumeration tmpEnum = copyFor.elements();
            while(tmpEnum.hasMoreElements()) {
                copyVector.addElement(tmpEnum.nextElement());
            } // end while
            return copyVector;
        } // end if
        else {
            return null;
        }
    } // end copyShallow
    /**
     * Get details about an exception.  Use for all exception error logs
     * @param e Exception exception to get details about
     * @return String containing details about exception
     */
    public static String getExceptionDetails(Exception e) {
        StringWriter swError = new StringWriter();
        e.printStackTrace(new PrintWriter(swError));
        // Combines the exception's own text with its full stack trace in one string.
        return e.toString() + "\nStack Trace : " + swError.toString();
    }
    // end getExceptionDetails

    // optionally trims whitespace first, then removes the supplied char from
    // the front and back of the string if it appears at both ends
    public static String stripBoundingChar(final String val, final char thisChar, final boolean fTrim) {

        if(val == null || val.equals("")) {
            return val;
        }

        String trimmedVal = null;
        if(fTrim) {
            trimmedVal = val.trim();
        }
        else {
            trimmedVal = val;
        }

        // One char is removed from each end only when both ends match. "\"abc\"" gives abc, while
        // "\"abc" is returned as is.
        if(trimmedVal.length() > 1 && trimmedVal.charAt(0) == thisChar &&
           trimmedVal.charAt(trimmedVal.length()-1) == thisChar)
        {
            trimmedVal = trimmedVal.substring(1, trimmedVal.length()-1);
        }

        return trimmedVal;
    }

    /**
     * Gets rid of leading characters in a string
     *
     * @param fromStr String to get rid of leading characters from
     * @param stripChar Character to strip from the beginning of the string
     * @returns fromStr with no leading characters, or "0" if it held only stripChar
     */

    public static String stripLeading(final String fromStr, final char stripChar)
    {
        if (fromStr == null || fromStr.equals(""))
            return fromStr;

        int index;

        for (index = 0; index < fromStr.length(); index++)
        {
            if (fromStr.charAt(index) != stripChar)
                break;
        }

        // Every character matched stripChar, and "0" is returned whatever stripChar was. ("000",
        // '0') gives "0" while ("0042", '0') gives "42".
        if (index == fromStr.length())
            return "0";
        else
            return fromStr.substring(index);
    }

    public static String padStringAndUpperCase(int start, int paddedSize, String trimmedString){

      StringBuffer aStringBuffer = new StringBuffer();
      for(int i=0;i<paddedSize;i++){
        aStringBuffer.append(" ");
      }
      // Only the range from start to paddedSize is replaced, so the result is start spaces
      // followed by the upper-cased string. For example (2, 6, "ab") gives "  AB", and a string
      // longer than paddedSize - start is kept whole. start must lie between 0 and paddedSize or
      // the replace throws.
      aStringBuffer.replace(start,paddedSize,trimmedString);
      return aStringBuffer.toString().toUpperCase();
    }

    /*
     * Force an Object array from a String array because Java does not do it
     * easily
     */
    public static Object[] toObjectArray(final String[] strArr) {
        if (strArr == null)
            return null;
        // end if
        Object[] objArr = new Object[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            objArr[i] = (Object) strArr[i];
        }
        // end for

        return (objArr);
    }
    // end toObjectArray

    public static String[] toStrArray(final Vector vectorList) throws GeneralLawsonSecurityException {
        // Null or empty input gives null. Null elements pass the cast and stay null, while any
        // other non-String element aborts the whole conversion.
        if (( vectorList == null ) || (vectorList.size() <= 0)) {
            return null;
        }

        int curStrIdx = 0;
        String[] strArr = new String[vectorList.size ()];
        Enumeration strEnum = vectorList.elements();

        while(strEnum.hasMoreElements())
        {
            try {
                strArr[curStrIdx] = (String) strEnum.nextElement();
                curStrIdx++;
            } catch(java.lang.ClassCastException e) {
                throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
                                            "security.common.BAD_CAST",
                                            "Object", "String"));
            } // end catch
        } // end while

        return strArr;
    } // end toStrArray

    /*
     * Force a String array from a Map, one "key" + sep + "value" entry per
     * map entry; sep defaults to "=".
     */
    public static String[] toStrArray(final Map map, String sep)
    {
        if (( map == null ) || (map.size () <= 0))
            return null;

        if (sep == null)
            sep = "=";

        int curStrIdx = 0;
        String[] strArr = new String[map.size()];
        Iterator iterator;

        iterator = map.keySet ().iterator ();
        while (iterator.hasNext ())
        {
            Object key = iterator.next ();
            // A null value is appended as the text "null". Entries follow the map's iteration
            // order; {a=1} with a null sep gives "a=1".
            strArr[curStrIdx] = "" + key.toString () + sep +
                                map.get (key);
            curStrIdx++;
        } // end while

        return strArr;
    } // end toStrArray

    public static String toString(final String beginStr,
                                  final String[] val,
                                  final String separator,
                                  final String endStr) {
        StringBuffer tmpBuf = new StringBuffer();
        if(beginStr != null) {
            tmpBuf.append(beginStr);
        }

        if(val != null && val.length > 0) {
            for(int i = 0; i < val.length; i++) {
                // The separator goes only between entries and a null entry adds nothing. "[",
                // {"a", null}, ",", "]" gives "[a,]".
                if((i != 0) && (separator != null)) {
                    tmpBuf.append(separator);
                }
                tmpBuf.append(val[i] == null ? "" : val[i]);
            }
        }

        if(endStr != null) {
            tmpBuf.append(endStr);
        }

        return tmpBuf.toString();
    }

    public static String toString(final String beginStr,
                                  final Set valSet,
                                  final String separator,
                                  final String endStr) {
        StringBuffer tmpBuf = new StringBuffer();
        if(beginStr != null) {
            tmpBuf.append(beginStr);
        }

        if(valSet != null) {
            int i = 0;
            Iterator itar = valSet.iterator();
            while(itar.hasNext()) {
                Object o = itar.next();
                if((i != 0) && (separator != null)) {
                    tmpBuf.append(separator);
                }
                tmpBuf.append(o.toString());
                i++;
            }
        }

        if(endStr != null) {
            tmpBuf.append(endStr);
        }

        return tmpBuf.toString();
    }


    public static String toString(final String beginStr,
                                  final String[] prop,
                                  final String[] val,
                                  final String propSeperator,
                                  final String pairSeperator,
                                  final String endStr) {
        StringBuffer tmpBuf = new StringBuffer();
        if(beginStr != null) {
            tmpBuf.append(beginStr);
        }

        if((val != null && val.length > 0) && (prop != null && prop.length > 0)) {
            // Only pairs up to the shorter array are written. Props {"a","b","c"}, vals {"1","2"}
            // with "=" and "," give "a=1,b=2".
            int minCount = Math.min(val.length, prop.length);
            for(int i = 0; i < minCount; i++) {
                if((i != 0) && (pairSeperator != null)) {
                    tmpBuf.append(pairSeperator);
                }
                tmpBuf.append(prop[i] == null ? "" : prop[i]);
                if(propSeperator != null) {
                    tmpBuf.append(propSeperator);
                }
                tmpBuf.append(val[i] == null ? "" : val[i]);
            }
        }

        if(endStr != null) {
            tmpBuf.append(endStr);
        }

        return tmpBuf.toString();
    }

    // breaks the passed in String into its String components, and
    // returns an array of Strings representing the read in String
    public static String[] toStrArray(final String strList,
                                      final char separator,
                                      final boolean fTrimTokens)
        throws GeneralLawsonSecurityException
        {
        if (strList == null) {
            throw new GeneralLawsonSecurityException(
                        new Message(CommonMessages.class, "security.common.BAD_ARGUMENT",  "strList=null"));
        }

        // if there are no tokens return an array with the full String in the first spot
        if(strList.indexOf(separator) == -1) {
            // An empty string contains no separator, so it yields a one-element array holding "".
            return new String[]{(fTrimTokens ? strList.trim() : strList)};
        } // end if

        // StringTokenizer drops empty tokens, so "a,,b" gives {"a", "b"} and "," alone gives an
        // empty array. Trimming happens afterwards, so a whitespace-only token becomes "".
        StringTokenizer strTok = new StringTokenizer(strList, String.valueOf(separator));
        String[] tmpArr = new String[strTok.countTokens()];

        int i = 0;
        while(strTok.hasMoreElements())
        {
            tmpArr[i] = (String) strTok.nextElement();
            if (fTrimTokens) {
                tmpArr[i] = tmpArr[i].trim();
            }

            i++;
        } // end while

        return tmpArr;
    } // end toStrArray

    public static String[] toStrArray(final Object[] tmpArr)
        throws GeneralLawsonSecurityException
    {
        // Unlike the Vector form, an empty array yields an empty array. Null elements are kept.
        if(tmpArr == null) {
            return null;
        } // end if

        String[] strArr = new String[tmpArr.length];

        int i = 0;
        while(i < tmpArr.length)
        {
            try {
                strArr[i] = (String) tmpArr[i];
            } catch(java.lang.ClassCastException e) {
                throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
                                                           "security.common.BAD_CAST", "Object", "String"));
            } // end catch
            i++;
        } // end while

        return strArr;
    } // end toStrArray


    public static Locale getLocale(String localeStr, char separator)
        throws GeneralLawsonSecurityException
        {

        // Consecutive separators collapse, so "en__US" reads the same as "en_US". Language and
        // country are both required, and tokens after the variant are ignored.
        StringTokenizer tokenizer = new StringTokenizer(localeStr, ""+separator);
        String language;
        String country;
        String varient;

        if(!tokenizer.hasMoreTokens())
            throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
                                                    "security.common.BAD_LOCALE",  "(missing language)"));

        language = tokenizer.nextToken();

        if(!tokenizer.hasMoreTokens())
            throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
                                                     "security.common.BAD_LOCALE",  "(missing country)"));

        country = tokenizer.nextToken();

        if(!tokenizer.hasMoreTokens())
            return new Locale(language, country);

        varient = tokenizer.nextToken();
        return new Locale(language, country, varient);
    }

    // given an input string, remove the outer quotes if they exist
    public static String unQuote(final String val) {
        return stripBoundingChar(val, '"', true);
    }

    public static Object[] toObjectArray(final Vector fromVector)
    {
        // Null or empty input gives null, not an empty array.
        if((fromVector != null) && (fromVector.size() > 0)) {
            Object[] objArr = new Object[fromVector.size()];
            Enumeration elementEnum = fromVector.elements();
            int i = 0;
            while(elementEnum.hasMoreElements()) {
                objArr[i] = elementEnum.nextElement();
                i++;
            } // end while
            return objArr;
        } // end if
        else {
            return null;
        }
    } // end toObjectArray

    /*
     * Returns a String made of length copies of thisChar, or "" if length < 1.
     */
    public static String getStringOf(final char thisChar, final int length) {
        if (length < 1)
            return "";

        char[] tmpCharArr = new char[length];
        for(int i = 0; i < length; i++) {
            tmpCharArr[i] = thisChar;
        } // end for

        return new String(tmpCharArr);
    } // end getStringOf()


    public static String[] asPropertyList(final Hashtable table,final String separator)
    {
        if (table == null)
            return null;
        // end if
        if (table.size () < 1)
            return null;
        // end if


        String key = null;
        Object tmpObj = null;
        String tmpStr = null;
        String[] result = new String[table.size ()];
        int i = 0;

        Enumeration allKeys = table.keys ();
        while (allKeys.hasMoreElements ())
        {
            // Keys must be Strings or the cast throws ClassCastException. Entries follow the
            // Hashtable's enumeration order, not insertion order.
            key = (String)allKeys.nextElement ();
            tmpObj = table.get (key);

            // if there is a valid separator create a name/separator/value
            // otherwise, there is no name, create only a value
            if (separator != null)
                result [i] = key + separator;

            if (tmpObj != null)
            {
                tmpStr = tmpObj.toString ();
                if (separator != null)
                    result [i] = result [i] + tmpStr;
                else
                    result [i] = tmpStr;
            }
            i++;
        } // end while


        return result;
    }

    public static String toXMLString(final Document document, final String encoding)
                                                throws GeneralLawsonSecurityException {

    Transformer t;
    StringWriter stringOut;

      DOMSource dsrc = new DOMSource(document);
      stringOut = new StringWriter();

       // ISO-8859-1 unless a caller names an encoding. The output goes to a StringWriter, so the
       // encoding only sets what the XML declaration states; no bytes are encoded here.
       String myencoding ="ISO-8859-1";
      if (encoding != null) myencoding=encoding;

      StreamResult sr = new StreamResult(stringOut);

      try {
      TransformerFactory  tf = TransformerFactory.newInstance();
                t = tf.newTransformer();
                t.setOutputProperty(OutputKeys.METHOD, "xml");
                t.setOutputProperty(OutputKeys.INDENT, "yes");
                t.setOutputProperty(OutputKeys.ENCODING, myencoding);
                t.transform(dsrc, sr);
      } catch (Exception ex){
          ex.printStackTrace();
          throw new GeneralLawsonSecurityException( new Message(CommonMessages.class,
                                              "security.common.XML_PARSE") );
      }

      return stringOut.toString();

   } // end toXMLString()


    public static synchronized ModificationItem getModificationItemType(final String oldValue,
                                                                        final String newValue,
                                                                        final String attrname) {
        ModificationItem mod = null;

        // Never produces REMOVE_ATTRIBUTE. An empty value is written as a single blank, as an ADD
        // when the old value was empty and as a REPLACE otherwise. Equal old and new values still
        // give a REPLACE.
        if((oldValue == null) || (oldValue.equalsIgnoreCase(""))) {
            // old value is empty -- must be an add
            if((newValue != null) && (!newValue.equalsIgnoreCase(""))) {
                mod =
                        new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                             new BasicAttribute(attrname, newValue));
            } else {
                mod =
                        new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                             new BasicAttribute(attrname, " "));
            }
        } else if((newValue == null) ||
                  (newValue.equalsIgnoreCase("")) ||
                  (newValue.equalsIgnoreCase(" "))) {
            // new value is null/empty -- replaced with a single blank
            mod =
                    new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                         new BasicAttribute(attrname, " "));
        } else {
            // value is different. must be a replace
            mod =
                    new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                         new BasicAttribute(attrname, newValue));
        }

        return mod;
    }


    public static HashSet convertToSet(final String str,
                                       final char sepChar,
                                       HashSet accList,
                                       final boolean fIgnoreEmpty,
                                       final boolean fTrim) {
        // When accList is given, entries go into the caller's own set and that set is returned, so
        // repeated calls accumulate. Duplicate entries collapse.
        HashSet tmpHash = ((accList == null) ? (new HashSet()) : (accList));

        // if the null String was sent in as the str arg, return the set unchanged
        if(str == null) {
            return tmpHash;
        }

        // an empty String is only added when empty entries are not ignored
        if(str.equals("")) {
            if(!fIgnoreEmpty) {
                tmpHash.add(fTrim ? str.trim() : str);
            }
            return tmpHash;
        } // end if

        int begIdx = 0;
        int endIdx = str.indexOf(sepChar);
        String tmpStr = null;

        while(endIdx != -1) {
            tmpStr = str.substring(begIdx, endIdx);
            if(fTrim) {
                tmpStr = tmpStr.trim();
            }
            // The emptiness test always trims. With fTrim false, a whitespace-only entry is
            // skipped when ignoring empties but otherwise kept untrimmed. "a, ,b" split on ','
            // with fIgnoreEmpty gives {"a", "b"}.
            if(tmpStr.trim().equals("") && (fIgnoreEmpty)) {
                begIdx = endIdx + 1;
                endIdx = str.indexOf(sepChar, begIdx);
                continue;
            }
            tmpHash.add(tmpStr);
            begIdx = endIdx + 1;
            endIdx = str.indexOf(sepChar, begIdx);
        } // end while

        // Text after the last separator, or the whole string when there is none. A trailing
        // separator leaves an empty segment here.
        tmpStr = str.substring(begIdx);
        if(fTrim) {
            tmpStr = tmpStr.trim();
        }

        // if the last string was not just a bunch of whitespace, or
        // if we should not ignore the last string, add it to the list
        if(!tmpStr.trim().equals("") || (!fIgnoreEmpty)) {
            tmpHash.add(tmpStr);
        }

        return tmpHash;
    } // end convertToSet()

    public static String[] convertToStringArray(final String str,
                                                final String sepString,
                                                String[] strArr,
                                                final boolean fIgnoreEmpty,
                                                final boolean fTrim) {
        ArrayList tmpArr = new ArrayList();

        // strArr is only returned or written for a null or empty str. Otherwise a new array is
        // built and strArr is left alone.
        if(str == null) {
            return (strArr == null ? new String[0] : strArr);
        }

        if(str.equals("") && (!fIgnoreEmpty)) {
            if(strArr == null) {
                return new String[]{(fTrim ? str.trim() : str)};
            } else {
                // Writes slot 0 in place, so a supplied strArr must hold at least one element. Its
                // other slots keep their old contents.
                strArr[0] = (fTrim ? str.trim() : str);
                return strArr;
            }
        } // end if

        // An empty str with fIgnoreEmpty reaches this point and ends as an empty array.
        int begIdx = 0;
        int endIdx = str.indexOf(sepString);
        String tmpStr = null;
        int i = 0;

        while(endIdx != -1) {
            tmpStr = str.substring(begIdx, endIdx);
            if(fTrim) {
                tmpStr = tmpStr.trim();
            }
            if(tmpStr.trim().equals("") && (fIgnoreEmpty)) {
                // Steps past the whole separator, so "a::b" split on "::" gives {"a", "b"}.
                begIdx = endIdx + sepString.length();
                endIdx = str.indexOf(sepString, begIdx);
                continue;
            }
            tmpArr.add(i++, tmpStr);
            begIdx = endIdx + sepString.length();
            endIdx = str.indexOf(sepString, begIdx);
        } // end while

        tmpStr = str.substring(begIdx);
        if(fTrim) {
            tmpStr = tmpStr.trim();
        }
        if(!tmpStr.trim().equals("") || (!fIgnoreEmpty)) {
            tmpArr.add(i, tmpStr);
        }

        int size = tmpArr.size();
        String[] result = new String[size];

        for(i = 0; i < size; i++) {
            result[i] = (String) tmpArr.get(i);
        }
        return result;
    } // end convertToStringArray()


    public static String convertToCSVString(String[] vals){
      StringBuffer sb = new StringBuffer("");
      // Values are joined as they are, with no quoting. A value holding a comma therefore reads as
      // two fields, and a null element appears as "null".
      if (vals.length > 0) {
        sb.append(vals[0]);
        for(int i=1;i<vals.length;i++){
          sb.append(",");
          sb.append(vals[i]);
        }
      }
      return sb.toString();
    }


    public static boolean equals(String[] s1,String[] s2,int l){
      // Lengths must match and be at least l, and only the first l entries are compared. A
      // non-null s1 entry against a null s2 entry fails through equals(null).
      if (s1.length != s2.length || s1.length < l) { return false; }
      for(int i=0;i<l; i++){
        // Cannot call s1[i].equals if s1[i] is null
        if (s1[i]==null && s2[i]==null) continue;
        else if (s1[i] == null && s2[i] != null) return false;
        else if (!s1[i].equals(s2[i]))
          return false;
      }
      return true;
    }

    public static String getOSServiceName() throws GeneralLawsonSecurityException{
       String retVal = null;
       try {
         // The service name configured in the server properties as "server.servicename"
         // takes precedence; otherwise the local host name without its domain is used.
         Properties serverProperties = ConnectionUtil.getServerProperties();
         retVal = serverProperties.getProperty("server.servicename");
         if (retVal == null || retVal.equals("")){
           retVal = InetAddress.getLocalHost().getHostName();
           // Only the part before the first dot is kept: "host.example.com" gives "host". An empty
           // property counts as unset.
           if ( retVal.indexOf(".") > -1 ) {
             retVal = retVal.substring(0,retVal.indexOf("."));
           }
         }
       } catch (UnknownHostException e) {
         // The cause's stack trace is copied onto the wrapper so logs point at the failed lookup.
         GeneralLawsonSecurityException ee = new GeneralLawsonSecurityException(new Message(e.getMessage()));
         ee.setStackTrace(e.getStackTrace());
         throw ee;
       }
       return retVal;
     }

    /**
     * Returns the remote service name
     */
    public static String getRemoteOSServiceName() throws GeneralLawsonSecurityException{
       String retVal = null;
       try {
         // The service name configured in the server properties as "remoteserver.servicename"
         // takes precedence; otherwise the local host name without its domain is used.
         Properties serverProperties = ConnectionUtil.getServerProperties();
         retVal = serverProperties.getProperty("remoteserver.servicename");
         if (retVal == null || retVal.equals("")){
           retVal = InetAddress.getLocalHost().getHostName();
           if ( retVal.indexOf(".") > -1 ) {
             retVal = retVal.substring(0,retVal.indexOf("."));
           }
         }
       } catch (UnknownHostException e) {
         GeneralLawsonSecurityException ee = new GeneralLawsonSecurityException(new Message(e.getMessage()));
         ee.setStackTrace(e.getStackTrace());
         throw ee;
       }
       return retVal;
    }

    /**
     * Returns the host name of the machine.
     */
    public static String getHostName() throws GeneralLawsonSecurityException {
      String retVal = null;
      try {
        // Unlike getOSServiceName, the name is returned with any domain part.
        retVal = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e) {
        GeneralLawsonSecurityException ee = new GeneralLawsonSecurityException(new Message(e.getMessage()));
        ee.setStackTrace(e.getStackTrace());
        throw ee;
      }
      return retVal;
    }

    /**
     * Simple method to remove line terminators
     *
     * @param inputStr text to clean up
     * @return a new String with line terminators replaced by spaces, trimmed
     */
    public static String removeLineTerminators(CharSequence inputStr) {
        // Each run of CR/LF becomes one space; the final trim removes one at either end along with
        // other edge whitespace.
        String patternStr = "(?m)$^|[\\r\\n]+";
        String replaceStr = " ";
        Pattern pattern = Pattern.compile(patternStr);
        // get a matcher object
        Matcher matcher = pattern.matcher(inputStr);
        return  matcher.replaceAll(replaceStr).trim();
    }

} // end Util
