package com.lorrovia.bpm.eai.util;

/**
 * Miscellaneous string routines for fixed-length and null-terminated strings.
 */

public class CrazyString {

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/util/Attic/CrazyString.java,v 1.3.6.1 2006/12/19 18:51:58 devuser Exp $";

	// Null-pad. This only works when called on a string that is strictly
	// shorter than the desired, synthetically null padded string.

	public static String nullPad(String base, int length) {
		if (base.length() >= length)
			throw new IndexOutOfBoundsException("String " + base + "is greater than or equal to length " + String.valueOf(length) + ".");

		StringBuffer work = new StringBuffer(base);

		if (work.length() >= length)
			work.setCharAt(work.length() - 1, (char) 0);
		else {
			while (work.length() < length) {
				work.append((char) 0);
			}

		}
		return work.toString();
	}

	public static String pad(String base, int length) {
		if (base.length() > length)
			throw new IndexOutOfBoundsException("String " + base + "is greater than length " + String.valueOf(length) + ".");

		StringBuffer work = new StringBuffer(base);

		while (work.length() < length) {
			work.append(' ');
		}
		return work.toString();
	}

	// Cut the string at the first null character, then drop trailing spaces. This works both on
	// null-terminated strings and space-padded strings.

	public static String trim(String base) {
		int end;

		// Check for null terminator
		end = base.indexOf(0);

		if (end < 0)
			end = base.length();

		while (end > 0 && base.charAt(end - 1) == ' ')
			end--;

		return base.substring(0, end);
	}

	// Same as trim(String), but first makes sure the string is not longer than length.
	public static String trim(String base, int length) {
		if (base.length() > length)
			throw new IndexOutOfBoundsException("String " + base + "is greater than length " + String.valueOf(length) + ".");
		return trim(base);
	}

	// Convert "number" to string form with leading zeroes
	// until length of final string should be length.
	public static String prependZeros(String base, int length) {
		if (base.length() > length)
			throw new IndexOutOfBoundsException("String " + base + "is greater than length " + String.valueOf(length) + ".");

		StringBuffer work = new StringBuffer(base);

		while (work.length() < length) {
			work.insert(0, '0');
		}
		return work.toString();
	}

	// Extract a substring from startCol to endCol, where both are 0-based, although endCol will not be
	// returned.
	//   Handles out-of-bounds start (returns ""), endCol (returns to end of string).

	public static String safeSubstring(String base, int startCol, int endCol) {
		int bLen = base.length();

		if (startCol >= bLen)
			return "";

		if (endCol > bLen)
			return base.substring(startCol, bLen);

		return base.substring(startCol, endCol);
	}

}
