package com.lorrovia.rdtech.db.sql.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StringManipulation {

	/**
	 * Break str into tokens using the delimiters specified in delims.  If
	 * returnSep is set, the separators will also be returned as tokens.
	 */
	public static String[] split(String str, String delims, boolean returnSep) {
		StringTokenizer token = new StringTokenizer(str, delims, returnSep);

		String[] sa = new String[token.countTokens()];

		int index = 0;
		while(token.hasMoreTokens()) {
			// Each token is trimmed, so a token of only whitespace comes back as an empty string.
			sa[index] = token.nextToken().trim();
			index++;
		}

		return sa;
	}

	
	/**
	 * Break str into tokens using the separator specified
	 */
	public static String[] split(String str, String sep) {
		int start = 0;
		ArrayList splitList = new ArrayList();

		int index = str.indexOf(sep, start);
		while(index >= 0) {
			splitList.add(str.substring(start,index));
			// The rest is trimmed after each separator, so leading blanks of the next piece are
			// dropped, and with start fixed at 0 the search restarts at the new front. Example:
			// split("a, b,", ",") gives {"a", "b"}.
			str = str.substring(index+sep.length()).trim();
			index = str.indexOf(sep, start);
		}
		
		if(str.length() > 0) {
			splitList.add(str.substring(start));
		}

		return (String[])splitList.toArray(new String[0]);
	}

	/**
	 * Replace all occurances of the string target in str with
	 * the string replacement.
	 */
	public static String replaceAll(String str,
									String target,
									String replacement) {

		if(target.equals(replacement) || str.length() == 0)
			return str;

		/* Match all occurances of the string target (starting with
		 * the first occurance.  When a match is found, insert the
		 * string replacement.
		 */
		
		final int WAITINGFORDATA1   = 0;
		final int WAITINGFORDATA    = 1;
		int currMatchLength			= 0;
		int currentState			= WAITINGFORDATA1;
		int startIndex				= 0;
		int finalIndex				= 0;

		int i = 0;

		while( i < str.length() ) {
			
			if( currentState == WAITINGFORDATA1 ) {
				if( target.charAt(0) == str.charAt(i) ) {
					currentState = WAITINGFORDATA;
					currMatchLength = 1;
					startIndex = i;
				}
				i++;
				if(i < str.length())
					continue;
			}

			if( currentState == WAITINGFORDATA ) {
				if( currMatchLength != target.length() &&
					i < str.length() ) {
					if( target.charAt(currMatchLength) == str.charAt(i) ) {
						currentState = WAITINGFORDATA;
						currMatchLength++;		
					} else {
						currentState = WAITINGFORDATA1;
						// On a mismatch, scanning resumes one character after where the partial
						// match began, so overlapping starts are not skipped.
						i = startIndex;
					}
					i++;
				}
			
				if( currMatchLength == target.length() ) {
					/* Found Match, replace */
					int x = str.length();
					
					if( i < str.length() ) 
						x = i;

					int oldLength = str.length();
					
					str = str.substring(0,startIndex) + replacement +
						str.substring(x, str.length());
					// Shifts i by the length change so scanning resumes right after the inserted
					// replacement, which is never searched again.
					i += str.length()-oldLength;
					currMatchLength = 0;
					currentState = WAITINGFORDATA1;
				}
			}
		}
		
		return str;
		

	}

	/**
	 * Performs a right trim on the input string, stripping off any
	 * whitespace (tabs, spaces, newlines, etc) that occur at the
	 * end of the string.
	 */
	public static String rightTrim(String str) {
		int i=0;

		if( str == null || str.equals("") )
			return str;

		// Any char at or below a space counts as whitespace, control characters included; an
		// all-whitespace string becomes "".
		for( i=str.length()-1; i>=0; i-- ) {
			if( str.charAt(i) > ' ')
				break;
		}
	
		return str.substring(0,i+1);
	}

	
	/**
	 * Returns the string being passed, padded to whatever the size argest 
	 * as a left justified string. The padding will thus be applied to the righ side.
	 * @param s The String which is to be padded.
	 * @param size the length of the total string. 
	 * @return The padded string
	 */
	public static String rightPad(String s, int size) {
		int l = s.length();
		if ( l >= size) 
			return s;
		else {
			String pad = "                                   ";
			// grow the padding when more is needed than the literal holds
			while (pad.length() < size-l)
				pad += pad;
			return s + pad.substring(0, size-l);
		}
	}
		

}
