/*
 * Describes one stored field: its object name, LDAS name, occurrence, type, length, optional value
 * list and optional default. At construction it assembles the final validation array from these.
 * Every shorter constructor passes null for the missing validations, default or value list to the
 * full constructor. The result is that the same defaulting rules apply however the field is built.
 */
package com.lorrovia.bpm.db.model.autogen;

import java.util.ArrayList;
import java.util.Arrays;

class FieldDef 
{
	public static String version = ":@(#)$Header: "
			+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/FieldDef.java,v "
			+ "1.2.6.1 2006/12/19 18:50:50 devuser Exp $";

	// Object/Common Name
	public String objectName;

	// LDAS Name
	public String ldasName;

	// LDAS Occurrence number
	public int occurance;

	// LDAS Field Type
	public ObjectType objectType;

	// LDAS Field length
	public int length;

	// optional value list
	public ValueList valueList;

	// Optional Default Value
	public Object defaultValue;

	// validation rules, built by the constructor
	public Validation[] validationTypes = null;

	public FieldDef(String objectName, String ldasName, int occurrence, ObjectType objectType, int length) {
		this(objectName, ldasName, occurrence, objectType, length, null, null, null);
	}

	public FieldDef(String objectName, String ldasName, int occurrence, ObjectType objectType, int length, Validation[] validationTypes) {
		this(objectName, ldasName, occurrence, objectType, length, validationTypes, null, null);
	}

	public FieldDef(String objectName, String ldasName, int occurrence, ObjectType objectType, int length, Object defaultValue) {
		this(objectName, ldasName, occurrence, objectType, length, null, defaultValue, null);
	}

	public FieldDef(String objectName, String ldasName, int occurrence, ObjectType objectType, int length, Object defaultValue,
			ValueList valueList) {
		this(objectName, ldasName, occurrence, objectType, length, null, defaultValue, valueList);
	}

	public FieldDef(String objectName, String ldasName, int occurrence, ObjectType objectType, int length, ValueList valueList) {
		this(objectName, ldasName, occurrence, objectType, length, null, null, valueList);
	}

	/**
	 * Constructor with validations allowing regex masking
	 */
	public FieldDef(String objectName, String ldasName, int occurrence, ObjectType objectType, int length, Validation[] validationTypes,
			Object defaultValue, ValueList valueList) {
		// objectType must not be null, because the steps below call equals on it.
		this.objectName = objectName;
		this.ldasName = ldasName;
		this.occurance = occurrence;
		this.objectType = objectType;
		this.length = length;
		this.defaultValue = defaultValue;
		this.valueList = valueList;

		// Apply defaults
		ArrayList validations = new ArrayList();

		// A null validation array is treated as empty, so the field still gets the length and type
		// checks added below.
		if (validationTypes != null) {
			validations.addAll(Arrays.asList(validationTypes));

			// Lawson dates and times must fill the whole field length
			if (validations.contains(Validation.LawsonDate) || validations.contains(Validation.LawsonTime)) {
				// The minimum is set to the field's own length, so a LawsonDate of length 8 gets
				// MinLength(8) appended after the caller's validations.
				validations.add(new Validation.MinLength(length));
			}
		}

		// A MaxLength of -1 disables the length check; otherwise the
		// field's length is used as the maximum
		int idx = -1;
		// Only the first MaxLength whose size is -1 is found and removed, and it suppresses the
		// automatic maximum.
		for (int i = 0; i < validations.size(); i++) {
			Validation validation = (Validation) validations.get(i);
			if (validation instanceof Validation.MaxLength) {
				if (((Validation.MaxLength) validation).size == -1) {
					idx = i;
					break;
				}
			}
		}

		if (idx >= 0) {
			validations.remove(idx);
		} else {
			// The maximum goes to the front, ahead of the caller's validations.
			validations.add(0, new Validation.MaxLength(length));
		}

		// Apply type casting rules to the Collection
		if (objectType.equals(ObjectType.INTEGER)) {
			// Inserting at index 0 pushes the MaxLength back one place, so the type check runs
			// first. For example, an INTEGER field of length 5 with no validations ends as
			// [Integer, MaxLength(5)].
			validations.add(0, new Validation.Integer());
		} else if (objectType.equals(ObjectType.LONG)) {
			validations.add(0, new Validation.Long());
		}

		// Apply ValueList regex Mask
		if (valueList != null && (valueList.getMask() != null) && (valueList.getMask().trim().length() > 0)) {
			// The mask is appended last, after every length and type check, and carries the value
			// list's message id. A mask that is blank after trimming is skipped.
			validations.add(new Validation.Mask(valueList.getMask(), valueList.getValidationMsgId()));
		}

		this.validationTypes = (Validation[]) validations.toArray(new Validation[] {});
	}

	/**
	 * Maps each of the four ObjectType constants to its wrapper class name, using
	 * ObjectType.equals, which compares only the type code. Any other value falls through to the
	 * fixed fallback string. It reads the argument rather than the field; getObjectTypeString
	 * passes the field.
	 */
	public String objectTypeString(ObjectType objectType) {
		if (objectType.equals(ObjectType.INTEGER)) {
			return "Integer";
		} else if (objectType.equals(ObjectType.STRING)) {
			return "String";
		} else if (objectType.equals(ObjectType.LONG)) {
			return "Long";
		} else if (objectType.equals(ObjectType.BOOLEAN)) {
			return "Boolean";
		}
		return "Whoops!";
	}
	
	public String getObjectTypeString() {
		return objectTypeString(objectType);
	}
	
	public boolean hasValueList()
	{
		return valueList != null;
	}
}
