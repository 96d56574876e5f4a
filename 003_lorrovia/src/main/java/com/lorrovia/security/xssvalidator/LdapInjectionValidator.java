package com.lorrovia.security.xssvalidator;

public class LdapInjectionValidator implements IInjectionValidator{
	public boolean validate(String value){
		boolean hasPattern = false;

		// The earlier of a literal "(" or "%28" is taken as the first
		// paren.
		int parenPos = value.indexOf("(");
		int encodedParenPos = value.indexOf("%28");
		if (parenPos == -1 || (encodedParenPos != -1 && encodedParenPos < parenPos)) {parenPos = encodedParenPos;}
		
		if (parenPos == -1) {return hasPattern;} 

		//If we found a paren continue looking for a pattern of "field = value"
		else{
			// Loop through the value and find the chunk that is the key value pair
			// If there is no & anywhere, then take the whole string
			while (parenPos != -1){
			// The chunk runs from the paren to the next "&", or to the end. For example,
			// "x=(cn=a)&y" yields "(cn=a)".
			int pos = value.indexOf("&", parenPos);
			if (pos == -1){
				pos = value.length();
			}
			String pattern = value.substring(parenPos, pos);
			hasPattern = checkForPattern(pattern);
			if (hasPattern){
				return hasPattern;
			}
			int parenPosCur = parenPos + 1;
			// The search resumes two characters past the last paren, so in "((" only the first
			// paren starts a chunk. Positions only grow, so the loop ends.
			parenPos = value.indexOf("(", parenPosCur + 1);
			encodedParenPos = value.indexOf("%28", parenPosCur + 1);
			if (parenPos == -1 || (encodedParenPos != -1 && encodedParenPos < parenPos)) {parenPos = encodedParenPos;}
			}
		}
		return hasPattern;
	}
	private boolean checkForPattern(String value){
		// Any "=" or "%3D" together with any ")" or "%29" in the chunk counts, in either order.
		// Hex digits are matched in either case, so "%3d" is seen too.
		value = value.toUpperCase();
		if (((value.indexOf("=") != -1) && (value.indexOf(")") != -1)) ||
					(((value.indexOf("%3D") != -1) && (value.indexOf("%29") != -1))) ||
					(((value.indexOf("=") != -1) && (value.indexOf("%29") != -1))) ||
					(((value.indexOf("%3D") != -1) && (value.indexOf(")") != -1)))) {
					return true;
		}
		return false;
	}
}
