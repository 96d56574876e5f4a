/*
 * Orders strings by their first 11 characters, padding shorter ones with spaces. So
 * "SELECTION_LIST" and "SELECTION_LX" compare equal, and "ABC" equals "ABC  ".
 */
package com.lorrovia.rdtech.db.sql.common;

import java.util.Comparator;

public class ReservedWordComparator implements Comparator {
	
	private static final short reservedWordLength = 11;
	
	/**
	 * Both arguments must be Strings; any other object throws ClassCastException at the cast.
	 */
	public int compare(Object object1, Object object2) {
		String str1 = (String) object1;
		if (str1.length() < reservedWordLength){
			int largestLength = str1.length();
			for (int i = largestLength; i < reservedWordLength; ++i)
				str1 += " ";
		} else {
			str1 = ((String) object1).substring(0,reservedWordLength);
		}

		String str2 = (String) object2;
		if (str2.length() < reservedWordLength){
			int largestLength = str2.length();
			for (int i = largestLength; i < reservedWordLength; ++i)
				str2 += " ";
		} else {
			str2 = ((String) object2).substring(0,reservedWordLength);
		}
		
		return str1.compareTo(str2);
	}

}
