package com.lorrovia.lawsec.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HexValidator implements IInjectionValidator
{

    /**
     * Each form needs at least one hex digit. "&#" may be followed by any number of x's, and no
     * trailing ';' is required.
     */
    private static final String _hexRegEx = "\\\\[xX][0-9a-fA-F]+|\\\\[uU][0-9a-fA-F]+|\\&\\#[xX]*[0-9a-fA-F]+|\\%[0-9a-fA-F]+";
	private static final Pattern _hexPattern = Pattern.compile(_hexRegEx, Pattern.CASE_INSENSITIVE);
    
    public boolean validate(String input)
    {
        
        // matches() tests the entire string, so "%41" passes and "a%41" does not. A null input
        // throws NullPointerException.
        Matcher hexMatch = _hexPattern.matcher(input);
        if(hexMatch.matches())
        return true;
        
        return false;
    }
}
