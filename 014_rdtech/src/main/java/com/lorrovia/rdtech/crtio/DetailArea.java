package com.lorrovia.rdtech.crtio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides access to the data that comprises a single detail area on a transaction form.
 */
public class DetailArea implements Serializable {

	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/DetailArea.java,v 1.1.8.1.2.6 2008/11/04 06:11:44 devuser Exp $;";

	private List            detailLines = null;// List of detailLines in this detail area
	private List            fcFlds = null;     // List of fc fields in this detail area
	private List            allFlds = null;    // List of all flds in this detail area
	private String          formFC = null;     // Form fc of the transaction form
	private String          addFCs = null;     // Add fc of the transaction form
	private String          lAddFCs = null;    // Local add fc of the transaction form (the ones you can default to)
	private String          fcPairs = null;    // FC pairs for the transaction form
	private Tran            tran = null;       // Points to Tran for this transaction
	private Map             keyNbrFlds = null; // Map of default key nbr fields (key=key nbr, value=value of field)
	private boolean         fCreateNewDetailLine = true; // True if need to create new detail line
	private DetailLine      dl;                // For general use
	private DetailLine      newDL = null;      // Used for adding detail lines
	private int             errorFldNbr = -1;  // Fld number where fcPair error occured
	private String          errorFCs = "";     // fc values where fcPair error occured
	private int             detailAreaNumber = 0; // Detail area number for this detail area

	private String          dateFmt = "0";        // Used to store date format
	private String          dateSep = "/";        // Used to store date separator


	private static Logger staticLog = Logger.getLogger(DetailArea.class.toString());


	/**
	 * Constructor.
	 */
	public DetailArea() {
		detailLines = new ArrayList();
		fcFlds = new ArrayList();
		allFlds = new ArrayList();
		keyNbrFlds = new HashMap();
	}

	/**
	 * This method should be called prior to processing a row or set of rows of data for this detail area.
	 */
	public void init() {
		// Only the per-row lists and the new-line flag are reset. Key number defaults, the error
		// fields and the detail area number carry over to the next row.
		detailLines.clear();
		fcFlds.clear();
		fCreateNewDetailLine = true;
	}

	/**
	 * Sets local environment specific date info
	 */
	public void setDateFormatInfo(String dateFmt, String dateSep) {
		this.dateFmt = dateFmt;
		this.dateSep = dateSep;
	}

	/**
	 * This method sets the form fc of the transaction column. The form fc is a one character value that tells the
	 * transaction process screen what transaction screen to display.
	 */
	public void setFC(String formFC) {
		this.formFC = formFC;
	}

	/**
	 * Sets the transaction information object for this transaction. This is used to obtain transaction specific
	 * information such as: FC pair information, valid add fc, keyNbr to field mapping, etc.
	 * 
	 * @param tran The Tran object used by this application.
	 */
	public void setTranInfo(Tran tran) {
		// tran must not be null. The fc strings are copied now, and the Tran object itself is kept
		// for later lookups.
		this.tran = tran;
		this.addFCs = tran.getAddFCs();
		this.lAddFCs = tran.getLAddFC();
		this.fcPairs = tran.getFCPairs();
	}

	/**
	 * Sets the default value for a key number.
	 * 
	 * @param keyNbr The key number whos default value will be set.
	 * 
	 * @param keyValue The value to associate with the key number for default valuing.
	 */
	public void setDefKeyNbrFldValue(String keyNbr, String keyValue) {
		// The first non-blank value for a key number wins; later values or blank values for it are
		// ignored.
		if ((keyNbr != null) && (!keyNbrFlds.containsKey(keyNbr))) {
			if ((keyValue != null) && (keyValue.trim().length() > 0)) {
				keyNbrFlds.put(keyNbr, keyValue);
			}
		}
	}

	/**
	 * Returns the detail area number for this detail area.
	 * 
	 * @return If successful, returns the detail area number for this detail area. Zero otherwise.
	 */
	public int getDetailAreaNumber() {
		return detailAreaNumber;
	}

	/**
	 * Returns the field number where the last fcPair error occurred.
	 * 
	 * @return If successful, returns the last field number where a fcPair error occurred. If an error didn't occur, -1
	 * is returned.
	 */
	public int getErrorFldNbr() {
		return errorFldNbr;
	}

	/**
	 * Returns the set of fc values where the last fcPair error occurred.
	 * 
	 * @return If successful, returns the set of fc values where a fcPair error occured. Returns an empty string is an
	 * error did not occur on the last validFCPairs() method call.
	 */
	public String getErrorFCs() {
		return errorFCs;
	}

	/**
	 * Adds a field value to the detail line data.
	 * 
	 * @param fld The field whos value will be saved.
	 * 
	 * @param value This value is the formatted value for the field. NULL values can be entered.
	 * 
	 * @param rawValue This value is the value that displayed on the field before it was formatted. NULL values can be
	 * entered.
	 */
	public boolean addFldValue(TranFld fld, String value, String rawValue) {
		// A change in detail line number starts a new line even if the previous one never saw its
		// last field. That unfinished line is dropped and never reaches detailLines, so fields
		// must arrive grouped by line.
		if ((fCreateNewDetailLine) || (newDL == null) || (newDL.getLineNumber() != fld.detailLineNumber)) {
			newDL = new DetailLine(fld.detailLineNumber);
			// setDateFormatInfo only affects lines created after it is called.
			newDL.setDateFormatInfo(dateFmt, dateSep);
			fCreateNewDetailLine = false;
		}
		if (newDL.size() == 0) {
			// Means just created the object. So need to set some values
			newDL.setFC(formFC);
			newDL.setTranInfo(tran);
			newDL.setDefKeyNbrMap(keyNbrFlds);
		}
		if (newDL.addFldValue(fld, value, rawValue) == true) {
			// Stays 0 until a field is added successfully, then holds the area of the last such
			// field.
			detailAreaNumber = fld.detailArea;
			// Update the detailLines vector to reflect new data for this detail line
			// Last field on detail line indicates that detail line is complete
			if (fld.lstFldOnDetLn == true) {
				// A line is stored only once its last field is added. Until then getFldValue and
				// the iterators do not see it.
				if (detailLines.add(newDL) == true) {
					fCreateNewDetailLine = true;
				} else {
					if (staticLog.isLoggable(Level.FINE)) {
						staticLog.fine("Could not add newDL to detailLines in addFldValue");
					}
					return false;
				}
			}
			// If the field is the fc field, then we need to save it for addFC processing
			// for transactions that have form fcs in the detail line.
			if (fld.fc == true) {
				// fcFlds gets one entry per fc field, in arrival order, and the entry may be null.
				// processAdd and processFCPresentDetailLines pair it with detailLines by position,
				// so each line is expected to contribute exactly one fc value.
				if (fcFlds.add(value) == false) {
					if (staticLog.isLoggable(Level.FINE)) {
						staticLog.fine("Could not add fc field value to fcFlds in addFldValue. value is: " + value);
					}
					return false;
				}
			}
			return true;
		} else {
			if (staticLog.isLoggable(Level.FINE)) {
				staticLog.fine("Could not add fld in addFldValue failure for fld.id: " + fld.id);
			}
			return false;
		}
	}

	/**
	 * Returns the field value for a given field. The value returned will be same value that was passed in for the
	 * addFldValue methods. A NULL value will be returned if this DetailArea information does not contain a value for
	 * the field.
	 * 
	 * @param fld The field that will be used to determine the correct detail line and field value.
	 * 
	 * @return If successful, returns the formatted value that was passed in when the value was added via an addFldValue
	 * method. Returns a null vlaue if this DetailArea object does not have a value for the field.
	 */
	public String getFldValue(TranFld fld) {
		// Lines are looked up by position, so a field's detailLineNumber must equal its line's
		// index in detailLines, starting at 0.
		if ((fld == null) || (fld.detailLineNumber >= detailLines.size())) {
			return null;
		}
		dl = (DetailLine)detailLines.get(fld.detailLineNumber);
		return dl.getFldValue(fld);
	}

	/**
	 * Returns an iterator that can be used to obtain the data for all the data fields inside the detail area. Data
	 * fields include all input fields as well as fields that are not input but have user entered data prior to LPA
	 * processing. This method is the same as calling getDisplayFldIterator(true).
	 * 
	 * @return An iterator that can be used to get data for each field. Each iterator will reference a Tranfld object.
	 * The get next method for the iterator will return the field is the correct order (detail line major order).
	 * Returns an empty iterator if there are no data fields in the detail area.
	 */
	public Iterator getDataFldIterator() {
		return getDisplayFldIterator(true);
	}

	/**
	 * Returns an iterator that can be used to obtain the fields inside the detail area. Passing in true includes the
	 * fields of every detail line, including hidden data lines; passing in false includes only the fields of detail
	 * lines that have display data.
	 * 
	 * @param fIncludeHiddenDataFields true to include all detail lines, false to include only display lines
	 * 
	 * @return An iterator that can be used to get data for each field in the selected field list. Each iterator will
	 * reference a Tranfld object. The get next method for the iterator will return the field is the correct order
	 * (detail line major order). Returns an empty iterator if there are no matching fields in the detail area.
	 */
	public Iterator getDisplayFldIterator(boolean fIncludeHiddenDataFields) {
		// allFlds is cleared and refilled on every call and the iterator reads it directly, so
		// finish with one iterator before asking for another.
		buildAllFlds(fIncludeHiddenDataFields);
		return allFlds.iterator();
	}

	/**
	 * Determines if the filled in field values for the details area's fc values contain valid fc pair values. An fc
	 * pair value is a relationship between form fc and the detail area fc values. If the filled in set of detail area fc
	 * values do not correspond to the form fc use the getErrorFCs method to return a comma separated list of invalid fc
	 * (forms error).
	 * 
	 * @return If all the filled in fcs have corresponding entries as compared to the form fc, return true. Otherwise
	 * return false.
	 */
	public boolean validFCPairs() {
		String errors = " ";
		boolean fFCPairError = false;
		String fcValue, pairfc;
		int index = 0;

		// With no form fc, no fc values or no pair table there is nothing to check, so the pairs
		// count as valid.
		if ((formFC == null) || (fcFlds.size() == 0) || (fcPairs == null)) {
			return true;
		}
		// Loop over all the fc fields
		for (; ((index < fcFlds.size()) && (fFCPairError == false)); index++) {
			fcValue = (String)fcFlds.get(index);
			if (stringHasValue(fcValue) == true) {
				// Errors are rebuilt for each non-blank fc value. Only the failing value's list
				// survives, because the outer loop stops at the first error. If no pair starts
				// with the form fc, the value passes.
				errors = "";
				// fcPairs is read as two-character pairs, form fc then allowed detail fc, so its
				// length must be even. With fcPairs "AABCAD" and form fc "A", a value "D" fails
				// "AA", then matches "AD" and passes. A value "X" collects "A,D," and errorFCs
				// becomes "A,D".
				for (int pairIndex = 0; pairIndex < fcPairs.length(); pairIndex += 2) {
					if (fcPairs.substring(pairIndex, pairIndex + 1).equalsIgnoreCase(formFC)) {
						pairfc = fcPairs.substring(pairIndex + 1, pairIndex + 2);
						if ((pairfc == null) || (pairfc.equalsIgnoreCase(fcValue) == false)) {
							errors = errors + pairfc + ",";
							fFCPairError = true;
						} else {
							// figure there is only one match, so break out of for loop
							fFCPairError = false;
							break;
						}
					}
				}
			}
		}
		if (fFCPairError == true) {
			// Remove last , from errors and save away
			errorFCs = errors.substring(0, errors.length() - 1);
			// The loop's increment runs before its condition is rechecked, so index ends one past
			// the failing fc entry. That same position is used to pick the detail line, and the
			// number of that line's first field is reported.
			errorFldNbr = ((DetailLine)detailLines.get(index - 1)).getFld(0).nbr;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Assigns default field values to target detail line(s) when a given detail line had data entered. The
	 * result is a fully completed data row for the target detail line(s).
	 */
	public void processDataEntered() {
		// Add processing needs a form fc that is a single character after trimming and occurs in
		// the add fc list. Everything else goes through the fc-present path.
		if ((formFC != null) && (addFCs != null) && (formFC.trim().length() == 1) && (addFCs.indexOf(formFC) >= 0)) {
			processAdd();
		} else {
			processFCPresentDetailLines();
		}
	}

	/**
	 * Determines if this transaction contains a situation where there are more than one data rows with the as the same
	 * non-blank fc field value and key values are the same in each.
	 * 
	 * @return If successful returns true if there are a set of dup rows or false otherwise.
	 */
	public boolean hasDuplicateRows() {
		Object [] dlLines = detailLines.toArray();
		DetailLine curDL, checkDL;
		TranFld fcFld;
		String fcValue;

		// Each line is compared only with the lines after it, so the outer loop stops one short of
		// the end. setTranInfo must have been called if any line has an fc field.
		for (int dlIndex = 0; dlIndex < dlLines.length - 1; dlIndex++) {
			curDL = (DetailLine)dlLines[dlIndex];
			fcFld = curDL.getFCField();
			if (fcFld != null) {
				fcValue = curDL.getFldValue(fcFld);
				// Verify the fc fld holds a local add fc, the form fc requires data and data was entered
				if ((isFldBlank(fcFld,fcValue) == false) && 
						(tran.getLAddFC() != null) && (tran.getLAddFC().indexOf(fcValue) != -1) &&
						(tran.getDataReqFCs() != null) && (tran.getDataReqFCs().indexOf(formFC) != -1) &&
						(curDL.isDataEntered()))  {
					// Now look for a dup line
					for (int checkDLIndex = dlIndex + 1; checkDLIndex < dlLines.length; checkDLIndex++) {
						checkDL = (DetailLine)dlLines[checkDLIndex];
						fcFld = checkDL.getFCField();
						if (fcFld != null) {
							fcValue = checkDL.getFldValue(fcFld);
							if ((isFldBlank(fcFld,fcValue) == false) && 
									(tran.getLAddFC() != null) && (tran.getLAddFC().indexOf(fcValue) != -1) &&
									(tran.getDataReqFCs() != null) && (tran.getDataReqFCs().indexOf(formFC) != -1) &&
									(checkDL.isDataEntered())) {
								// Lines sharing a line number are never reported as duplicates of
								// each other. compareKeyFields also needs matching field counts
								// and at least one key field.
								if (curDL.getLineNumber() != checkDL.getLineNumber()) {
									if (curDL.compareKeyFields(checkDL)) {
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Looks at the data detail lines and determines if a detail line is a data detail row. If all detail lines in a
	 * detail area are not data rows detail lines and true is returned, then if the detail area changes, it is OK to
	 * display the value.
	 * 
	 * @return If this detail area has data detail lines, return true. Otherwise return false.
	 */
	public boolean isDisplayData() {
		Iterator dlIterator = detailLines.iterator();
		while (dlIterator.hasNext()) {
			dl = (DetailLine)dlIterator.next();
			if (dl.isDisplayData() == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a list of all the flds (TranFld) that are in the detail area.
	 */
	private void buildAllFlds(boolean fIncludeHiddenDataFields) {
		allFlds.clear();
		iteratorDetailLine: for (Iterator detailLineIterator = detailLines.iterator();detailLineIterator.hasNext();) {
			dl = (DetailLine)detailLineIterator.next();
			if ((fIncludeHiddenDataFields == false) && !(dl.isDisplayData())) {
				continue iteratorDetailLine;
			}
			try {
				allFlds.addAll(dl.getFldList());
			} catch (Exception e) {
				if (staticLog.isLoggable(Level.FINE)) {
					if (dl != null) {
						staticLog.fine("Could not add a detail line to allFlds in buildAllFlds. Detail line #: "+ dl.getLineNumber());
					}
				}
			}
		}
	}

	/**
	 * Does the processing of filled in data when the FC is an add.
	 */
	private void processAdd() {
		// When every fc value is blank, each line with a key entered is marked to take the local
		// add fc before defaulting.
		if (fcFieldsEmpty() == true) {
			for (Iterator detailLineIterator = detailLines.iterator();detailLineIterator.hasNext();) {
				dl = (DetailLine)detailLineIterator.next();
				// Process the lines that have key fields entered
				if (dl.keyFieldEntered() == true) {
					dl.setFCFldToAdd(true);
					dl.processDataEntered(); // Will determine what to do with an anchor fc
				}
			}
			return; // all done with loop code
		}
		// Here if there is an fc value filled in for a field. In this situation
		// process all the fc values & the fc values that are blank and the details line
		// where there is an preceeding anchor fc value.
		Iterator detailLineIterator = detailLines.iterator();
		String  fcValue;
		// The loop is driven by detailLines. Once fc values run out, fcValue is null and the
		// remaining lines are handled as having a blank fc. Lines with a blank fc but a key
		// entered get the local add fc, and lines with an fc value keep it.
		for (Iterator fcValueIterator = fcFlds.iterator();detailLineIterator.hasNext();) {
			dl = (DetailLine)detailLineIterator.next();
			if (fcValueIterator.hasNext() == true) {
				fcValue = (String)fcValueIterator.next();
			} else {
				fcValue = null;
			}
			if ((dl.keyFieldEntered() == true) || (stringHasValue(fcValue) == true)) {
				if (stringHasValue(fcValue) == false) {
					dl.setFCFldToAdd(true);
				}
				dl.processDataEntered(); // Will determine what to do with an anchor fc
			}
		}
	}

	/**
	 * Does the processing of filled in data when the FC is NOT an add.
	 */
	private void processFCPresentDetailLines() {
		Iterator detailLineIterator = detailLines.iterator();
		String fcValue;
		// Stops at the shorter of the two lists, so lines past the last fc value are never
		// defaulted. A line needs both a non-blank fc value and entered data.
		for (Iterator fcValueIterator = fcFlds.iterator(); ((detailLineIterator.hasNext() == true) && (fcValueIterator.hasNext() == true));) {
			dl = (DetailLine)detailLineIterator.next();
			fcValue = (String)fcValueIterator.next();
			if ((stringHasValue(fcValue) == true) && (dl.isDataEntered() == true)) {
				dl.processDataEntered(); // Will determine what to do with an anchor fc
			}
		}
	}

	/**
	 * Determines if any of the fcFields have a value.
	 * 
	 * @return If all the filled in fcs are blank, return true. Otherwise return false.
	 */
	private boolean fcFieldsEmpty() {
		for (Iterator fcValueIterator = fcFlds.iterator();fcValueIterator.hasNext() == true;) {
			if (stringHasValue((String)fcValueIterator.next()) == true) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Determines if a string contains a value.
	 * 
	 * @param fcValue The string to check if it has a value.
	 * 
	 * @return If string has a value (some thing in it other than white space) return true. Otherwise return false.
	 */
	private boolean stringHasValue(String fcValue) {
		if ((fcValue != null) && (fcValue.trim().length() != 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Determines if passed in field should be considered blank or not.
	 */
	private boolean isFldBlank(TranFld nfld,String curValue) {
		try {
			if ((curValue == null) || (curValue.trim().length() == 0)) {
				return true;
			}
			switch(nfld.type) {
				// Date fields
				case TranFld.TYPE_DATE: // Date field
					if (curValue.equals("<LOW DATE>")) {
						return true;
					}
					break;
					// Time fields
				case TranFld.TYPE_TIME: // Time field
					if (curValue.equals("<LOW TIME>")) {
						return true;
					}
					break;
					// Period fields
				case TranFld.TYPE_MY: // Period field
					if (curValue.equals("<LOW PERIOD>")) {
						return true;
					}
					break;
					// Anniversary fields
				case TranFld.TYPE_MD: // Anniversary field
					if (curValue.equals("<LOW ANNIVERSARY>")) {
						return true;
					}
					break;
					// Real number fields
				case TranFld.TYPE_NUMERIC: // Zoned decimal
				case TranFld.TYPE_SIGNED: // Unsigned zoned decimal
				case TranFld.TYPE_VARDEC: // Unsigned zoned decimal dash
				case TranFld.TYPE_SVARDEC: // Zoned decimal dash
					// Any numeric text equal to zero, such as "0.00" or "-0", counts as blank.
					// Text that does not parse lands in the catch and counts as not blank.
					if (new Double(curValue).doubleValue() == 0.0) {
						return true;
					}
					break;
				default: // Other types
					// Do nothing so fall to "return false" below
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	} // End isFldBlank

}
