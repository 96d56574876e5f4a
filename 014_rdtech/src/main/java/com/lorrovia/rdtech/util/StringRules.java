package com.lorrovia.rdtech.util;

import com.lorrovia.rdtech.type.SizedString;

import java.util.StringTokenizer;

import org.apache.axis2.util.XMLChar;

/** 
* Here is a set of rules or tests that Strings must pass. There should be
* one method per rule.
*/

public class StringRules {
public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/StringRules.java,v 1.25.8.1.2.2 2009/04/03 02:33:18 devuser1 Exp $";

	/**
 	* Returns true if the string contains one continuous sequence of text.
 	*/
	public static boolean isContiguous(String value) throws java.lang.NullPointerException{
    	// Scans from the end, so trailing blanks are ignored but any blank before the last
    	// non-blank gives false. "ab  " is true; " ab" and "a b" are false. Only ' ' counts as a
    	// blank. An empty or all-blank string is true, and null throws.
    	boolean firstFound = false;
		for (int i = value.length() - 1; i >= 0; i--) {
		if (firstFound == false && value.charAt(i) != ' ') {
			firstFound = true;
		}
		if (value.charAt(i) == ' ' && firstFound == true) {
			return false;
		}
	}
	return true;
	}
	
	/**
	 * Returns true if the string contains one continuous sequence of text.
	 */
	public static boolean isContiguous(SizedString value) throws java.lang.NullPointerException{
		boolean response = false;
		response = isContiguous(value.toString());
		return response;
	}
	
    /**
     * Returns true if the string value begins with an integer character.
     */
	public static boolean firstCharacterIsNumeric(String value) throws java.lang.NullPointerException{
	   	boolean response = false;
	   	// An empty string gives false.
	   	if (value.length() > 0) {
	   		response = Character.isDigit(value.charAt(0));
	   	}
		return response;
	}
	   
	/**
	 * Returns true if the string value begins with an integer character.
	 */
	public static boolean firstCharacterIsNumeric(SizedString value) throws java.lang.NullPointerException{
		boolean response = false;
		response = firstCharacterIsNumeric(value.toString());
		return response;
	}

	/**
	 * Returns true if every character of the string value is a digit.
	 */
	public static boolean isNumeric(String value) throws java.lang.NullPointerException{
		boolean response = true;
	   
		// An empty string gives true. Character.isDigit also accepts non-ASCII Unicode digits.
		for (int i = 0; i < value.length(); i++) {
			if (Character.isDigit(value.charAt(i)) == false){
				response = false;
			}
		}
		return response;
	}
	   
	/**
	 * Returns true if every character of the string value is a digit.
	 */
	public static boolean isNumeric(SizedString value) throws java.lang.NullPointerException{
		boolean response = false;
		response = isNumeric(value.toString());
		return response;
	}
	   
	/**
	 * Builds a string of fieldSize blanks, replaces the range from pos up to
	 * pos+inValue.length() with inValue and returns the result in upper case.
	 */
	public static String padStringAndUpperCase(int pos, int fieldSize, String inValue) {
		StringBuffer newVal = new StringBuffer();
		for (int i=0;i<fieldSize;i++)
			newVal.append(" ");
		// The end index is pos+inValue.length(). With pos 0, fieldSize 5 and "ab", two blanks
		// are replaced, giving "AB" plus three blanks, five characters. pos greater than
		// fieldSize throws StringIndexOutOfBoundsException.
		newVal.replace(pos,pos+inValue.length(),inValue);
		return newVal.toString().toUpperCase();
	}
	   
	/**
	 * Returns true if the characer passed is a valid field character
	 */
	public static final boolean inField(char x) {
		// True when bit 0x80 is set and the low seven bits are below 0x11. For example 0x85 is
		// true and 0x91 is false. Higher chars such as 0x0185 also qualify, because only these
		// bits are tested.
		if (((x & 0x80)>0) && ((x & 0x7f) < 0x11)) { 
			return true;
		}
		return false;
	}

	/**
	 * Method isStandardText
	 * This method examines the field to see if it uses any punctuation characters (such as the ones in the bad string).
	 * If so, then a FALSE is returned.
	 *
	 * @return true or false as to whether or not the text string is standard
	 */
	public static boolean isStandardText(String value) throws java.lang.NullPointerException{

   		boolean response = true;
   		StringTokenizer st = new StringTokenizer("._()|!/?@+=\\`'\"<>[]*&#$%{}^~", "._()|!/?@+=\\`'\"<>[]*&#$%{}^~", true);
   		while (st.hasMoreTokens()) {
   			if (value.indexOf(st.nextToken()) != -1) {
   				response = false;
   				break;
	   		}
	   	}
		return response;
	}
	
	/**
	 * Method isStandardText
	 * This method examines the field to see if it uses any punctuation characters (such as the ones in the bad string).
	 * If so, then a FALSE is returned.
	 * 
	 * @return true or false as to whether or not the text string is standard
	 */
	public static boolean isStandardText(SizedString value) throws java.lang.NullPointerException{
		boolean response = false;
		response = isStandardText(value.toString());
		return response;
	}
	
	
	/**
	 * Comment for <code>isDash</code>
	 * This method returns True if a character passed in is '-'
	 * 
	 * @return
	 *   Returns true if the character is '-', otherwise it
	 *   returns false.
	 */
	public static boolean isDash(char x){
		if (x == '-') {
			return true;
		}
		return false;
   	}
		
	/**
	 * Comment for <code>isRightParen</code>
	 * This method returns True if a character passed in is ')'
	 * 
	 * @return
	 *   Returns true if the character is ')', otherwise it
	 *   returns false.
	 */
	public static boolean isRightParen(char x){
		if (x == ')') {
			return true;
		}
		return false;
   	}
				    
	/**
	 * Comment for <code>isRelationSymbol</code>
	 * This method returns True if the String passed in is '<code>-></code>'.
	 * Returns false for any other String- even if the String contains that
	 * symbol among other characters.
	 * 
	 * @return
	 *   Returns true if the string is "->", otherwise it
	 *   returns false.
	 */
	public static boolean isRelationSymbol(String text){
		boolean response = false;

		// An exact, case-sensitive match. A null text throws.
		if (text.equals(new String("->"))) {
			response = true;
		}
		return response;
	}
	
	/**
	 * Comment for <code>isRelationSymbol</code>
	 * This method returns True if the String passed in is '<code>-></code>'.
	 * Returns false for any other String- even if the String contains that
	 * symbol among other characters.
	 * 
	 * @return
	 *   Returns true if the string is "->", otherwise it
	 *   returns false.
	 */
	public static boolean isRelationSymbol(SizedString text){
		return isRelationSymbol(text.toString());
	}
	
	/**
 	* Comment for <code>hasDoubleHyphen</code>
 	* This method returns True if the text
 	* contains "--".
 	* 
 	* @return true if "--" occurs in the text, otherwise false
 	*/
	public static boolean hasDoubleHyphen(String text){
		boolean response = false;
		
		if (text.indexOf("--") != -1){
			response = true;
		}
		return response;
	}
	
	
	/**
 	* Comment for <code>hasDoubleHyphen</code>
 	* This method returns True if the text
 	* contains "--".
 	* 
 	* @return true if "--" occurs in the text, otherwise false
 	*/
	public static boolean hasDoubleHyphen(SizedString text){
		return hasDoubleHyphen(text.toString());
	}

    /**
     * Comment for <code>validateForXML</code>
     * This method examines each character of the passed byte array
     * and checks whether the character is a valid value for XML
     * 
     * @return void 
     *   Replaces any invalid bytes with a passed value
     */
    public static void validateForXML(byte[] inBuffer, byte replaceByte) {
        
        // Bytes are checked one at a time and replaced in place, so multi-byte sequences are not
        // treated as units.
        for (int i=0 ; i<inBuffer.length ; i++) {
            // The cast sign-extends, so bytes 0x80 to 0xFD become chars 0xFF80 to 0xFFFD and are
            // kept. 0xFE and 0xFF become 0xFFFE and 0xFFFF and are replaced. So are control bytes
            // other than tab, LF and CR, such as 0x01.
            if (!XMLChar.isValid((char)inBuffer[i]))
                inBuffer[i] = replaceByte;
        } // for each byte of inBuffer
        
    } // validateForXML
    
}
