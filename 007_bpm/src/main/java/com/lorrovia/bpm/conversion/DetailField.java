/*
 * Splits a detail field name such as "AMOUNT3" into its non-numeric prefix and its trailing line
 * number, and derives the Tesla name from them. The Tesla line number is the original minus one,
 * so "AMOUNT3" becomes "AMOUNTr2". For fields whose prefix is "LINE-FC", the constructor also
 * reads the first letter of the decoded value as an add, change or delete code.
 */
package com.lorrovia.bpm.conversion;

public class DetailField {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/DetailField.java,v 1.1.8.1 2006/12/19 18:50:25 devuser Exp $";

	/**
	 * These codes index into LINEFCTYPES, so their order and values must stay matched to that
	 * array.
	 */
	public static int LINEFC_NONE = 0;
	public static int LINEFC_ADD = 1;
	public static int LINEFC_CHG = 2;
	public static int LINEFC_DEL = 3;
	public static int LINEFC_OTHER = 4;
	public static String[] LINEFCTYPES = {"LINEFC_NONE", "LINEFC_ADD", "LINEFC_CHG", "LINEFC_DEL", "LINEFC_OTHER", };

	private String origName;

	/**
	 * Stays -1 when the name has no numeric suffix or the suffix does not parse, so
	 * getTeslaDetailLineNum then returns -2.
	 */
	private int origDetailLineNum = -1;

	private String fieldNamePrefix;
	private String fieldValue;

	private boolean bLineFC = false;
	private int lineFC = LINEFC_NONE;

	public DetailField(String fieldName, String fieldVal) {
		origName = fieldName;
		fieldValue = fieldVal;
		processDetail();
	}

	public String getOrigName() {
		return origName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public String getFieldNamePrefix() {
		return fieldNamePrefix;
	}

	public int getOrigDetailLineNum() {
		return origDetailLineNum;
	}

	public int getTeslaDetailLineNum() {
		return origDetailLineNum - 1;
	}

	public String getTeslaFieldName() {
		return fieldNamePrefix + 'r' + getTeslaDetailLineNum();
	}

	public boolean isLineFC() {
		return bLineFC;
	}

	public int getLineFC() {
		return lineFC;
	}

	/**
	 * A result greater than zero requires at least one non-digit before the trailing digits.
	 * "AMT2" passes, while "2" (index 0) and "AMT" (-1) do not.
	 */
	public static boolean isPosibleDetailField(String fieldName)
	{
		return (findLastStartOfNumericChar(fieldName) > 0);
	}

	// index where the trailing run of digits starts, or -1 if the name doesn't end in a digit
	private static int findLastStartOfNumericChar(String fieldName)
	{
		int idx = -1;
		if ((fieldName != null) && (fieldName.length() > 0))
		{
			// Scans backwards while the characters are digits. In "AMOUNT12" it stops at 'T' and
			// leaves idx at 6.
			for (int i = fieldName.length() - 1; i >= 0 && Character.isDigit(fieldName.charAt(i)); i--) {
				idx = i;
			}
		}
		return idx;
	}

	// ONLY call this if we know this is the LINEFC field
	private void determineLineFC(String val) {
		// Only the first character counts, in either case, so "add" and "A" both give LINEFC_ADD.
		// A null or empty value gives LINEFC_NONE.
		if ((val != null) && (val.length() > 0)) {
			char fcChar = val.toUpperCase().charAt(0);
			if (fcChar == 'A') {
				lineFC = LINEFC_ADD;
			} else if (fcChar == 'C') {
				lineFC = LINEFC_CHG;
			} else if (fcChar == 'D') {
				lineFC = LINEFC_DEL;
			} else {
				lineFC = LINEFC_OTHER;
			}
		} else {
			lineFC = LINEFC_NONE;
		}
	}

	private void processDetail() {
		// A null or blank name, or one without a numeric suffix, keeps the whole name as its
		// prefix.
		if ((origName != null) && (origName.trim().length() != 0)) {
			int lastDigit = findLastStartOfNumericChar(origName);
			if (lastDigit > 0) {
				fieldNamePrefix = origName.substring(0, lastDigit);
				String detailField = origName.substring(lastDigit);
				try {
					// A suffix too long for an int throws NumberFormatException. That is caught
					// below, leaving the line number at -1 and bLineFC false.
					origDetailLineNum = Integer.parseInt(detailField);
					// only LINE-FC detail fields get a line function code
					bLineFC = (fieldNamePrefix.equalsIgnoreCase("LINE-FC"));
					if (bLineFC) {
						determineLineFC(Util.decode(fieldValue));
					}
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			} else {
				fieldNamePrefix = origName;
			}
		} else {
			fieldNamePrefix = origName;
		}
	}

}
