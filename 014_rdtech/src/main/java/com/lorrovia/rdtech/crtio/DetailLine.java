package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.type.TimeHMS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides access to the data that comprises a single detail line on a transaction form.
 */
public class DetailLine implements Serializable {

	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/DetailLine.java,v 1.1.8.1.2.7 2009/10/08 03:25:11 devuser Exp $;";

	private String          formFC = null;     // Form or screen fc for the detail line
	private String          addFCs = null;     // Valid add fcs for the detail line
	private String          lAddFCs = null;    // Locally valid add fcs for the detail line
	private Tran            tran = null;       // Points to Tran for this transaction
	private Map             defKeyNbrFldsMap = null;     // Points to Map of default keyNbr values
	private List            flds = null;       // List of fields (TranFld) objects
	private List            values = null;     // List of field values
	private boolean         fSetFCFldToAdd = false; // True if default local add fc value for anchor set on fc fld
	private boolean         fDataEntered = false; // True if data has been entered for detail line
	private boolean         fDisplayLine = false; // True if line should have data displayed
	private boolean         fKeyFieldEntered = false; // True if a key field has data filled in
	private int             detailLineNumber = 0; // Detail line number for this detail line

	private String          dateFmt = "0";        // Used to store date format
	private String          dateSep = "/";        // Used to store date separator

	private static Logger staticLog = Logger.getLogger(DetailLine.class.toString());

	/**
	 * Constructor with the detail line number parameter.
	 * 
	 * @param detailLineNumber The detail line number for this detail line.
	 */
	public DetailLine(int detailLineNumber) {
		this.detailLineNumber = detailLineNumber;
		flds = new ArrayList();
		values = new ArrayList();
	}

	/**
	 * Default constructor.
	 */
	public DetailLine() {
		flds = new ArrayList();
		values = new ArrayList();
	}

	/**
	 * Sets local environment specific date info
	 */
	public void setDateFormatInfo(String dateFmt, String dateSep) {
		this.dateFmt = dateFmt;
		this.dateSep = dateSep;
	}

	/**
	 * This method should be called prior to processing a row or set of rows of data for this detail line.
	 */
	public void init() {
		flds.clear();
		values.clear();
		// The entered-data, display and key flags are reset. The line number and the
		// add-fc marker stay as they were.
		fDataEntered = false;
		fDisplayLine = false;
		fKeyFieldEntered = false;
	}

	/**
	 * Assigns the passed in value to the detail line's line number.
	 * 
	 * @param detailLineNumber The detail line number for this detail line.
	 */
	public void setLineNumber(int detailLineNumber) {
		this.detailLineNumber = detailLineNumber;
	}

	/**
	 * This method sets the form fc of the detail line data.
	 */
	public void setFC(String formFC) {
		this.formFC = formFC;
	}

	/**
	 * Keeps a reference to the Tranfile object that represents the transaction information source. From this object
	 * you sometimes can derrive information like valid local add fcs for this transaction.
	 * 
	 * @param tran The transaction file object used for this transaction.
	 */
	public void setTranInfo(Tran tran) {
		this.tran = tran;
		this.addFCs = tran.getAddFCs();
		this.lAddFCs = tran.getLAddFC();
	}

	/**
	 * Sets the default map of key numbers for this detail area. The detail line uses the map to default the values of
	 * fields if the fields have not been set and those fields have a key number as their default.
	 * 
	 * @param defKeyNbrFldsMap Contains a reference to a Map containing default key information. The key of the Map
	 * entry will be the key number and the value will be a string value.
	 */
	public void setDefKeyNbrMap(Map defKeyNbrFldsMap) {
		this.defKeyNbrFldsMap = defKeyNbrFldsMap;
	}

	/**
	 * Marks the detail line as having an FC field( if there is one) set to the local add FC. This is used during the
	 * setDefaults processing to know when to use a "valid local add" fc when it is needed for the default valueing of an
	 * anchor code.
	 * 
	 * @param fSetFCFldToAdd true or false as to wether to set the FC field to a valid local add FC.
	 */
	public void setFCFldToAdd(boolean fSetFCFldToAdd) {
		this.fSetFCFldToAdd = fSetFCFldToAdd;
	}

	/**
	 * Adds the given field information into this detail line field/data. The order of add is the order of fields in the
	 * detail line.
	 * 
	 * @param fld The field to get information about
	 * 
	 * @param value The value for the field (can be null)
	 * 
	 * @param rawValue The raw/non-formated value for the field (passed in for not-input fields to emulate LPA)
	 * 
	 * @return true for success and false for failure to add the field value pair.
	 */
	public boolean addFldValue(TranFld fld, String value, String rawValue) {
		if (flds == null) {
			flds = new ArrayList();
		}
		if (fld == null) {
			return false;
		} else {
			try {
				// Now add field & value to the detail line
				if (flds.add(fld) == false) {
					if (staticLog.isLoggable(Level.FINE)) {
						staticLog.fine("Could not add fld in addFldValue-DetailLine failure for fld.id: " + fld.id);
					}
					return false;
				} else if ((value == null) && (fld.display == true) && (fld.input == false) && (fld.defaultValue != null)) {
					// A null value on a display-only field takes the field's default value
					if (values.add(fld.defaultValue) == false) {
						if (staticLog.isLoggable(Level.FINE)) {
							staticLog.fine("Could not add default value in addFldValue-DetailLine failure for value: " + ((fld.defaultValue == null) ? "null" : (fld.defaultValue)));
						}
						flds.remove(fld);
						return false;
					}
				} else if (values.add(value) == false) {
					if (staticLog.isLoggable(Level.FINE)) {
						staticLog.fine("Could not add value in addFldValue-DetailLine failure for value: " + ((value == null) ? "null" : value));
					}
					flds.remove(fld);
					return false;
				}
			} catch (Exception e) {
				if (staticLog.isLoggable(Level.FINE)) {
					staticLog.fine("Exception caught in addFldValue-DetailLine failure for fld.id: " + fld.id + " value: " + ((value == null) ? "null" : value) + "Exception: " + e.getMessage());
				}
				return false;
			}
		}
		// Ignore control fields
		if ((fld.type == TranFld.TYPE_TAB) || (fld.type == TranFld.TYPE_WINDOW)) {
			return true;
		}

		// Determine if something was entered on the detail line
		if ((fDisplayLine == true) && (fDataEntered == true) && (fKeyFieldEntered == true)) {
			return true;
		}

		// See if the current field has a filled in field
		if (isFldBlank(fld,value) == false) {
			fDisplayLine = true;
			// Any non-blank field marks the line for display, but only fc, input or protected
			// fields count as entered data.
			if ((fld.fc == true) || (fld.input == true) || (fld.prot == true)) {
				fDataEntered = true;
			}
			if (fld.key == true) {
				fKeyFieldEntered = true;
			}
		} else {
			// A blank formatted value on an input field may still have raw input,
			// so check the raw value as well
			if ((rawValue != null) && (fld.fc == false) && (fld.input == true) && (rawValue.trim().length() > 0)) {
				fDisplayLine = true;
				fDataEntered = true;
			}
		}
		return true;
	}

	/**
	 * Returns the field value for a given field.
	 * 
	 * @param fld The field that will be used to determine the field value.
	 * 
	 * @return If successful, returns the formatted value that was passed in when the value was added via an addFldValue
	 * method. Returns a null value if this DetailLine object does not have a value for the given field.
	 */
	public String getFldValue(TranFld fld) {
		String curValue = null;
		boolean fHasContent = false;
		char curCharValue[] = null;
		try {
			if (fld == null) {
				return null;
			} else {
				// flds and values are parallel lists, so a field's index in flds is its value's
				// index. A field not in this line gives index -1, and the resulting exception is
				// turned into null.
				curValue = (String)values.get(flds.indexOf(fld));	
				if(curValue != null) {
					if(fld.type == TranFld.TYPE_NUMERIC) {
						// For this hidden, non-key, non-required numeric field with a key number,
						// size 4 and no decimals, a value of only zeros and spaces comes back
						// empty. For example, "0000" and "" give "", while "0010" is returned as
						// is.
						if ((fld.key == false) && (fld.req == false) && (fld.display == false) && (fld.input == false) &&
								(fld.keyNbr != null) && (fld.size == 4) && (fld.decSize == 0)) {
							fHasContent = false;
							curCharValue = curValue.toCharArray();
							for(int i=0;i<curCharValue.length;i++) {
								if((curCharValue[i] != '0') && (curCharValue[i] != ' ')) {
									fHasContent = true;
									break;
								}
							}
							if(fHasContent == false) {
								curValue = "";
							}
						}
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return curValue;
	}

	/**
	 * Returns the field value for a given field index.
	 * 
	 * @param index The index position to return the value from (is the same index position that the field was added).
	 * 
	 * @return If successful, returns the formatted value that was passed in when the value was added via an addFldValue
	 * method. Returns a null vlaue if this DetailLine object does not have a value for the index parameter.
	 */
	public String getFldValue(int index) {
		try {
			if ((index <= -1) || (index >= values.size())) {
				return null;
			} else {
				return (String)values.get(index);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the field object for a given field index.
	 * 
	 * @param index The index position to return the field from that was added via the addFldValue method.
	 * 
	 * @return If successful, returns the field that is at the given index position in the list. Returns a null field if
	 * this DetailLine object does not have a field for the index parameter.
	 */
	public TranFld getFld(int index) {
		try {
			if ((index <= -1) || (index >= flds.size())) {
				return null;
			} else {
				return (TranFld)flds.get(index);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the number of fields that are in the detail line.
	 * 
	 * @return If successful, returns the number of fields that are in the detail line.
	 */
	public int size() {
		if (flds != null) {
			return flds.size();
		}
		return 0;
	}

	/**
	 * Returns the detail line number that represents where this detail line resides within the detail area
	 * 
	 * @return If successful, returns the detail line number. Zero is valid.
	 */
	public int getLineNumber() {
		return detailLineNumber;
	}

	/**
	 * Returns an iterator that can be used to get the fields and field values contained in this detail line. The
	 * iterator will return the fields in the same order as they were added to the object via the addFldValue method
	 * calls.
	 * 
	 * @return If successful, returns an iterator that can be used to get fields that have been added to this detail
	 * line. The iterator will reference Tranfld objects.
	 */
	public Iterator getFldIterator() {
		return flds.iterator();
	}

	/**
	 * Determines if the DetailLine object has data that was entered by the user.
	 * 
	 * @return If successful and the DetailLine object contains at least one field that is input or display, but
	 * contains a value, true is returned. False is returned if the previous condition is not true.
	 */
	public boolean isDataEntered() {
		return fDataEntered;
	}

	/**
	 * Processes the data that has been entered on this detail line. If data was entered, setDefaults is called to
	 * fill in default values for blank fields.
	 */
	public void processDataEntered() {
		// Lines without entered data are left unchanged.
		if (fDataEntered == true) {
			// Do any row specific processing of data entered
			setDefaults();
		}
	}

	/**
	 * Determines if the DetailLine object should have its data displayed by the caller of this object.
	 * 
	 * @return If successful and the DetailLine object is a data detail line but one key field must have a value, true
	 * is returned. False is returned if the previous condition is not true.
	 */
	public boolean isDisplayData() {
		return fDisplayLine;
	}

	/**
	 * Looks at the DetailLine object and determines if it contains a set of key fields that have values entered.
	 * 
	 * @return If the DetailLine object object is a key detail line and at least one key field is present, true is
	 * returned. False is returned if the previous condition is not true.
	 */
	public boolean keyFieldEntered() {
		return fKeyFieldEntered;
	}

	/**
	 * This and only within the package usage reference, return a reference to the fields that make up this
	 * detailed line.
	 */
	List getFldList() {
		return flds;
	}

	//
	//	Private methods
	//

	/**
	 * This sets the default values for any fields that should have defaults.
	 */
	private void setDefaults() {
		TranFld	fld;
		String fldValue;
		if (flds.size() < 1) {
			return; // Don't know what to do
		}
		// Start loop
		for (Iterator fldIterator = getFldIterator();fldIterator.hasNext();) {
			fld = (TranFld)fldIterator.next();
			// Handle the the anchor field specially
			if ((fld.fc == true) && (fSetFCFldToAdd == true) && (lAddFCs != null) && (lAddFCs.trim().length() > 0)) {
				replaceFldValue(fld,lAddFCs.substring(0,1));
				continue;
			}
			// Type 14 fields, ignored as control fields in addFldValue, are also never defaulted.
			if (fld.type != TranFld.TYPE_WINDOW) {
				fldValue = getFldValue(fld);
				// Case we have a default value and the field is considered blank
				if ((isFldBlank(fld, fldValue) == true) && (fld.defaultValue != null) && (fld.defaultValue.trim().length() > 0)) {
					// A default such as "@KN12" names key number "12". The field is filled from
					// the shared map entry for the key number of the field tran returns, and left
					// alone if there is no entry. tran must be set.
					if (fld.defaultValue.startsWith("@KN")) {
						// Now try to set the field default value
						TranFld keyNbrFld = tran.getByKeyNbr(fld.defaultValue.substring(3));
						if (keyNbrFld != null) {
							String defKeyNbrFldValue = getDefKeyNbrFldValue(keyNbrFld);
							if (defKeyNbrFldValue != null) {
								// Now try to replace the field value
								replaceFldValue(fld,defKeyNbrFldValue);
							}
						}
					} else if (fld.defaultValue.startsWith("@")) {
						// "@TD" fills a date field with today's date formatted with dateFmt and
						// dateSep, and "@CT" fills a time field with the current time. Any other
						// "@" default, or one on a mismatched field type, leaves the field blank.
						if (fld.defaultValue.equals("@TD") && (fld.type == TranFld.TYPE_DATE)) {
							// Now try to replace the field value
							replaceFldValue(fld,(new UserDateYMD((new DateYMD()).stringFormat())).userFormat(dateFmt,dateSep));
						} else if (fld.defaultValue.equals("@CT") && (fld.type == TranFld.TYPE_TIME)) {
							// Now try to replace the field value
							replaceFldValue(fld,(new TimeHMS()).toString());
						}
					}	else {
						// Simply replace the field value (we assume it is valid)
						replaceFldValue(fld,fld.defaultValue);
					}
				}
			}
		} // End loop
	} // End setDefaults

	/**
	 * Determines if a key number has a default value and returns it.
	 * 
	 * @return If a default value exists, return it. Otherwise return null.
	 */
	private String getDefKeyNbrFldValue(TranFld checkFld) {
		// Returns null when no map was set, the map is empty, the key number is blank, or the
		// stored value is blank.
		if ((defKeyNbrFldsMap == null) || (defKeyNbrFldsMap.size() <= 0)) {
			return null;
		} else if ((checkFld.keyNbr == null) || (checkFld.keyNbr.trim().length() <= 0)) {
			return null;
		} else {
			String keyNbrDefaultValue = (String)defKeyNbrFldsMap.get(checkFld.keyNbr);
			if ((keyNbrDefaultValue == null) || (keyNbrDefaultValue.trim().length() <= 0)) {
				return null;
			} else {
				return keyNbrDefaultValue;
			}
		}
	} // End getDefKeyNbrFldValue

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

	/**
	 * Replaces a field with a new value. The field must exist in the array of fields in order to replace the value; If
	 * the field exists, and the value can be updated successfully return true. Otherwise return false.
	 * 
	 * @return If the field exists, and the value can be updated successfully return true. Otherwise return false.
	 * 
	 * @param replaceFld The field that needs its value replaced.
	 * 
	 * @param newValue The value that the field will have as its new field value (formatted value).
	 */
	private boolean replaceFldValue(TranFld replaceFld,String newValue) {
		int fldIndex = flds.indexOf(replaceFld);
		if ((fldIndex < 0) || (fldIndex >= values.size())) {
			return false;
		}
		// Removing and then inserting at the same index keeps the value aligned with its field.
		values.remove(fldIndex);
		if (fldIndex > values.size()) {
			values.add(newValue);
		} else {
			values.add(fldIndex,newValue);
		}
		return true;
	} // End replaceFldValue

	/**
	 * Returns the field object for the fc field. If the detail line does not contain and fc field, null will be
	 * returned.
	 * 
	 * @return Returns the field that is the fc field, or null if there is not fc field.
	 */
	public TranFld getFCField() {
		// Only the first fc field is returned.
		for (Iterator fldIterator = flds.iterator();fldIterator.hasNext();){
			TranFld checkFld = (TranFld)fldIterator.next();
			if (checkFld.fc == true) {
				return checkFld;
			}
		}
		return null;
	}

	/**
	 * Compares the key values of this detail line to the key values of the passed in parameter. If all key values are
	 * the same, the method will return true. Otherwise the method will return false.
	 * 
	 * @return Returns true if all key values of this detail line are the same as the parameter detail line key fld
	 * values, otherwise it will return false.
	 */
	public boolean compareKeyFields(DetailLine checkLine) {
		TranFld curFld;
		String curValue, checkValue;
		boolean fIsKeyField = false;
		// Values are matched by position, so both lines must share a layout. Which fields are keys
		// is read from this line only.
		if (checkLine.getFldList().size() != flds.size()) {
			return false; // lines with different field counts are not compared
		}
		Iterator iterator = flds.iterator();
		for (int fldIndex = 0;iterator.hasNext();fldIndex++){
			try {
				curFld = (TranFld)iterator.next();
				if (curFld.key == true) {
					// detail line has at least one key field
					fIsKeyField = true;
					curValue = getFldValue(fldIndex);
					checkValue = checkLine.getFldValue(fldIndex);
					// Two null key values count as equal.
					if (curValue == null) {
						if (checkValue != null) {
							return false;
						}
					} else if (!(curValue.equals(checkValue))) {
						return false;
					}
				}
			} catch (ClassCastException e) {
			}
		}
		// A line without key fields never matches, so it can never be counted as a duplicate.
		return fIsKeyField;
	}
}
