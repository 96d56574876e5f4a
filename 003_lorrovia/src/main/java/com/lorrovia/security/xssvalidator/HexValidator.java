/*
 * True only when the whole value is one backslash-x, backslash-u, ampersand-hash or percent escape
 * followed by hex digits.
 */
package com.lorrovia.security.xssvalidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HexValidator implements IInjectionValidator {
	private static final String _hexRegEx = 
		"\\\\[xX][0-9a-fA-F]+|\\\\[uU][0-9a-fA-F]+|\\&\\#[xX]*[0-9a-fA-F]+|\\%[0-9a-fA-F]+";
	private static final Pattern _hexPattern = Pattern.compile(_hexRegEx, Pattern.CASE_INSENSITIVE);

	public boolean validate(String value){
		// matches() spans the entire input: "%3C" passes, "a%3C" fails.
		Matcher hexMatch = _hexPattern.matcher(value);
		if (hexMatch.matches()) return true;
		return false;
	}
}
