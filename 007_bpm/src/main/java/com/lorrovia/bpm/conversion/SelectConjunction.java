/*
 * Wraps one SSOP conjunction symbol as a select token, accepting only "&" as AND or "|" as OR, and
 * keeps an encoded copy of the symbol.
 */
package com.lorrovia.bpm.conversion;

/**
 *  This class represents SSOP conjunction symbol
 * & or |
 */
public class SelectConjunction extends SelectToken {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/SelectConjunction.java,v 1.1.8.1 2006/12/19 18:50:28 devuser Exp $";
	private boolean isAND = false;
	private boolean isOR = false;
	private String encodedToken;

	public boolean isAND() {
		return isAND;
	}

	public boolean isOR() {
		return isOR;
	}

	/**
	 * Passes token kind 1 to SelectToken, where SelectExpr passes 2. Any other string, such as " &
	 * " or "&&", throws, so every constructed object has exactly one of isAND and isOR set.
	 */
	public SelectConjunction (String conjunction) throws Exception {
		super (1, conjunction);
		encodedToken = Util.encode(conjunction);
		if ("&".equals(conjunction)) {
			isAND = true;
		}
		else if ("|".equals (conjunction)) {
			isOR = true;
		}
		else {
			throw new Exception ("Invalid conjunction: " + conjunction);
		}
	}

	public String getEncodedToken () { return encodedToken; }
}
