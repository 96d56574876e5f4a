/*
 * Parses a DME select string such as "A=1&B=2" into a Vector of conjunction and expression tokens,
 * then rebuilds it as a Tesla select string. Parsing happens in the constructor, so callers check
 * hasErrors and getErrorMessage afterwards instead of catching exceptions for bad expressions. The
 * hasAND and hasOR flags record which conjunctions appeared, and the two getters build the encoded
 * or plain form from the same token list.
 */
package com.lorrovia.bpm.conversion;

import java.util.StringTokenizer;
import java.util.Vector;

public class DMESelectInfo {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/DMESelectInfo.java,v 1.1.8.1 2006/12/19 18:50:25 devuser Exp $";

	private String dmeSelect;

	private Vector selectTokenList = new Vector();

	private boolean hasErrors = false;
	private String errorMessage = "";

	private boolean hasAND = false;
	private boolean hasOR = false;

	/**
	 * A malformed expression does not throw here; it sets hasErrors and leaves the tokens parsed
	 * before it in the list.
	 */
	public DMESelectInfo(String dmeSelectString) throws Exception {
		dmeSelect = dmeSelectString;
		process();
	}

	public String getDmeSelect() {
		return dmeSelect;
	}

	public Vector getSelectTokenList() {
		return selectTokenList;
	}

	public boolean hasErrors() {
		return hasErrors;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean hasAND() {
		return hasAND;
	}

	public boolean hasOR() {
		return hasOR;
	}

	public String getTeslaSelectString() {
		return getSelectString(true);
	}

	public String getUnEncodedTeslaSelectString() {
		return getSelectString(false);
	}

	/**
	 * Walks the tokens in order and appends each field, operator and value, and each conjunction.
	 * A conjunction that is not equal to the previous one wraps everything built so far in
	 * parentheses. If & and | compare unequal, "A=1&B=2|C=3" becomes "(A=1&B=2)|C=3".
	 */
	private String getSelectString(boolean isEncoded) {
		SelectToken stPrev = null;
		String conjString = null;
		StringBuffer selectBuf = new StringBuffer();
		for (int i = 0; i < selectTokenList.size(); i++) {
			SelectToken st = (SelectToken) selectTokenList.elementAt(i);
			if (st instanceof SelectConjunction) {
				SelectConjunction sc = (SelectConjunction) st;
				if ((stPrev != null) && (!stPrev.equals(sc))) {
					selectBuf.insert(0, '(');
					selectBuf.append(')');
				}
				conjString = (isEncoded) ? sc.getEncodedToken() : sc.getToken();
				selectBuf.append(conjString);
				stPrev = sc;
			} else if (st instanceof SelectExpr) {
				SelectExpr se = (SelectExpr) st;
				selectBuf.append(se.getDmeFieldName());
				selectBuf.append((isEncoded) ? se.getEncodedDmeOperator() : se.getDmeOperator());
				selectBuf.append(se.getComparisonValue());
			} else {
				// An unrecognised token type empties the buffer and stops the walk, so the caller
				// gets "" rather than a partial string.
				System.out.println("ERROR: Unknown DME SelectToken type - " + st.getClass().getName());
				selectBuf.setLength(0);
				break;
			}
		}
		return ((selectBuf.length() == 0) ? "" : selectBuf.toString());
	}

	private void processSelect() throws Exception {
		OpInfo opi = null;
		String fieldName = null;
		String operator = null;
		String value = null;
		// The delimiters are returned as tokens, so "&" and "|" come back on their own between
		// expressions. A value that itself contains & or | is split at that character.
		StringTokenizer tok = new StringTokenizer(dmeSelect, "&|", true);
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			if (token.equals("&")) {
				SelectConjunction sc = new SelectConjunction(token);
				selectTokenList.addElement(sc);
				hasAND = true;
			} else if (token.equals("|")) {
				SelectConjunction sc = new SelectConjunction(token);
				selectTokenList.addElement(sc);
				hasOR = true;
			} else if ((opi = SelectInfo.getDmeOperatorInfo(token)) != null) {
				fieldName = token.substring(0, opi.getIdx());
				operator = token.substring(opi.getIdx(), opi.getIdx() + opi.getLength());
				value = token.substring(opi.getIdx() + opi.getLength());
				SelectExpr se = new SelectExpr(null, fieldName, operator, value, 0, fieldName);
				selectTokenList.addElement(se);
			} else {
				// Parsing stops at the first token that is neither a conjunction nor an expression
				// with a known operator.
				errorMessage = "Invalid SELECT expression \"" + token + "\"";
				hasErrors = true;
				break;
			}
		}
	}

	private void process() throws Exception {
		processSelect();
	}
}
