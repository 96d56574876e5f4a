package com.lorrovia.bpm.coreutils;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class Utils {
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/Utils.java,v 1.6.6.1.2.20.4.1 2010/05/19 16:22:07 builduser Exp $";
	public static final String pflow_js_filename = "pflow.js";
	public static final String pflow_user_js_filename = "pflow_user.js";

	public static final String EXCLAMATION_CHAR = "!";
	public static final String ASTERISK_CHAR = "*";
	public static final String APOSTROPHE_CHAR = "'";
	public static final String OPEN_PARENTHESES_CHAR = "(";
	public static final String CLOSE_PARENTHESES_CHAR = ")";
	public static final String AT_CHAR = "@";
	public static final String DOLLAR_CHAR = "$";
	public static final String COMMA_CHAR = ",";
	public static final String POUND_CHAR = "#";
	public static final String OPEN_BRACKET_CHAR = "[";
	public static final String CLOSE_BRACKET_CHAR = "]";
	public static final String AMPERSAND_CHAR = "&";
	public static final String EQUALS_CHAR = "=";
	public static final String PIPE_CHAR = "|";
	public static final String LESS_THAN_CHAR = "<";
	public static final String GREATER_THAN_CHAR = ">";

	/**
	 * Each encoding is % followed by the two-digit hex ASCII code of the matching character above.
	 * = has no encoding here.
	 */
	public static final String EXCLAMATION_ENCODED = "%21";
	public static final String ASTERISK_ENCODED = "%2A";
	public static final String APOSTROPHE_ENCODED = "%27";
	public static final String OPEN_PARENTHESES_ENCODED = "%28";
	public static final String CLOSE_PARENTHESES_ENCODED = "%29";
	public static final String AT_ENCODED = "%40";
	public static final String DOLLAR_ENCODED = "%24";
	public static final String COMMA_ENCODED = "%2C";
	public static final String POUND_ENCODED = "%23";
	public static final String OPEN_BRACKET_ENCODED = "%5B";
	public static final String CLOSE_BRACKET_ENCODED = "%5D";
	public static final String AMPERSAND_ENCODED = "%26";
	public static final String PIPE_ENCODED = "%7C";
	public static final String LESS_THAN_ENCODED = "%3C";
	public static final String GREATER_THAN_ENCODED = "%3E";
	/**
	 * Operation codes returned by getOp and named by getOpStr.
	 */
	public static final int UNKNOWN_OP = -1;
	public static final int INQUIRE = 1;
	public static final int CHANGE = 2;
	public static final int ADD = 3;
	public static final int DELETE = 4;
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int FOUND = 2;
	public static final int NOT_FOUND = 3;
	public static final int ACCESS_DENIED = 4;
	public static final int FULL_ACCESS = 5;
	public static final int RESTRICTED_ACCESS = 6;
	/**
	 * Units for getTimeDiff; any other value gives milliseconds.
	 */
	public static final int TIMEDIFF_MILLISECS = 0; // default
	public static final int TIMEDIFF_SECS = 1;
	public static final int TIMEDIFF_MINS = 2;
	public static final int TIMEDIFF_HRS = 3;
	public static final int TIMEDIFF_DAYS = 4;

	/**
	 * Pretty-prints the given XML string. On any error the input is returned unchanged.
	 * @param in_xmlStr
	 * @return
	 * @throws Exception
	 */
	public static String formatXML(String in_xmlStr) throws Exception {
		String sRetVal = in_xmlStr;

		try {

			DocumentBuilderFactory _factory = DocumentBuilderFactory.newInstance();
			_factory.setValidating(false);
			_factory.setNamespaceAware(false);
			// keep external entities and DTDs from being loaded
			_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			_factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			DocumentBuilder _builder = null;
			_builder = _factory.newDocumentBuilder();

			Document d = null;

			StringBufferInputStream sbis = new StringBufferInputStream(in_xmlStr);
			d = _builder.parse(sbis);
			sbis = null;
			StringWriter sw = new StringWriter();
			OutputFormat of = null;
			// The third argument turns on indenting. The output declares UTF-8, although it is
			// returned as a Java String.
			of = new OutputFormat("xml", null, true);
			of.setEncoding("UTF-8");
			XMLSerializer xs = null;
			xs = new XMLSerializer(sw, of);

			xs.serialize(d);
			sRetVal = sw.toString();

		} catch (Throwable t) {
			// Any failure, including malformed XML, is printed and the input is returned
			// unchanged.
			t.printStackTrace();
		}

		return sRetVal;
	}

	/**
	 *  Read the pflow.js and pflow_user.js file (if exists) in the given directory
	 * into one string and return this string. If the file is not existent or not readable
	 * then return null.
	 * 
	 */
	public static String readPflowJSFile(String in_sdir) {
		String sRetVal = "";

		String sFileContent = null;
		try {
			// in_sdir is joined to the file name directly, so it must end with a separator.
			// readFile returns null on failure rather than throwing.
			sFileContent = readFile(in_sdir + pflow_js_filename);
		} catch (Exception e) {
			sFileContent = null;
		}
		
		/*
		 * Then check if file pflow_user.js exists and read this.
		 */
		try {
			File fUserFile = new File(in_sdir + pflow_user_js_filename);
			if (fUserFile.exists()) {
				if (sFileContent != null) {
					// The pflow_user.js content follows pflow.js, so its definitions come later in
					// the joined script.
					sFileContent = sFileContent + readFile(in_sdir + pflow_user_js_filename);
				} else {
					sFileContent = readFile(in_sdir + pflow_user_js_filename);
				}
			}
		} catch (Exception e) {

		}

		/*
		 * If the content is empty return null.
		 */
		if (sFileContent != null && sFileContent.equals(""))
			sFileContent = null;
		
		return sFileContent;
	}
	/**
	 * This method will read in the pflow_user and pflow files and return a string of the
	 * js function definition lines of pflow_user followed by those of pflow that are not
	 * already contained.
	 * @param in_pflowDir
	 * @return
	 */
	public static String getJSFunctionDefs(String in_pflowDir){
		String sReturnVal = "";
		StringBuffer sbDeltaFunctions = new StringBuffer();
		
		/*
		 * Read in all lines of the pflow_user.js file and only keep the
		 * function definition lines.
		 */
		BufferedReader br = null;
		String sLine = "";
		try {
			br = new BufferedReader(new FileReader(in_pflowDir + pflow_user_js_filename));
			while( (sLine = br.readLine()) != null){
				if(sLine.indexOf("//*****Function") >= 0){
					sbDeltaFunctions.append(sLine).append("\n");
				}
			}
		} catch (FileNotFoundException fnfe) {
			//fine, no pflow_user, do nothing here.
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (br != null) try { br.close(); } catch (IOException e) { }
		}
		
		/*
		 * Now read the pflow.js and add each function definition line
		 * that is not already in the stringbuffer.
		 */
		try {
			br = new BufferedReader(new FileReader(in_pflowDir + pflow_js_filename));
			while( (sLine = br.readLine()) != null ){
				// A pflow.js line is skipped if it occurs anywhere in the text collected so far,
				// including as part of a longer line. User definitions come first, and repeated
				// lines in pflow.js are added once.
				if(sbDeltaFunctions.toString().indexOf(sLine) < 0 && sLine.indexOf("//*****Function") >= 0){
					sbDeltaFunctions.append(sLine).append("\n");
				}//endif not yet added
			}//endwhile reading line
			sReturnVal = sbDeltaFunctions.toString();
		} catch (FileNotFoundException e) {
			// A missing pflow.js gives null, whereas a missing pflow_user.js only leaves the user
			// part empty.
			sReturnVal = null;
			e.printStackTrace();
		} catch (IOException e) {
			sReturnVal = null;
			e.printStackTrace();
		} finally {
			if (br != null) try { br.close(); } catch (IOException e) { }
		}//end read pflow file
		
		return sReturnVal;
	}
	/**
	 * 
	 * @param in_originalStr
	 * @param in_extraStr
	 * @return
	 */
	public static String formatString(String in_originalStr, String in_extraStr) {
		Object[] o = { in_extraStr };
		// in_originalStr is a MessageFormat pattern in which {0} is replaced. A single quote
		// starts quoted text, so a literal apostrophe must be written twice. For example, "File
		// {0} missing" with "a.js" gives "File a.js missing".
		MessageFormat mf = new MessageFormat(in_originalStr);
		return mf.format(o);
	}

	/**
	 * 
	 * @param in_originalStr
	 * @param in_extraStr1
	 * @param in_extraStr2
	 * @return
	 */
	public static String formatString(String in_originalStr, String in_extraStr1, String in_extraStr2) {
		Object[] o = { in_extraStr1, in_extraStr2 };
		MessageFormat mf = new MessageFormat(in_originalStr);
		return mf.format(o);
	}

	/**
	 * 
	 * @param in_preStr
	 * @param in_values
	 * @param in_separator
	 * @param in_postStr
	 * @return
	 */
	public static String toString(String in_preStr, String[] in_values, String in_separator, String in_postStr) {
		StringBuffer _result = new StringBuffer();
		if (in_preStr != null)
			_result.append(in_preStr);
		// Null elements are written as empty strings, and a null separator joins with nothing. For
		// example, ("{", {"a", null, "c"}, ",", "}") gives "{a,,c}".
		if (in_values != null && in_values.length > 0) {
			// separator will not be appended to the end of the last one
			for (int i = 0; i < in_values.length; i++) {
				if (i != 0)
					if (in_separator != null)
						_result.append(in_separator);
				_result.append(in_values[i] == null ? "" : in_values[i]);
			}
		}
		if (in_postStr != null)
			_result.append(in_postStr);
		return _result.toString();
	}

	/**
	 * This processes a string so that it can be used in a string within JavaScript in the client
	 * browser. These are done:
	 * control characters are converted to an octal escape
	 * \ is converted to \\
	 * ' is converted to \'
	 * @param in_str
	 * @return
	 */
	public static String convertToJavaScriptString(String in_str) {
		String strTemp = null;
		// A null input is returned as null.
		if (in_str != null) {
			int i = 0;
			while (i < in_str.length()) {
				// A control character becomes a backslash followed by its three-digit octal code. For example,
				// a line feed (10) becomes \012 and a tab (9) becomes \011. The inserted digits are
				// all at least 0x20 and not a quote or backslash, so they pass through unchanged.
				if (in_str.charAt(i) < 0x20) {
					strTemp = in_str.substring(0, i) + "\\" + (in_str.charAt(i) < 010 ? "00" : "0") + Integer.toString(in_str.charAt(i), 8) + in_str.substring(i + 1);
					in_str = strTemp;
				}
				else //endif
				if (in_str.charAt(i) == '\\') {
					strTemp = in_str.substring(0, i) + "\\\\" + in_str.substring(i + 1);
					in_str = strTemp;
					// Step past the inserted backslash; the i++ below then steps past the original
					// one, so the doubled pair is not escaped again.
					i++;
				}
				else if (in_str.charAt(i) == '\'') {
					strTemp = in_str.substring(0, i) + "\\\'" + in_str.substring(i + 1);
					in_str = strTemp;
					// Same stepping as for the backslash. Only single quotes are escaped, so the
					// result is meant for single-quoted JavaScript strings.
					i++;
				}

				i++;
			}//endwhile
		}//endif

		return in_str;
	}

	/**
	 * Return a vector of strings that is split from the given str buy the size specified
	 */
	public static Vector split(String str, int size) {
		Vector parts = new Vector();
		if (str == null)
			return parts;
		String workString = str;
		// The string is cut into chunks of exactly size characters, with the remainder last. For
		// example, "abcdefg" with 3 gives "abc", "def", "g", and "abcdef" gives "abc", "def". An
		// empty string gives one empty element, null gives an empty vector, and size must be
		// positive.
		while (workString.length() > size) {
			String addStr = workString;
			if (workString.length() > size) {
				addStr = workString.substring(0, size);
				workString = workString.substring(size);
			}
			parts.addElement(addStr);
		}
		parts.addElement(workString);
		return parts;
	}

	/**
	 * Return a vector of strings that is split from the given validStr at the occurrence
	 * of the given matchStr string.
	 */
	public static Vector split(String validStr, String matchStr) {
		Vector parts = new Vector();
		// A null or empty input gives an empty vector, never null; escapeSpaces and getVariables
		// rely on this.
		if (validStr == null || validStr.length() <= 0)
			return parts;
		String workString = validStr;
		boolean keepGoing = true;
		while (keepGoing) {
			// Matching is literal, and empty parts are kept. For example, "a,,b," split at ","
			// gives "a", "", "b", "". matchStr must not be empty.
			int matchPosition = workString.indexOf(matchStr);
			if (matchPosition >= 0) {
				String addString = workString.substring(0, matchPosition);
				parts.addElement(addString);
				workString = workString.substring(matchPosition + matchStr.length());
			}
			else {
				parts.addElement(workString);
				keepGoing = false;
			}//end if no match string exists in the workString
		}
		return parts;
	}

	/**
	 * This encodes the given string with character encodings: spaces, a fixed set of special
	 * characters and the additionally configured characters.
	 * @param in_str
	 * @return Returns the encoded (escaped) string.
	 */
	public static String escape(String in_str) {
		// Spaces become %20 first. None of the fixed characters below is %, so percent signs added
		// by earlier steps are never re-encoded. Each replaceCharWith call also trims, so leading
		// and trailing tabs or line breaks are dropped. A null input gives "".
		String sRetVal = escapeSpaces(in_str);
		sRetVal = replaceCharWith(sRetVal, EXCLAMATION_CHAR, EXCLAMATION_ENCODED);
		sRetVal = replaceCharWith(sRetVal, ASTERISK_CHAR, ASTERISK_ENCODED);
		sRetVal = replaceCharWith(sRetVal, APOSTROPHE_CHAR, APOSTROPHE_ENCODED);
		sRetVal = replaceCharWith(sRetVal, OPEN_PARENTHESES_CHAR, OPEN_PARENTHESES_ENCODED);
		sRetVal = replaceCharWith(sRetVal, CLOSE_PARENTHESES_CHAR, CLOSE_PARENTHESES_ENCODED);
		sRetVal = replaceCharWith(sRetVal, AT_CHAR, AT_ENCODED);
		sRetVal = replaceCharWith(sRetVal, DOLLAR_CHAR, DOLLAR_ENCODED);
		sRetVal = replaceCharWith(sRetVal, COMMA_CHAR, COMMA_ENCODED);
		sRetVal = replaceCharWith(sRetVal, POUND_CHAR, POUND_ENCODED);
		sRetVal = replaceCharWith(sRetVal, OPEN_BRACKET_CHAR, OPEN_BRACKET_ENCODED);
		sRetVal = replaceCharWith(sRetVal, CLOSE_BRACKET_CHAR, CLOSE_BRACKET_ENCODED);
		sRetVal = replaceCharWith(sRetVal, PIPE_CHAR, PIPE_ENCODED);
		sRetVal = replaceCharWith(sRetVal, LESS_THAN_CHAR, LESS_THAN_ENCODED);
		sRetVal = replaceCharWith(sRetVal, GREATER_THAN_CHAR, GREATER_THAN_ENCODED);

		// apply the additionally configured characters and their encodings
		Vector vEncodedChars = split(ReadOnlyConfigProperties.EXTRA_ENCODING_CHARS, ",");
		Vector vEncodingEquivalents = split(ReadOnlyConfigProperties.EXTRA_ENCODINGS, ",");

		// If the two lists have different counts, none of the extras are applied.
		if (vEncodedChars == null || vEncodingEquivalents == null || (vEncodingEquivalents.size() != vEncodedChars.size())) {
			return sRetVal;
		}

		// These run after the fixed set. An extra character that occurs inside an earlier
		// encoding, such as %, therefore also rewrites that encoding.
		for (int i = 0; i < vEncodedChars.size(); i++) {
			sRetVal = replaceCharWith(sRetVal, (String) vEncodedChars.elementAt(i), (String) vEncodingEquivalents.elementAt(i));
		}

		return sRetVal;
	}

	/**
	 * Spaces in a string are replaced with %20.
	 */
	public static String escapeSpaces(String in_str) {
		// Each space becomes %20, including leading and trailing ones. Null or "" gives "".
		Vector vStringParts = split(in_str, " ");
		String sRetVal = "";
		for (int i = 0; i < vStringParts.size(); i++) {
			if (i == 0)
				sRetVal = (String) vStringParts.elementAt(i);
			else
				sRetVal = sRetVal + "%20" + (String) vStringParts.elementAt(i);
		}
		return sRetVal;
	}

	/**
	 * Every %20 in a string is replaced with a space.
	 */
	public static String unEscapeSpaces(String in_str) {
		// Only %20 is turned back into a space; other escapes are left as they are.
		Vector vStringParts = split(in_str, "%20");
		String sRetVal = "";
		for (int i = 0; i < vStringParts.size(); i++) {
			if (i == 0)
				sRetVal = (String) vStringParts.elementAt(i);
			else
				sRetVal = sRetVal + " " + (String) vStringParts.elementAt(i);
		}
		return sRetVal;
	}

	/**
	 *  There are always a pair of elements (a,b) between each AMPERSAND_CHAR and 
	 * these elements need to be escaped. They are needed to be escaped because
	 * they might include AMPERSAND_CHAR or EQUALS_CHAR within them.
	 */
	public static String escapeParameterValues(String in_queryStr) {
		String sRetVal = null;

		// Only the part before the first & is kept as is, unescaped. For example, "a=1&b=x=y&c"
		// splits into "a=1", "b=x=y" and "c", and gives "a=1&b=x=y%26c". A null or empty input
		// returns null.
		Vector vQueryParts = split(in_queryStr, AMPERSAND_CHAR);
		if (vQueryParts.size() > 0) {
			sRetVal = (String) vQueryParts.elementAt(0);
			for (int i = 1; i < vQueryParts.size(); i++) {
				String sVal = (String) vQueryParts.elementAt(i);
				//A part without an = sign belongs to the previous value,
				//so it is appended together with an escaped ampersand.
				if (sVal.indexOf(EQUALS_CHAR) == -1) {
					sRetVal = sRetVal + escape(AMPERSAND_ENCODED + sVal);
				}
				else {
					sRetVal = sRetVal + AMPERSAND_CHAR;
					String sParamVal = "";
					// Everything after the first = is escaped piece by piece with the = signs
					// kept, so the parameter name itself is never escaped.
					Vector vNameValue = split(sVal, EQUALS_CHAR);
					String sEscapedVal = (String) vNameValue.elementAt(0);
					for (int j = 1; j < vNameValue.size(); j++) {
						sEscapedVal = sEscapedVal + EQUALS_CHAR + escape((String) vNameValue.elementAt(j));
					}
					sRetVal = sRetVal + sEscapedVal;
				}
			}
		}

		return sRetVal;
	}

	/**
	 * This decodes the escaped string (encoded string) and puts it back to its original form.
	 */
	public static String decodeValue(String in_str) {
		StringBuffer sbRetVal = new StringBuffer();
		for (int i = 0; i < in_str.length(); i++) {
			String sTemp = in_str.substring(i, i + 1);
			// A % is decoded only when two characters follow it, so a % in either of the last two
			// positions is copied as is. in_str must not be null.
			if (sTemp.indexOf("%") == 0 && i < in_str.length() - 2) {
				try {
					sTemp = PFlowUtils.URLDecoder.decode(in_str.substring(i, i + 3));
					// Skip the two characters consumed together with the %.
					i = i + 2; // to advance the whole sTemp
				}
				catch (IllegalArgumentException iae) { // a % followed by an invalid hex number
					// The % is kept literally, and the characters after it are then processed one
					// by one as usual.
					sTemp = in_str.substring(i, i + 1);
				}
			}
			sbRetVal.append(sTemp);
		}
		return sbRetVal.toString();
	}

	/**
	 * A string is broken at the spaces, and then combined using the matchStr for the spaces.
	 */
	public static String replaceSpaces(String aString, String matchStr) {
		// The input is trimmed first, and then each single space becomes matchStr. A run of spaces
		// therefore repeats it, so "a  b" with "_" gives "a__b".
		Vector parts = split(aString.trim(), " ");
		String fullStr = "";
		for (int i = 0; i < parts.size(); i++) {
			String addStr = (String) parts.elementAt(i);
			if (i != 0)
				fullStr = fullStr + matchStr + (String) parts.elementAt(i);
			else
				fullStr = fullStr + (String) parts.elementAt(i);
		}
		return fullStr;
	}

	/**
	 * A string is broken at the matchStr, and then combined using the replaceStr for the matchStr.
	 */
	public static String replaceCharWith(String aString, String matchStr, String replaceStr) {
		// The input is trimmed before splitting, so leading and trailing whitespace is lost even
		// when matchStr does not occur. aString must not be null.
		Vector parts = split(aString.trim(), matchStr);
		String fullStr = "";
		for (int i = 0; i < parts.size(); i++) {
			String addStr = (String) parts.elementAt(i);
			if (i != 0)
				fullStr = fullStr + replaceStr + (String) parts.elementAt(i);
			else
				fullStr = fullStr + (String) parts.elementAt(i);
		}
		return fullStr;
	}

	/**
	 * Return a string of name/value pairs taken from both arrays, up to the length of the shorter one.
	 * @param in_preStr
	 * @param in_names
	 * @param in_values
	 * @param in_valueSeparator placed between a name and its value
	 * @param in_separator placed between two pairs
	 * @param in_postStr
	 * @return
	 */
	public static String toString(String in_preStr, String[] in_names, String[] in_values, String in_valueSeparator, String in_separator, String in_postStr) {
		StringBuffer _result = new StringBuffer();
		if (in_preStr != null)
			_result.append(in_preStr);
		if (in_values != null && in_values.length > 0 && in_names != null && in_names.length > 0) {
			// Names or values beyond the shorter array are ignored. For example, ("", {"a","b"},
			// {"1"}, "=", ";", "") gives "a=1".
			int iCount = Math.min(in_values.length, in_names.length);
			for (int i = 0; i < iCount; i++) {
				if (i != 0)
					if (in_separator != null)
						_result.append(in_separator);
				_result.append(in_names[i] == null ? "" : in_names[i]);
				if (in_valueSeparator != null)
					_result.append(in_valueSeparator);
				_result.append(in_values[i] == null ? "" : in_values[i]);
			}
		}
		if (in_postStr != null)
			_result.append(in_postStr);
		return _result.toString();
	}

	/**
	 * Return the string array as {a,b,c}, or "null" for a null array.
	 */
	public static String strArrToStr(String[] in_values) {
		if (in_values == null)
			return "null";
		return toString("{", in_values, ",", "}");
	}

	/**
	 * Convert a string array to an object array.
	 */
	public static Object[] toObjectArray(String[] in_values) {
		if (in_values == null)
			return null;
		Object[] oRetVal = new Object[in_values.length];
		for (int i = 0; i < in_values.length; i++)
			oRetVal[i] = in_values[i];
		return oRetVal;
	}

	/**
	 * Convert a vector to an object array.
	 */
	public static Object[] toObjectArray(Vector v) {
		if (v == null)
			return null;
		Object[] oRetVal = new Object[v.size()];
		Enumeration enumElements = v.elements();
		int i = 0;
		while (enumElements.hasMoreElements()) {
			oRetVal[i] = enumElements.nextElement();
			i++;
		}
		return oRetVal;
	}

	/**
	 * Return the entries of the table as strings of <name><valueSeparator><value>.
	 * Without a valueSeparator only the values are returned.
	 * @return null if the table is null or empty
	 */
	public static String[] asPropertyList(Hashtable in_properties, String in_valueSeparator) {
		if (in_properties == null)
			return null;
		if (in_properties.size() < 1)
			return null;
		String[] props = new String[in_properties.size()];
		Enumeration enumKeys = in_properties.keys();
		int i = 0;
		while (enumKeys.hasMoreElements()) {
			// Keys must be Strings, and the order follows the Hashtable enumeration, which is
			// unspecified. Without a separator, a null value leaves that entry null; with one, the
			// entry is the key and separator only.
			String sKey = (String) enumKeys.nextElement();
			Object oValue = in_properties.get(sKey);
			if (in_valueSeparator != null)
				props[i] = sKey + in_valueSeparator;
			if (oValue != null) {
				String sValue = oValue.toString();
				if (in_valueSeparator != null)
					props[i] = props[i] + sValue;
				else
					props[i] = sValue;
			}
			i++;
		}
		return props;
	}

	/**
	 * Split each property at the separator char into the given key and value arrays,
	 * which must have the same length as the property array.
	 */
	public static void toKeyValueArr(String[] in_props, String[] out_keys, String[] out_values, char in_separator) throws LocalizedException {
		// A null or empty input returns before the output arrays are checked.
		if (in_props == null || in_props.length == 0)
			return;
		if (out_keys == null || out_keys.length == 0 || out_keys.length != in_props.length)
			throw new LawsonUtilException(LawsonUtilException.BADARG);
		if (out_values == null || out_values.length == 0 || out_values.length != in_props.length)
			throw new LawsonUtilException(LawsonUtilException.BADARG);
		for (int i = 0; i < in_props.length; i++) {
			// Each property is split at the first separator only, so the value may contain more.
			// For example, "a=b=c" gives key "a" and value "b=c". The output arrays are filled in
			// place.
			int iPos = in_props[i].indexOf(in_separator);
			if (iPos == -1)
				throw new LawsonUtilException(LawsonUtilException.NO_PROPERTY_SEPERATOR);
			out_keys[i] = in_props[i].substring(0, iPos);
			out_values[i] = in_props[i].substring(iPos + 1);
		}
	}

	/**
	 * Build a hashtable from the key and value arrays; null values are skipped.
	 */
	public static Hashtable toHashTable(String[] in_keys, String[] in_values) {
		Hashtable table = null;
		if (in_keys != null && in_values != null) {
			// in_values must be at least as long as in_keys. Later duplicate keys overwrite
			// earlier ones, and a null key makes Hashtable.put throw NullPointerException.
			table = new Hashtable(in_keys.length);
			for (int i = 0; i < in_keys.length; i++) {
				if (in_values[i] != null)
					table.put(in_keys[i], in_values[i]);
			}
		}
		if (table == null)
			table = new Hashtable();
		return table;
	}

	/**
	 * Return a formated string of the properties table.  Format as follows:
	 * preStr<property name><valueSeparator><property value>[separator]<next property name><valueSeparator> etc..postStr
	 * @param in_preStr leading string
	 * @param in_properties the table to pull your properties out of
	 * @param in_valueSeparator the char or string that will be placed between a property name and value
	 * @param in_separator the character or string to separate properties
	 * @param in_postStr the string concatenated to the end of the property string
	 */
	public static String toString(String in_preStr, Hashtable in_properties, String in_valueSeparator, String in_separator, String in_postStr) {
		// A null or empty table gives just in_preStr followed by in_postStr, because
		// asPropertyList returns null in that case.
		return toString(in_preStr, asPropertyList(in_properties, in_valueSeparator), in_separator, in_postStr);
	}

	/**
	 * This puts all the lines read by the BufferedReader and returns a string.
	 * @param in_istreamReader
	 * @param in_bHeaderExists If true, then the lines until the first blank line will be skipped
	 * so that they do not appear on the output.
	 * @return
	 */
	public static String getStreamAsString(InputStreamReader in_istreamReader, boolean in_bHeaderExists) throws IOException {
		String sRetVal = "";
		if (in_istreamReader == null)
			return sRetVal;

		BufferedReader br = new BufferedReader(in_istreamReader);
		String sLine = "";

		StringWriter sw = new StringWriter();
		// The header ends at the first empty line, which is consumed too. If there is none, the
		// whole stream is skipped and "" is returned.
		if (in_bHeaderExists) {
			while ((sLine = br.readLine()) != null) {
				if (sLine.equals(""))
					break;
			}//endwhile
		}//endif
		while ((sLine = br.readLine()) != null) {
			// Lines are rejoined with \n whatever their original endings, and the last line also
			// gets one.
			sw.write(sLine + "\n");
		}

		sw.close();
		sRetVal = sw.toString();
		return sRetVal;
	}

	/**
	 *  Return exception as a string.
	 */
	public static String getExceptionDetails(Throwable t) {
		StringWriter s = new StringWriter();
		t.printStackTrace(new PrintWriter(s));
		return s.toString();
	}

	/**
	 * Return the exception message.
	 */
	public static String getExceptionMessage(Exception e) {
		// The message may be null.
		return e.getMessage();
	}

	/**
	 *  Loop through all the elements of the string array and contenate them.
	 */
	public static String concatenate(String[] ss) {
		String result = "";
		StringBuffer sb = new StringBuffer();
		// A null or empty array gives null rather than "". Null elements are skipped.
		if (ss == null || ss.length == 0)
			return null;
		for (int i = 0; i < ss.length; i++) {
			if (ss[i] != null)
				sb.append(ss[i]);
		}
		result = sb.toString();
		return result;
	}

	/**
	 *  Convert the operation string to an integer.
	 */
	public static int getOp(String op) {
		// op must not be null, and matching ignores case.
		if (op.equalsIgnoreCase("INQ"))
			return INQUIRE;
		else if (op.equalsIgnoreCase("CHG"))
			return CHANGE;
		else if (op.equalsIgnoreCase("ADD"))
			return ADD;
		else if (op.equalsIgnoreCase("DEL"))
			return DELETE;
		else
			return UNKNOWN_OP; // unknown operation
	}

	/**
	 * Provide a string for an operation.
	 */
	public static String getOpStr(int op) {
		// Any code other than the four operations, including UNKNOWN_OP, gives this text.
		String sRetVal = "Unkown op";
		switch (op) {
			case INQUIRE:
				sRetVal = "Inquire";
				break;
			case CHANGE:
				sRetVal = "Change";
				break;
			case ADD:
				sRetVal = "Add";
				break;
			case DELETE:
				sRetVal = "Delete";
				break;
			default:
				;
		}
		return sRetVal;
	}

	/**
	 *  Write a message (a byte array) to the data stream.
	 *  Give us the length in an int and the actual bytes.
	 */
	public static void writeMsg(DataOutputStream chatout, byte data[]) throws Exception {
		// The length must precede the payload so readMsg knows how many bytes belong to this
		// message. A zero-length array writes only the prefix, and data must not be null.
		chatout.writeInt(data.length);
		chatout.write(data, 0, data.length);
		chatout.flush();
	}

	/**
	 * This assumes that there is a message waiting on the stream. Length of the message followed
	 * by the message itself. This method will only read the specified length, so there may be
	 * other input pending. Caller must determine if there is more info left in the stream by
	 * calling another read.
	 */
	public static byte[] readMsg(DataInputStream chatin) throws Exception {
		byte inputBytes[] = null;
		try {
			// The message layout is a four-byte big-endian length written by writeInt, then
			// exactly that many bytes, as produced by writeMsg.
			int length = chatin.readInt();
			inputBytes = readMsgBytes(chatin, length);
		}
		catch (IOException ioe) {
			//Drain what is left on the DataInputStream before rethrowing.
			ByteArrayOutputStream bytein = new ByteArrayOutputStream();
			// The drain reads until end of stream, so it blocks until the peer closes. The bytes
			// collected are discarded.
			int readInt = -1;
			while ((readInt = chatin.read()) != -1)
				bytein.write(readInt);
			throw ioe;
		}
		//Reading a DataInputStream that is not what you are expecting can break where it says
		//inputBytes = new byte [length];
		catch (java.lang.OutOfMemoryError oome) {
			// An OutOfMemoryError while buffering is reported with the same text as a negative
			// length.
			throw new IOException("Invalid data received.");
		}

		return inputBytes;
	}

	/**
	 * Read the given number of bytes from the stream, growing the buffer only as data arrives.
	 */
	private static byte[] readMsgBytes(DataInputStream chatin, int length) throws IOException {
		// A negative length prefix means the stream is not carrying a message in this format.
		if (length < 0) {
			throw new IOException("Invalid data received.");
		}
		// The buffer grows only as bytes actually arrive, so a corrupt length prefix cannot force
		// a large allocation up front. Each read takes at most 8192 bytes.
		int chunkSize = Math.min(length, 8192);
		byte[] chunk = new byte[chunkSize];
		ByteArrayOutputStream received = new ByteArrayOutputStream(chunkSize);
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			// readFully blocks until n bytes arrive and throws EOFException if the stream ends
			// first. That is an IOException, so readMsg drains the stream and rethrows it.
			chatin.readFully(chunk, 0, n);
			received.write(chunk, 0, n);
			remaining -= n;
		}
		return received.toByteArray();
	}

	/**
	 *  Get the Locale from a string that has locale like this: en_US.
	 *  @param locStr should be in the form of
	 *	<ISO Language Code>_<ISO Country Code>_<Variant> where ISO Language Code is lower case and ISO Country Code and Variant are in upper case.
	 *  @param separator
	 *  @return the locale
	 */
	public static Locale getLocale(String locStr, char separator) throws LawsonUtilException {
		// StringTokenizer merges adjacent separators and ignores leading ones, so "en__US" gives
		// en and US. Tokens after the third are ignored, and a single part throws BAD_LOCALE.
		StringTokenizer st = new StringTokenizer(locStr, "" + separator);
		if (!st.hasMoreTokens()) {
			throw new LawsonUtilException(LawsonUtilException.BAD_LOCALE);
		}
		String language = st.nextToken();
		if (!st.hasMoreTokens()) {
			throw new LawsonUtilException(LawsonUtilException.BAD_LOCALE);
		}
		String country = st.nextToken();
		if (!st.hasMoreTokens()) {
			return new Locale(language, country); // this is 2 piece
		}
		String variant = st.nextToken(); // this is 3 piece
		return new Locale(language, country, variant);
	}

	/**
	 * Remove the bounding quotes on a value.
	 */
	public static String unQuote(String in_str) {
		return stripBoundingChar(in_str, '\"', true);
	}

	/**
	 *  Remove the bounding char on a value, strings that don't start and end with stripThis are returned as is.
	 */
	public static String stripBoundingChar(String in_str, char stripThisChar, boolean in_strip) {
		if (in_str == null || in_str.equals(""))
			return in_str;
		String rtnStr = null;
		if (in_strip)
			rtnStr = in_str.trim();
		else
			rtnStr = in_str;
		// The char is removed only when it is at both ends, and only once, so ""a"" gives "a" with
		// one pair of quotes left. With in_strip the result is trimmed even when nothing is
		// removed.
		if (rtnStr.length() > 1 && rtnStr.charAt(0) == stripThisChar && rtnStr.charAt(rtnStr.length() - 1) == stripThisChar) {
			rtnStr = rtnStr.substring(1, rtnStr.length() - 1);
		}
		return rtnStr;
	}

	/**
	 *  Convert an array of objects to strings.
	 *  @return null if the array is null
	 */
	public static String[] toStrArray(Object[] o) throws LocalizedException {
		if (o == null)
			return null;
		String[] args = new String[o.length];
		try {
			for (int i = 0; i < o.length; i++) {
				// Null elements pass the cast; any other non-String throws BAD_CAST.
				args[i] = (String) o[i];
			}
		}
		catch (ClassCastException cce) {
			throw new LawsonUtilException(LawsonUtilException.BAD_CAST);
		}
		return args;
	}

	/**
	 *  Convert a vector to a string array
	 */
	public static String[] toStrArray(Vector v) throws LocalizedException {
		if (v == null)
			return null;
		String[] args = new String[v.size()];
		Enumeration enumArgs = v.elements();
		int i = 0;
		try {
			while (enumArgs.hasMoreElements()) {
				args[i] = (String) enumArgs.nextElement();
				i++;
			}
		}
		catch (ClassCastException cce) {
			throw new LawsonUtilException(LawsonUtilException.BAD_CAST);
		}
		return args;
	}

	/**
	 *  Convert a string array to a vector.
	 */
	public static Vector toVector(String[] strArr, boolean uniqueItemsOnly) {
		Vector vTemp = new Vector();
		if (strArr != null && strArr.length > 0) {
			for (int i = 0; i < strArr.length; i++) {
				// Uniqueness uses equals and keeps the first occurrence.
				if (!uniqueItemsOnly || !vTemp.contains(strArr[i]))
					vTemp.addElement(strArr[i]);
			}
		}
		return vTemp;
	}

	/**
	 * Get a new Hashtable with the same objects keys point to. Do not clone objects.
	 * @return the shallow copy table
	 */
	public static Object copyShallow(Hashtable table) {
		if (table == null)
			return null;
		// Keys and values are shared with the original; only the table is new.
		Hashtable newTable = new Hashtable(table.size());
		Enumeration enumer = table.keys();
		Object k = null;
		while (enumer.hasMoreElements()) {
			k = enumer.nextElement();
			newTable.put(k, table.get(k));
		}
		return newTable;
	}

	/**
	 * Strip zeros from the begginning of a string(left pad alphnumeric) Or any char.
	 */
	public static String stripLeading(String in_str, char stripThisChar) {
		if (in_str == null || in_str.equals(""))
			return in_str;
		int i = 0;
		// For example, "000120" with '0' gives "120", and a string made only of that char gives
		// "".
		while (i < in_str.length()) {
			if (in_str.charAt(i) != stripThisChar) {
				break;
			}
			i++;
		}
		if (i == in_str.length()) {
			return "";
		}
		return in_str.substring(i);
	}

	/**
	 * Get a string that repeats a character a number of times.
	 */
	public static String getStringOf(char in_aChar, int in_iNumOfChars) {
		// Zero or negative counts give "".
		if (in_iNumOfChars < 1)
			return "";
		char[] sTemp = new char[in_iNumOfChars];
		for (int i = 0; i < in_iNumOfChars; i++)
			sTemp[i] = in_aChar;
		return new String(sTemp);
	}

	/**
	 * Read the whole file into a string; returns null if the file cannot be read.
	 */
	public static String readFile(String in_sFilename) {
		StringBuffer sbFile = new StringBuffer();
		String sLine = null;
		BufferedReader br = null;
		try {
			// FileReader uses the platform default charset. Each line gets a trailing \n, so \r\n
			// becomes \n and a non-empty result always ends with \n.
			br = new BufferedReader(new FileReader(in_sFilename));
			while ((sLine = br.readLine()) != null) {
				sbFile.append(sLine).append("\n");
			}
			return sbFile.toString();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (br != null) try { br.close(); } catch (IOException e) { }
		}
		return null;
	}

	/**
	 * This will read a file to look for name=value pairs .. if the 
	 * name is found return the value, if the file cannot be read return NOFILE,
	 * if name not found in file then return NOTDEFINED.
	 */
	public static String readFileParameter(String filename, String name) {
		String contents = readFile(filename);
		if (contents == null)
			return "NOFILE";
		Vector vlines = split(contents, "\n");
		for (int i = 0; i < vlines.size(); i++) {
			// Only lines with exactly one = count, so a value containing = is never found. Names
			// are matched case-sensitively without trimming, and the first match wins. A stored
			// value of NOFILE or NOTDEFINED cannot be told apart from these status strings.
			Vector vvalues = split((String) vlines.elementAt(i), "=");
			if (vvalues.size() == 2) {
				String fname = (String) vvalues.elementAt(0);
				String value = (String) vvalues.elementAt(1);
				if (fname.equals(name)) {
					return value;
				}
			}
		}
		return "NOTDEFINED";
	}

	/**
	 * @param create If true, then create dir if it does not exist
	 */
	public static boolean dirExists(String sDirname, boolean create) {
		File dir = new File(sDirname);
		boolean result = false;
		if (dir.isDirectory()) { //Directory exists
			result = true;
		}
		else if (create) {
			System.out.println("Creating Directory");
			try {
				// mkdir creates only the last level, so a missing parent directory gives false.
				if (dir.mkdir()) {
					result = true;
				}
			}
			catch (Exception e) {
				System.out.println("Unable to create directory");
				result = false;
			}
		}
		return result;
	}

	/**
	 *  Delete this file if it exists. Return true if deleted, false if not found or not deleted.
	 */
	public static boolean deleteIfFileExists(String fileName) {
		boolean rtn = false;
		try {
			File f = new File(fileName);
			if (f.exists()) {
				f.delete();
				rtn = true;
			}
		}
		catch (Exception e) {
			rtn = false;
		}
		return rtn;
	}

	/**
	 * @param create If true, then create file if it does not exist
	 */
	public static boolean fileExists(String sFilename, String sType, String sDirname, boolean create) {
		File f = new File(sDirname + System.getProperty("file.separator") + sFilename + "." + sType);
		File dir = new File(sDirname);
		boolean result = false;
		// The directory is created when missing regardless of create. The file name is sFilename,
		// a dot, then sType, so "a" and "txt" give a.txt.
		if (dirExists(sDirname, true)) { //Directory exists
			if (f.exists()) { //File exists
				result = true;
			}
			else if (create) {
				try {
					System.out.println("Creating File");
					f = new File(sDirname + System.getProperty("file.separator") + sFilename + "." + sType);
					try {
						FileWriter output = new FileWriter(f); //If not, creates it
						output.flush();
						output.close();
					}
					catch (IOException ioe) {
					}
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 *  Pass in a verision like 56.7.8 and get a long value calculated.
	 *  will do things like 56.7.8 -> 56070800 long.
	 */
	public static long calcVersionLong(String version) {
		long val2use = 0;
		Vector vvalues = split(version, ".");
		// Each part sits two decimal digits below the previous one. For example, 56.7.8 gives
		// 56*1000000 + 7*10000 + 8*100 = 56070800, and a fourth part adds units. Ordering holds
		// only while the later parts stay below 100. At least three numeric parts are required.
		val2use += Long.valueOf((String) vvalues.elementAt(0)).longValue() * 1000000;
		val2use += Long.valueOf((String) vvalues.elementAt(1)).longValue() * 10000;
		val2use += Long.valueOf((String) vvalues.elementAt(2)).longValue() * 100;
		if (vvalues.size() > 3) {
			val2use += Long.valueOf((String) vvalues.elementAt(3)).longValue() * 1;
		}

		return val2use;
	}

	/**
	 * Return the string with all occurrences of matchStr removed
	 */
	public static String squishChar(String aString, String matchStr) {
		// For example, "a-b-c" with "-" gives "abc", and null gives "".
		Vector parts = split(aString, matchStr);
		String fullStr = "";
		for (int i = 0; i < parts.size(); i++) {
			String addStr = (String) parts.elementAt(i);
			fullStr = fullStr + (String) parts.elementAt(i);
		}
		return fullStr;
	}

	/**
	 * Load the file as a hashtable
	 */
	public static Hashtable getVariables(String filename) {
		Hashtable table = new Hashtable();
		try {
			String contents = readFile(filename);
			Vector vlines = new Vector(10);
			// readFile returns null on failure and split treats null as empty, so an unreadable
			// file gives an empty table. Only lines with exactly one = are used, and later
			// duplicates replace earlier ones.
			vlines = split(contents, "\n");
			for (int i = 0; i < vlines.size(); i++) {
				String line = (String) vlines.elementAt(i);
				if (line != null) {
					Vector vvalues = split(line, "=");
					if (vvalues.size() == 2) {
						String name = (String) vvalues.elementAt(0);
						String value = (String) vvalues.elementAt(1);
						table.put(name, value);
					}
				}
			}
		} catch (Exception ioe) {
			System.out.println("Error while reading parameter file");
			ioe.printStackTrace();
		}

		return table;
	}

	/**
	 * Returns current date as MM<delim>DD<delim>YYYY, using the supplied 'delim' string to separate parts of the date.
	 * <p>
	 */
	public static String getDateToday(String delim) {
		Date today = new Date();
		// The date and time use the default time zone.
		Calendar cal = new GregorianCalendar();
		cal.setTime(today);

		int month = 1 + cal.get(Calendar.MONTH); // add 1 to convert in readable form
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String smonth = "" + month;
		if (month < 10) {
			smonth = "0" + month;
		}
		String sday = "" + day;
		if (day < 10) {
			sday = "0" + day;
		}
		String syear = "" + cal.get(Calendar.YEAR);
		return smonth + delim + sday + delim + syear;

	}

	/**
	 * Returns current time as HH:MM:SS
	 * <p>
	 */
	public static String getTimeNow() {
		Date today = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(today);

		int min = cal.get(Calendar.MINUTE);
		String smin = "" + min;
		if (min < 10) {
			smin = "0" + min;
		}
		int sec = cal.get(Calendar.SECOND);
		String ssec = "" + sec;
		if (sec < 10) {
			ssec = "0" + sec;
		}
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		String shour = "" + hour;
		if (hour < 10) {
			shour = "0" + hour;
		}
		return shour + ":" + smin + ":" + ssec;

	}

	public static String convertDmeDateToTransactionDate(String dmeDate) {
		try {
			// The input is expected as MM, a one-character delimiter, DD, another delimiter, then
			// the year; the result is YYYYMMDD. Everything from position 6 on is taken as the
			// year. Null or input shorter than six characters gives null.
			String month = dmeDate.substring(0, 2);
			String day = dmeDate.substring(3, 5);
			String year = dmeDate.substring(6);
			return year + "" + month + "" + day;
		} catch (Exception e) {
			return null;
		}
	}

	public static String convertDmeTimeToTransactionTime(String dmeTime) {
		try {
			// The input is expected as HHMMSS without delimiters and is returned in the same
			// order. Null or input shorter than four characters gives null.
			String hour = dmeTime.substring(0, 2);
			String min = dmeTime.substring(2, 4);
			String sec = dmeTime.substring(4);
			return hour + "" + min + "" + sec;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getTransactionDate(Date when) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(when);

		int month = 1 + cal.get(Calendar.MONTH); // add 1 to convert in readable form
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String smonth = "" + month;
		if (month < 10) {
			smonth = "0" + month;
		}
		String sday = "" + day;
		if (day < 10) {
			sday = "0" + day;
		}
		String syear = "" + cal.get(Calendar.YEAR);
		return syear + "" + smonth + "" + sday;

	}

	public static String getTransactionTime(Date when) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(when);

		int min = cal.get(Calendar.MINUTE);
		String smin = "" + min;
		if (min < 10) {
			smin = "0" + min;
		}
		int sec = cal.get(Calendar.SECOND);
		String ssec = "" + sec;
		if (sec < 10) {
			ssec = "0" + sec;
		}
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		String shour = "" + hour;
		if (hour < 10) {
			shour = "0" + hour;
		}
		return shour + "" + smin + "" + ssec;

	}

	/**
	 * Returns "today" date as YYYYMMDD
	 */
	public static String getTransactionDate() {
		Date today = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(today);

		int month = 1 + cal.get(Calendar.MONTH); // add 1 to convert in readable form
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String smonth = "" + month;
		if (month < 10) {
			smonth = "0" + month;
		}
		String sday = "" + day;
		if (day < 10) {
			sday = "0" + day;
		}
		String syear = "" + cal.get(Calendar.YEAR);
		return syear + "" + smonth + "" + sday;

	}

	/**
	 * Returns HHMMSS for current time
	 */
	public static String getTransactionTime() {
		Date today = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(today);

		int min = cal.get(Calendar.MINUTE);
		String smin = "" + min;
		if (min < 10) {
			smin = "0" + min;
		}
		int sec = cal.get(Calendar.SECOND);
		String ssec = "" + sec;
		if (sec < 10) {
			ssec = "0" + sec;
		}
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		String shour = "" + hour;
		if (hour < 10) {
			shour = "0" + hour;
		}

		return shour + "" + smin + "" + ssec;
	}

	/**
	 * Returns a Calendar from the passed in strings.
	 * @param String in_sTransactionDate 
	 *            format of YYYYMMDD
	 * @param String in_sTransactionTime
	 *            format of HHMMSS
	 */
	public static Calendar getDateTimeStamp(String in_sTransactionDate, String in_sTransactionTime) {
		Calendar calRetVal = Calendar.getInstance();
		// Neither argument may be null. Wrong lengths or a parse failure leave the current date
		// and time in the returned calendar, so the result is never null.
		if (in_sTransactionDate.length() == 8 && in_sTransactionTime.length() == 6) {
			// kk is the hour numbered 1 to 24, and parsing is lenient by default, so out-of-range
			// fields roll over.
			java.text.DateFormat df = new java.text.SimpleDateFormat("yyyyMMddkkmmss");
			Date dRetVal = null;
			try {
				dRetVal = df.parse(in_sTransactionDate + in_sTransactionTime);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if (dRetVal != null)
				calRetVal.setTime(dRetVal);
		} else {
			System.out.println("Warning: Invalid date(" + in_sTransactionDate + ") time(" + in_sTransactionTime + ") format.");
		}

		return calRetVal;

	}

	/**
	 * @param args[0] = Date (yyyyMMdd)
	 * @param args[1] = Time (HHmmss)
	 * @param args[2] = Hours difference
	 */
	static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.out.println("Usage: java com.lorrovia.bpm.coreutils.Utils <startDate> <startTime> <hourDifference>");
			System.exit(-1);
		}
		boolean result = false;

		Calendar cal1 = Calendar.getInstance();
		Calendar origCal = getDateTimeStamp(args[0], args[1]);
		int hours = Integer.parseInt(args[2]);
		Calendar cal2 = (Calendar) origCal.clone();
		// This compares now with the start plus the hour offset; a negative offset moves the
		// reference earlier.
		cal2.add(Calendar.HOUR, hours);

		if (cal1.after(cal2))
			result = true;
		else
			result = false;

		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yy kk:mm:ss");
		String compStr1 = sdf.format(cal1.getTime());
		String compStr2 = sdf.format(origCal.getTime());
		String msg = "Current time(" + compStr1 + ") is " + (result ? " " : "not ") + hours + " hour after time(" + compStr2 + ")";
		System.out.println(msg);

	}

	/**
	 *    This function will determine if the current time
	 *    is between the given start and end dates (YYYYMMDD).
	 *    return boolean.
	 */
	public static boolean isCurrentTimeBetweenTheseDates(String in_sStartTransactionDate, String in_sEndTransactionDate) {
		boolean bRetVal = false;
		GregorianCalendar gcal = new GregorianCalendar();
		//YYYYMMDD
		String sYear = in_sStartTransactionDate.substring(0, 4);
		String sMonth = in_sStartTransactionDate.substring(4, 6);
		String sDay = in_sStartTransactionDate.substring(6);
		String eYear = in_sEndTransactionDate.substring(0, 4);
		String eMonth = in_sEndTransactionDate.substring(4, 6);
		String eDay = in_sEndTransactionDate.substring(6);

		int iYear = Integer.parseInt(sYear);
		int iMonth = Integer.parseInt(sMonth) - 1;
		int iDay = Integer.parseInt(sDay);

		int ieYear = Integer.parseInt(eYear);
		int ieMonth = Integer.parseInt(eMonth) - 1;
		int ieDay = Integer.parseInt(eDay);

		// Both bounds are midnight at the start of their day, and both comparisons are strict. The
		// end date itself is therefore not covered, and equal start and end dates always give
		// false.
		GregorianCalendar scal = new GregorianCalendar(iYear, iMonth, iDay);
		GregorianCalendar ecal = new GregorianCalendar(ieYear, ieMonth, ieDay);
		if (scal.before(gcal) && gcal.before(ecal))
			bRetVal = true;

		return bRetVal;

	}

	/**
	 *    This will give you the time difference between two date and times.
	 *    Returns -1 if an argument is missing or has the wrong length.
	 *        
	 *    @param in_sStartTransactionDate YYYYMMDD
	 *    @param in_sStartTransactionTime HHMMSS
	 *    @param in_sEndTransactionDate YYYYMMDD
	 *    @param in_sEndTransactionTime HHMMSS
	 *    @param in_iTimeDiffUnit = TIMEDIFF_SECS, etc.. 
	 */
	public static double getTimeDiff(String in_sStartTransactionDate, String in_sStartTransactionTime, String in_sEndTransactionDate, String in_sEndTransactionTime, int in_iTimeDiffUnit) {
		double dRetVal = -1;

		if (in_sStartTransactionDate == null || in_sStartTransactionDate.length() != 8) {
			return dRetVal;
		}
		if (in_sEndTransactionDate == null || in_sEndTransactionDate.length() != 8) {
			return dRetVal;
		}
		if (in_sStartTransactionTime == null || in_sStartTransactionTime.length() != 6) {
			return dRetVal;
		}
		if (in_sEndTransactionTime == null || in_sEndTransactionTime.length() != 6) {
			return dRetVal;
		}

		//YYYYMMDD
		String sYear = in_sStartTransactionDate.substring(0, 4);
		String sMonth = in_sStartTransactionDate.substring(4, 6);
		String sDay = in_sStartTransactionDate.substring(6);

		String eYear = in_sEndTransactionDate.substring(0, 4);
		String eMonth = in_sEndTransactionDate.substring(4, 6);
		String eDay = in_sEndTransactionDate.substring(6);

		int iYear = Integer.parseInt(sYear);
		// Calendar months are zero-based, so MM is reduced by one.
		int iMonth = Integer.parseInt(sMonth) - 1;
		int iDay = Integer.parseInt(sDay);

		int ieYear = Integer.parseInt(eYear);
		int ieMonth = Integer.parseInt(eMonth) - 1;
		int ieDay = Integer.parseInt(eDay);

		String sHour = in_sStartTransactionTime.substring(0, 2);
		String sMinute = in_sStartTransactionTime.substring(2, 4);
		String sSecond = in_sStartTransactionTime.substring(4);

		String sEndHour = in_sEndTransactionTime.substring(0, 2);
		String sEndMinute = in_sEndTransactionTime.substring(2, 4);
		String sEndSecond = in_sEndTransactionTime.substring(4);

		int iHour = Integer.parseInt(sHour);
		int iMinute = Integer.parseInt(sMinute);
		int iSecond = Integer.parseInt(sSecond);

		int iEndHour = Integer.parseInt(sEndHour);
		int iEndMinute = Integer.parseInt(sEndMinute);
		int iEndSecond = Integer.parseInt(sEndSecond);

		// These calendars use the default time zone and are lenient, so out-of-range fields such
		// as minute 75 roll over rather than fail.
		Calendar scal = new GregorianCalendar(iYear, iMonth, iDay, iHour, iMinute, iSecond);
		Calendar ecal = new GregorianCalendar(ieYear, ieMonth, ieDay, iEndHour, iEndMinute, iEndSecond);
		Date sDate = null;
		Date eDate = null;

		sDate = scal.getTime();
		eDate = ecal.getTime();
		return getTimeDiff(sDate, eDate, in_iTimeDiffUnit);

	}

	/**
	 *    This will give you the time difference between two dates.
	 *    Returns -1 if the start date is not before the end date.
	 *        
	 *    @param in_iTimeDiffUnit = TIMEDIFF_SECS, etc.. ; any other value gives milliseconds
	 *    @return 
	 */
	public static double getTimeDiff(Date sDate, Date eDate, int in_iTimeDiffUnit) {
		double dRetVal = -1;
		// Equal or reversed dates give -1, the same value the string overload returns for bad
		// arguments. sDate and eDate must not be null.
		if (sDate.before(eDate)) {
			double dTimeDiff = eDate.getTime() - sDate.getTime(); // just millisecs which is the
			// lowest granularity
			switch (in_iTimeDiffUnit) {
				case TIMEDIFF_SECS:
					// Seconds and minutes are rounded to whole numbers, while hours and days are
					// rounded to two decimals. For example, 5,400,000 ms gives 5400 secs and 90
					// mins.
					dRetVal = (double) Math.round((dTimeDiff / 1000));
					break;
				case TIMEDIFF_MINS:
					dRetVal = (double) Math.round((dTimeDiff / 60000));
					break;
				case TIMEDIFF_HRS:
					// Dividing by 36000 gives hundredths of an hour, which are rounded and then
					// divided by 100. For example, 5,400,000 / 36000 = 150, which gives 1.5 hours.
					dRetVal = (double) Math.round((dTimeDiff / 36000)) / 100;
					break;
				case TIMEDIFF_DAYS:
					// Dividing by 864000 gives hundredths of a day. For example, 5,400,000 /
					// 864000 = 6.25, which rounds to 6 and gives 0.06 days.
					dRetVal = (double) Math.round((dTimeDiff / 864000)) / 100;
					break;
				case TIMEDIFF_MILLISECS:
				default:
					dRetVal = dTimeDiff;
					break;
			}//endswitch
		}//endif
		return dRetVal;
	}

	/**
	 * URL-encodes a string and replaces all pluses with the encoding for a space.
	 * A space is %20.
	 */
	public static String urlEncodeWithNoPluses(String in_sStr) {
		if (in_sStr == null)
			return null;
		String sEncoded = null;
		try {
			sEncoded = URLEncoder.encode(in_sStr, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException use) {
			System.out.println("Encoding is not supported: " + use.getMessage());
		}
		StringBuffer sbURL = new StringBuffer();

		// URLEncoder turns a space into + and a literal + into %2B, so every + here stands for a
		// space. For example, "a b+c" encodes to "a+b%2Bc" and is returned as "a%20b%2Bc".
		for (int i = 0; i < sEncoded.length(); i++) {
			if (sEncoded.charAt(i) == '+') {
				sbURL.append("%20");
			} else {
				sbURL.append(sEncoded.charAt(i));
			}
		} //endfor

		return sbURL.toString();
	}

	public static Map convertListToMap(List in_list, String in_sSplitChar) {
		Map mapRetVal = new HashMap();
		for (Iterator iter = in_list.listIterator(); iter.hasNext();) {
			String sValue = (String) iter.next();
			// Each entry is split at the first occurrence, and the value starts one character
			// later, so in_sSplitChar should be a single character. Entries without it are
			// dropped, and later duplicate keys overwrite earlier ones. Elements must be Strings.
			if (sValue.indexOf(in_sSplitChar) >= 0)
				mapRetVal.put(sValue.substring(0, sValue.indexOf(in_sSplitChar)), sValue.substring(sValue.indexOf(in_sSplitChar) + 1));
		}//endfor
		return mapRetVal;
	}

	public static List convertStringToList(String in_sStr, String in_sSplitToken) {
		List lRetVal = new Vector();
		lRetVal = split(in_sStr, in_sSplitToken);
		return lRetVal;
	}

	public static Map convertCallStringToMap(String in_sCallString) {
		Map mapRetVal = new HashMap();
		List lRetVal = new Vector();
		// For example, "a=1&b=2=3&c" gives a to 1 and b to 2=3, and c is dropped. Values are not
		// decoded.
		lRetVal = convertStringToList(in_sCallString, AMPERSAND_CHAR);
		mapRetVal = convertListToMap(lRetVal, EQUALS_CHAR);
		return mapRetVal;
	}
}
