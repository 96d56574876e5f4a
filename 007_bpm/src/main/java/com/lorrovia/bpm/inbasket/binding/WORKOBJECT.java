package com.lorrovia.bpm.inbasket.binding;

/**
 * Class WORKOBJECT.
 */
public class WORKOBJECT implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _workunit.
	 */
	private long _workunit;

	/**
	 * keeps track of state for field: _workunit
	 */
	private boolean _has_workunit;

	/**
	 * Field _workcatval.
	 */
	private java.lang.String _workcatval;

	/**
	 * Field _displayexec.
	 */
	private java.lang.String _displayexec;

	/**
	 * Field _preexec.
	 */
	private java.lang.String _preexec;

	/**
	 * Field _WORKTITLE.
	 */
	private java.lang.String _WORKTITLE;

	/**
	 * Field _GOURL.
	 */
	private java.lang.String _GOURL;

	/**
	 * Field _DETAILURL.
	 */
	private java.lang.String _DETAILURL;

	/**
	 * Field _DISPLAYEXECURL.
	 */
	private java.lang.String _DISPLAYEXECURL;

	/**
	 * Field _LISTACTIONS.
	 */
	private LISTACTIONS _LISTACTIONS;

	/**
	 * Field _LISTMESSAGE.
	 */
	private java.lang.String _LISTMESSAGE;

	/**
	 * Field _WORKCATEGORY.
	 */
	private java.lang.String _WORKCATEGORY;

	/**
	 * Field _PRODUCTLINE.
	 */
	private java.lang.String _PRODUCTLINE;

	/**
	 * Field _STARTDATE.
	 */
	private org.exolab.castor.types.Date _STARTDATE;

	/**
	 * Field _DUEDATE.
	 */
	private org.exolab.castor.types.Date _DUEDATE;

	/**
	 * Field _reAssigned.
	 */
	private boolean _reAssigned;

	/**
	 * keeps track of state for field: _reAssigned
	 */
	private boolean _has_reAssigned;

	/**
	 * Field _MESSAGESPENDING.
	 */
	private MESSAGESPENDING _MESSAGESPENDING;

	/**
	 * Field _FOLDERSPENDING.
	 */
	private FOLDERSPENDING _FOLDERSPENDING;

	/**
	 * Field _HASDISPLAYEXEC.
	 */
	private HASDISPLAYEXEC _HASDISPLAYEXEC;

	/**
	 * Field _HISTORYPENDING.
	 */
	private HISTORYPENDING _HISTORYPENDING;

	/**
	 * Field _originator.
	 */
	private java.lang.String _originator;

	/**
	 * Field _WORKDETAILS.
	 */
	private WORKDETAILS _WORKDETAILS;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public WORKOBJECT() {
		// Leaves every reference field null and both primitive fields at their defaults, with both
		// has-flags false. A fresh object therefore reports no workunit and no reAssigned value
		// until a setter runs.
		super();
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Returns the value of field 'DETAILURL'.
	 * 
	 * @return the value of field 'DETAILURL'.
	 */
	public java.lang.String getDETAILURL() {
		return this._DETAILURL;
	}

	/**
	 * Returns the value of field 'DISPLAYEXECURL'.
	 * 
	 * @return the value of field 'DISPLAYEXECURL'.
	 */
	public java.lang.String getDISPLAYEXECURL() {
		return this._DISPLAYEXECURL;
	}

	/**
	 * Returns the value of field 'DUEDATE'.
	 * 
	 * @return the value of field 'DUEDATE'.
	 */
	public org.exolab.castor.types.Date getDUEDATE() {
		return this._DUEDATE;
	}

	/**
	 * Returns the value of field 'displayexec'.
	 * 
	 * @return the value of field 'displayexec'.
	 */
	public java.lang.String getDisplayexec() {
		return this._displayexec;
	}

	/**
	 * Returns the value of field 'FOLDERSPENDING'.
	 * 
	 * @return the value of field 'FOLDERSPENDING'.
	 */
	public FOLDERSPENDING getFOLDERSPENDING() {
		return this._FOLDERSPENDING;
	}

	/**
	 * Returns the value of field 'GOURL'.
	 * 
	 * @return the value of field 'GOURL'.
	 */
	public java.lang.String getGOURL() {
		return this._GOURL;
	}

	/**
	 * Returns the value of field 'HASDISPLAYEXEC'.
	 * 
	 * @return the value of field 'HASDISPLAYEXEC'.
	 */
	public HASDISPLAYEXEC getHASDISPLAYEXEC() {
		return this._HASDISPLAYEXEC;
	}

	/**
	 * Returns the value of field 'HISTORYPENDING'.
	 * 
	 * @return the value of field 'HISTORYPENDING'.
	 */
	public HISTORYPENDING getHISTORYPENDING() {
		return this._HISTORYPENDING;
	}

	/**
	 * Returns the value of field 'LISTACTIONS'.
	 * 
	 * @return the value of field 'LISTACTIONS'.
	 */
	public LISTACTIONS getLISTACTIONS() {
		// Returns the stored child object itself, not a copy, so changes made through it alter
		// this work object directly.
		return this._LISTACTIONS;
	}

	/**
	 * Returns the value of field 'LISTMESSAGE'.
	 * 
	 * @return the value of field 'LISTMESSAGE'.
	 */
	public java.lang.String getLISTMESSAGE() {
		return this._LISTMESSAGE;
	}

	/**
	 * Returns the value of field 'MESSAGESPENDING'.
	 * 
	 * @return the value of field 'MESSAGESPENDING'.
	 */
	public MESSAGESPENDING getMESSAGESPENDING() {
		return this._MESSAGESPENDING;
	}

	/**
	 * Returns the value of field 'originator'.
	 * 
	 * @return the value of field 'originator'.
	 */
	public java.lang.String getOriginator() {
		return this._originator;
	}

	/**
	 * Returns the value of field 'PRODUCTLINE'.
	 * 
	 * @return the value of field 'PRODUCTLINE'.
	 */
	public java.lang.String getPRODUCTLINE() {
		return this._PRODUCTLINE;
	}

	/**
	 * Returns the value of field 'preexec'.
	 * 
	 * @return the value of field 'preexec'.
	 */
	public java.lang.String getPreexec() {
		return this._preexec;
	}

	/**
	 * Returns the value of field 'reAssigned'.
	 * 
	 * @return the value of field 'reAssigned'.
	 */
	public boolean getReAssigned() {
		// Returns false both when reAssigned was set to false and when it was never set. Use
		// hasReAssigned to tell the two apart.
		return this._reAssigned;
	}

	/**
	 * Returns the value of field 'STARTDATE'.
	 * 
	 * @return the value of field 'STARTDATE'.
	 */
	public org.exolab.castor.types.Date getSTARTDATE() {
		return this._STARTDATE;
	}

	/**
	 * Returns the value of field 'WORKCATEGORY'.
	 * 
	 * @return the value of field 'WORKCATEGORY'.
	 */
	public java.lang.String getWORKCATEGORY() {
		return this._WORKCATEGORY;
	}

	/**
	 * Returns the value of field 'WORKDETAILS'.
	 * 
	 * @return the value of field 'WORKDETAILS'.
	 */
	public WORKDETAILS getWORKDETAILS() {
		return this._WORKDETAILS;
	}

	/**
	 * Returns the value of field 'WORKTITLE'.
	 * 
	 * @return the value of field 'WORKTITLE'.
	 */
	public java.lang.String getWORKTITLE() {
		return this._WORKTITLE;
	}

	/**
	 * Returns the value of field 'workcatval'.
	 * 
	 * @return the value of field 'workcatval'.
	 */
	public java.lang.String getWorkcatval() {
		return this._workcatval;
	}

	/**
	 * Returns the value of field 'workunit'.
	 * 
	 * @return the value of field 'workunit'.
	 */
	public long getWorkunit() {
		// Returns 0 both for an explicit workunit of 0 and when none was set. Check hasWorkunit
		// before treating 0 as a real value.
		return this._workunit;
	}

	/**
	 * Method hasReAssigned.
	 * 
	 * @return true if reAssigned has been set
	 */
	public boolean hasReAssigned() {
		// Once true this stays true. No method clears it, so reAssigned cannot be marked unset
		// again on this object.
		return this._has_reAssigned;
	}

	/**
	 * Method hasWorkunit.
	 * 
	 * @return true if workunit has been set
	 */
	public boolean hasWorkunit() {
		// Same rule as hasReAssigned: only setWorkunit turns this on, and nothing turns it off.
		return this._has_workunit;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Any ValidationException becomes false here. Other runtime exceptions thrown while
			// validating still reach the caller.
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(final java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Also declared to throw ValidationException, so an object that fails its constraints can
		// make the write fail, not just an I/O or mapping problem.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(final org.xml.sax.DocumentHandler handler)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Sets the value of field 'DETAILURL'.
	 * 
	 * @param DETAILURL
	 *            the value of field 'DETAILURL'.
	 */
	public void setDETAILURL(final java.lang.String DETAILURL) {
		this._DETAILURL = DETAILURL;
	}

	/**
	 * Sets the value of field 'DISPLAYEXECURL'.
	 * 
	 * @param DISPLAYEXECURL
	 *            the value of field 'DISPLAYEXECURL'.
	 */
	public void setDISPLAYEXECURL(final java.lang.String DISPLAYEXECURL) {
		this._DISPLAYEXECURL = DISPLAYEXECURL;
	}

	/**
	 * Sets the value of field 'DUEDATE'.
	 * 
	 * @param DUEDATE
	 *            the value of field 'DUEDATE'.
	 */
	public void setDUEDATE(final org.exolab.castor.types.Date DUEDATE) {
		// The reference passed in is stored as is, so if the caller later changes that Date object
		// the change shows through getDUEDATE.
		this._DUEDATE = DUEDATE;
	}

	/**
	 * Sets the value of field 'displayexec'.
	 * 
	 * @param displayexec
	 *            the value of field 'displayexec'.
	 */
	public void setDisplayexec(final java.lang.String displayexec) {
		this._displayexec = displayexec;
	}

	/**
	 * Sets the value of field 'FOLDERSPENDING'.
	 * 
	 * @param FOLDERSPENDING
	 *            the value of field 'FOLDERSPENDING'.
	 */
	public void setFOLDERSPENDING(final FOLDERSPENDING FOLDERSPENDING) {
		this._FOLDERSPENDING = FOLDERSPENDING;
	}

	/**
	 * Sets the value of field 'GOURL'.
	 * 
	 * @param GOURL
	 *            the value of field 'GOURL'.
	 */
	public void setGOURL(final java.lang.String GOURL) {
		this._GOURL = GOURL;
	}

	/**
	 * Sets the value of field 'HASDISPLAYEXEC'.
	 * 
	 * @param HASDISPLAYEXEC
	 *            the value of field 'HASDISPLAYEXEC'.
	 */
	public void setHASDISPLAYEXEC(final HASDISPLAYEXEC HASDISPLAYEXEC) {
		this._HASDISPLAYEXEC = HASDISPLAYEXEC;
	}

	/**
	 * Sets the value of field 'HISTORYPENDING'.
	 * 
	 * @param HISTORYPENDING
	 *            the value of field 'HISTORYPENDING'.
	 */
	public void setHISTORYPENDING(final HISTORYPENDING HISTORYPENDING) {
		this._HISTORYPENDING = HISTORYPENDING;
	}

	/**
	 * Sets the value of field 'LISTACTIONS'.
	 * 
	 * @param LISTACTIONS
	 *            the value of field 'LISTACTIONS'.
	 */
	public void setLISTACTIONS(final LISTACTIONS LISTACTIONS) {
		this._LISTACTIONS = LISTACTIONS;
	}

	/**
	 * Sets the value of field 'LISTMESSAGE'.
	 * 
	 * @param LISTMESSAGE
	 *            the value of field 'LISTMESSAGE'.
	 */
	public void setLISTMESSAGE(final java.lang.String LISTMESSAGE) {
		this._LISTMESSAGE = LISTMESSAGE;
	}

	/**
	 * Sets the value of field 'MESSAGESPENDING'.
	 * 
	 * @param MESSAGESPENDING
	 *            the value of field 'MESSAGESPENDING'.
	 */
	public void setMESSAGESPENDING(final MESSAGESPENDING MESSAGESPENDING) {
		this._MESSAGESPENDING = MESSAGESPENDING;
	}

	/**
	 * Sets the value of field 'originator'.
	 * 
	 * @param originator
	 *            the value of field 'originator'.
	 */
	public void setOriginator(final java.lang.String originator) {
		this._originator = originator;
	}

	/**
	 * Sets the value of field 'PRODUCTLINE'.
	 * 
	 * @param PRODUCTLINE
	 *            the value of field 'PRODUCTLINE'.
	 */
	public void setPRODUCTLINE(final java.lang.String PRODUCTLINE) {
		this._PRODUCTLINE = PRODUCTLINE;
	}

	/**
	 * Sets the value of field 'preexec'.
	 * 
	 * @param preexec
	 *            the value of field 'preexec'.
	 */
	public void setPreexec(final java.lang.String preexec) {
		this._preexec = preexec;
	}

	/**
	 * Sets the value of field 'reAssigned'.
	 * 
	 * @param reAssigned
	 *            the value of field 'reAssigned'.
	 */
	public void setReAssigned(final boolean reAssigned) {
		this._reAssigned = reAssigned;
		// The flag is set together with the value, so hasReAssigned becomes true even when false
		// is stored.
		this._has_reAssigned = true;
	}

	/**
	 * Sets the value of field 'STARTDATE'.
	 * 
	 * @param STARTDATE
	 *            the value of field 'STARTDATE'.
	 */
	public void setSTARTDATE(final org.exolab.castor.types.Date STARTDATE) {
		// Stored by reference like DUEDATE. A null here clears the start date, since no separate
		// flag tracks it.
		this._STARTDATE = STARTDATE;
	}

	/**
	 * Sets the value of field 'WORKCATEGORY'.
	 * 
	 * @param WORKCATEGORY
	 *            the value of field 'WORKCATEGORY'.
	 */
	public void setWORKCATEGORY(final java.lang.String WORKCATEGORY) {
		this._WORKCATEGORY = WORKCATEGORY;
	}

	/**
	 * Sets the value of field 'WORKDETAILS'.
	 * 
	 * @param WORKDETAILS
	 *            the value of field 'WORKDETAILS'.
	 */
	public void setWORKDETAILS(final WORKDETAILS WORKDETAILS) {
		this._WORKDETAILS = WORKDETAILS;
	}

	/**
	 * Sets the value of field 'WORKTITLE'.
	 * 
	 * @param WORKTITLE
	 *            the value of field 'WORKTITLE'.
	 */
	public void setWORKTITLE(final java.lang.String WORKTITLE) {
		this._WORKTITLE = WORKTITLE;
	}

	/**
	 * Sets the value of field 'workcatval'.
	 * 
	 * @param workcatval
	 *            the value of field 'workcatval'.
	 */
	public void setWorkcatval(final java.lang.String workcatval) {
		this._workcatval = workcatval;
	}

	/**
	 * Sets the value of field 'workunit'.
	 * 
	 * @param workunit
	 *            the value of field 'workunit'.
	 */
	public void setWorkunit(final long workunit) {
		this._workunit = workunit;
		// Setting 0 still marks workunit as present, which is how an explicit 0 is told apart from
		// an absent one.
		this._has_workunit = true;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.lorrovia.bpm.inbasket.binding.WORKOBJECT
	 */
	public static com.lorrovia.bpm.inbasket.binding.WORKOBJECT unmarshal(
			final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// The cast holds because Castor is told to build exactly this class from the reader.
		return (com.lorrovia.bpm.inbasket.binding.WORKOBJECT) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						com.lorrovia.bpm.inbasket.binding.WORKOBJECT.class,
						reader);
	}

	/**
	 * Method validate.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A new Validator is made on every call, so validate keeps no state between calls on this
		// object.
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
