/*
 * Describes a form: its object name, its field definitions, optional virtual fields, secured,
 * extended and extended-action flags, and an access bitmask. The shorter constructors fill the
 * gaps with an unsecured, non-extended, form-only, non-extended-action setup and no virtual
 * fields, then pass everything to the full constructor. The lookup and test methods scan
 * formFieldDefs, which must not be null when they run.
 */
package com.lorrovia.bpm.db.model.autogen;

class FormDef {
	public static String version = ":@(#)$Header: "
			+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/FormDef.java,v "
			+ "1.1.12.1 2006/12/19 18:50:50 devuser Exp $";

	/**
	 * These flag constants are passed as constructor arguments; the negated forms such as
	 * !EXTENDED_FORM supply the false defaults.
	 */
	public final static boolean SECURED_FORM = true;

	public final static boolean UNSECURED_FORM = false;

	public final static boolean EXTENDED_FORM = true;

	public final static boolean EXTENDED_FORM_ACTION = true;

	public FormDef(String objectName, FormFieldDef[] formFieldDefs, VirtualFieldDef[] virtualFieldDefs) {
		// Virtual fields are kept here but never set by the shorter constructors, which pass null.
		this(objectName, formFieldDefs, virtualFieldDefs, UNSECURED_FORM, !EXTENDED_FORM, ACCESS_FORM, !EXTENDED_FORM_ACTION);
	}

	public FormDef(String objectName, FormFieldDef[] formFieldDefs) {
		this(objectName, formFieldDefs, null, UNSECURED_FORM, !EXTENDED_FORM, ACCESS_FORM, !EXTENDED_FORM_ACTION);
	}

	public FormDef(String objectName, FormFieldDef[] formFieldDefs, boolean bSecured) {
		this(objectName, formFieldDefs, null, bSecured, !EXTENDED_FORM, ACCESS_FORM, !EXTENDED_FORM_ACTION);
	}

	public FormDef(String objectName, FormFieldDef[] formFieldDefs, boolean bSecured, boolean bExtended) {
		this(objectName, formFieldDefs, null, bSecured, bExtended, ACCESS_FORM, !EXTENDED_FORM_ACTION);
	}

	public FormDef(String objectName, FormFieldDef[] formFieldDefs, boolean bSecured, boolean bExtended, boolean bExtended_Action) {
		this(objectName, formFieldDefs, null, bSecured, bExtended, ACCESS_FORM, bExtended_Action);
	}

	public FormDef(String objectName, FormFieldDef[] formFieldDefs, VirtualFieldDef[] virtualFieldDefs, boolean bSecured, boolean bExtended,
			int accessType, boolean bExtended_Action) {
		this.objectName = objectName;
		this.formFieldDefs = formFieldDefs;
		this.virtualFieldDefs = virtualFieldDefs;
		this.bSecured = bSecured;
		this.bExtended = bExtended;
		this.accessType = accessType;
		this.bExtended_Action = bExtended_Action;
	}

	/**
	 * Returns the first field whose object name matches exactly, or null if none does; each
	 * entry's objectName must be non-null.
	 */
	public FormFieldDef getFormFieldDefByObjectName(String objectName) {
		for (int i = 0; i < this.formFieldDefs.length; i++) {
			if (this.formFieldDefs[i].objectName.equals(objectName))
				return this.formFieldDefs[i];
		}

		return null;
	}

	public boolean isSecured() {
		return this.bSecured;
	}

	public boolean isExtended() {
		return this.bExtended;
	}

	public boolean isExtended_Action() {
		return this.bExtended_Action;
	}

	public boolean isUIAccessible() {
		// accessType is a bitmask of ACCESS_FORM (1) and ACCESS_XML (2). For example, 3 makes both
		// this and isXMLAccessible true, while ACCESS_RESTRICTED (0) makes both false.
		return (this.accessType & ACCESS_FORM) > 0;
	}

	public boolean isXMLAccessible() {
		return (this.accessType & ACCESS_XML) > 0;
	}

	/**
	 * Stops at the first field that carries a DynamicLabelDef; an empty field array gives false.
	 */
	public boolean hasDynamicLabel() {
		for (int i = 0; i < this.formFieldDefs.length; i++) {
			if (this.formFieldDefs[i].isDynamicLabel())
				return true;
		}

		return false;
	}

	public boolean hasVirtualFields() {
		// Both a null array and an empty one count as having no virtual fields.
		return this.virtualFieldDefs != null && this.virtualFieldDefs.length > 0;
	}

	public String objectName;

	public FormFieldDef[] formFieldDefs;

	public boolean bSecured;

	public boolean bExtended;

	public boolean bExtended_Action;

	public VirtualFieldDef[] virtualFieldDefs;

	public int accessType;

	public static final int ACCESS_RESTRICTED = 0x0000;

	public static final int ACCESS_FORM = 0x0001;

	public static final int ACCESS_XML = 0x0002;
}
