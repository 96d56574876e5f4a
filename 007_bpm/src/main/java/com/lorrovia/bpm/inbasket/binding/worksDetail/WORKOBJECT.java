package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Class WORKOBJECT.
 */
public class WORKOBJECT implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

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
     * Field _approdline.
     */
    private java.lang.String _approdline;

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
     * Field _originator.
     */
    private java.lang.String _originator;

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
     * Field _WORKDETAILS.
     */
    private WORKDETAILS _WORKDETAILS;


      //----------------/
     //- Constructors -/
    //----------------/

    public WORKOBJECT() 
     {
        // The primitive fields start at 0 and false with their has-flags false, and every String,
        // date and child object field stays null until its setter runs.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'approdline'.
     * 
     * @return String
     * @return the value of field 'approdline'.
     */
    public java.lang.String getApprodline()
    {
        return this._approdline;
    }

    /**
     * Returns the value of field 'DETAILURL'.
     * 
     * @return String
     * @return the value of field 'DETAILURL'.
     */
    public java.lang.String getDETAILURL()
    {
        return this._DETAILURL;
    }

    /**
     * Returns the value of field 'DISPLAYEXECURL'.
     * 
     * @return String
     * @return the value of field 'DISPLAYEXECURL'.
     */
    public java.lang.String getDISPLAYEXECURL()
    {
        return this._DISPLAYEXECURL;
    }

    /**
     * Returns the value of field 'DUEDATE'.
     * 
     * @return Date
     * @return the value of field 'DUEDATE'.
     */
    public org.exolab.castor.types.Date getDUEDATE()
    {
        // Returns the stored Castor date object, not a copy; null when no due date was set.
        return this._DUEDATE;
    }

    /**
     * Returns the value of field 'displayexec'.
     * 
     * @return String
     * @return the value of field 'displayexec'.
     */
    public java.lang.String getDisplayexec()
    {
        return this._displayexec;
    }

    /**
     * Returns the value of field 'FOLDERSPENDING'.
     * 
     * @return FOLDERSPENDING
     * @return the value of field 'FOLDERSPENDING'.
     */
    public FOLDERSPENDING getFOLDERSPENDING()
    {
        // Returns the stored FOLDERSPENDING object itself, so changes made through it show up in
        // this WORKOBJECT; null if never set.
        return this._FOLDERSPENDING;
    }

    /**
     * Returns the value of field 'GOURL'.
     * 
     * @return String
     * @return the value of field 'GOURL'.
     */
    public java.lang.String getGOURL()
    {
        return this._GOURL;
    }

    /**
     * Returns the value of field 'HASDISPLAYEXEC'.
     * 
     * @return HASDISPLAYEXEC
     * @return the value of field 'HASDISPLAYEXEC'.
     */
    public HASDISPLAYEXEC getHASDISPLAYEXEC()
    {
        return this._HASDISPLAYEXEC;
    }

    /**
     * Returns the value of field 'HISTORYPENDING'.
     * 
     * @return HISTORYPENDING
     * @return the value of field 'HISTORYPENDING'.
     */
    public HISTORYPENDING getHISTORYPENDING()
    {
        return this._HISTORYPENDING;
    }

    /**
     * Returns the value of field 'LISTACTIONS'.
     * 
     * @return LISTACTIONS
     * @return the value of field 'LISTACTIONS'.
     */
    public LISTACTIONS getLISTACTIONS()
    {
        return this._LISTACTIONS;
    }

    /**
     * Returns the value of field 'LISTMESSAGE'.
     * 
     * @return String
     * @return the value of field 'LISTMESSAGE'.
     */
    public java.lang.String getLISTMESSAGE()
    {
        return this._LISTMESSAGE;
    }

    /**
     * Returns the value of field 'MESSAGESPENDING'.
     * 
     * @return MESSAGESPENDING
     * @return the value of field 'MESSAGESPENDING'.
     */
    public MESSAGESPENDING getMESSAGESPENDING()
    {
        return this._MESSAGESPENDING;
    }

    /**
     * Returns the value of field 'originator'.
     * 
     * @return String
     * @return the value of field 'originator'.
     */
    public java.lang.String getOriginator()
    {
        return this._originator;
    }

    /**
     * Returns the value of field 'PRODUCTLINE'.
     * 
     * @return String
     * @return the value of field 'PRODUCTLINE'.
     */
    public java.lang.String getPRODUCTLINE()
    {
        return this._PRODUCTLINE;
    }

    /**
     * Returns the value of field 'preexec'.
     * 
     * @return String
     * @return the value of field 'preexec'.
     */
    public java.lang.String getPreexec()
    {
        return this._preexec;
    }

    /**
     * Returns the value of field 'reAssigned'.
     * 
     * @return boolean
     * @return the value of field 'reAssigned'.
     */
    public boolean getReAssigned()
    {
        // Returns false both when reassignment was set to false and when it was never set; call
        // hasReAssigned to tell the two apart.
        return this._reAssigned;
    }

    /**
     * Returns the value of field 'STARTDATE'.
     * 
     * @return Date
     * @return the value of field 'STARTDATE'.
     */
    public org.exolab.castor.types.Date getSTARTDATE()
    {
        // Null until setSTARTDATE is called; nothing here relates it to DUEDATE.
        return this._STARTDATE;
    }

    /**
     * Returns the value of field 'WORKDETAILS'.
     * 
     * @return WORKDETAILS
     * @return the value of field 'WORKDETAILS'.
     */
    public WORKDETAILS getWORKDETAILS()
    {
        // Returns the stored WORKDETAILS object itself, not a copy, so edits through it change
        // this WORKOBJECT.
        return this._WORKDETAILS;
    }

    /**
     * Returns the value of field 'WORKTITLE'.
     * 
     * @return String
     * @return the value of field 'WORKTITLE'.
     */
    public java.lang.String getWORKTITLE()
    {
        return this._WORKTITLE;
    }

    /**
     * Returns the value of field 'workcatval'.
     * 
     * @return String
     * @return the value of field 'workcatval'.
     */
    public java.lang.String getWorkcatval()
    {
        return this._workcatval;
    }

    /**
     * Returns the value of field 'workunit'.
     * 
     * @return long
     * @return the value of field 'workunit'.
     */
    public long getWorkunit()
    {
        // Returns 0 when no work unit was ever set, so 0 alone does not show that a value exists;
        // check hasWorkunit first.
        return this._workunit;
    }

    /**
     * Method hasReAssigned.
     * 
     * @return true if the field 'reAssigned' has been set
     */
    public boolean hasReAssigned()
    {
        // Becomes true only through setReAssigned, and nothing in this class resets it, so once
        // set the field stays marked as present.
        return this._has_reAssigned;
    }

    /**
     * Method hasWorkunit.
     * 
     * @return true if the field 'workunit' has been set
     */
    public boolean hasWorkunit()
    {
        // Becomes true only through setWorkunit; nothing in this class clears it, even if the
        // value set was 0.
        return this._has_workunit;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        // Any ValidationException is turned into false, so the reason is lost; call validate
        // directly to get the message.
        try {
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
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor writes this object as XML through its descriptor; the declared
        // ValidationException lets a schema violation stop the write.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.DocumentHandler handler)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Same content as the Writer form, delivered as SAX events to the given DocumentHandler
        // instead of text.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'approdline'.
     * 
     * @param approdline the value of field 'approdline'.
     */
    public void setApprodline(final java.lang.String approdline)
    {
        // Stores the reference as given; null is accepted and clears the value.
        this._approdline = approdline;
    }

    /**
     * Sets the value of field 'DETAILURL'.
     * 
     * @param DETAILURL the value of field 'DETAILURL'.
     */
    public void setDETAILURL(final java.lang.String DETAILURL)
    {
        this._DETAILURL = DETAILURL;
    }

    /**
     * Sets the value of field 'DISPLAYEXECURL'.
     * 
     * @param DISPLAYEXECURL the value of field 'DISPLAYEXECURL'.
     */
    public void setDISPLAYEXECURL(final java.lang.String DISPLAYEXECURL)
    {
        this._DISPLAYEXECURL = DISPLAYEXECURL;
    }

    /**
     * Sets the value of field 'DUEDATE'.
     * 
     * @param DUEDATE the value of field 'DUEDATE'.
     */
    public void setDUEDATE(final org.exolab.castor.types.Date DUEDATE)
    {
        // Stores the date object itself, so later changes to it by the caller also change this due
        // date.
        this._DUEDATE = DUEDATE;
    }

    /**
     * Sets the value of field 'displayexec'.
     * 
     * @param displayexec the value of field 'displayexec'.
     */
    public void setDisplayexec(final java.lang.String displayexec)
    {
        this._displayexec = displayexec;
    }

    /**
     * Sets the value of field 'FOLDERSPENDING'.
     * 
     * @param FOLDERSPENDING the value of field 'FOLDERSPENDING'.
     */
    public void setFOLDERSPENDING(final FOLDERSPENDING FOLDERSPENDING)
    {
        this._FOLDERSPENDING = FOLDERSPENDING;
    }

    /**
     * Sets the value of field 'GOURL'.
     * 
     * @param GOURL the value of field 'GOURL'.
     */
    public void setGOURL(final java.lang.String GOURL)
    {
        this._GOURL = GOURL;
    }

    /**
     * Sets the value of field 'HASDISPLAYEXEC'.
     * 
     * @param HASDISPLAYEXEC the value of field 'HASDISPLAYEXEC'.
     */
    public void setHASDISPLAYEXEC(final HASDISPLAYEXEC HASDISPLAYEXEC)
    {
        this._HASDISPLAYEXEC = HASDISPLAYEXEC;
    }

    /**
     * Sets the value of field 'HISTORYPENDING'.
     * 
     * @param HISTORYPENDING the value of field 'HISTORYPENDING'.
     */
    public void setHISTORYPENDING(final HISTORYPENDING HISTORYPENDING)
    {
        this._HISTORYPENDING = HISTORYPENDING;
    }

    /**
     * Sets the value of field 'LISTACTIONS'.
     * 
     * @param LISTACTIONS the value of field 'LISTACTIONS'.
     */
    public void setLISTACTIONS(final LISTACTIONS LISTACTIONS)
    {
        // Replaces the whole action list object; the previous one is no longer referenced by this
        // WORKOBJECT.
        this._LISTACTIONS = LISTACTIONS;
    }

    /**
     * Sets the value of field 'LISTMESSAGE'.
     * 
     * @param LISTMESSAGE the value of field 'LISTMESSAGE'.
     */
    public void setLISTMESSAGE(final java.lang.String LISTMESSAGE)
    {
        this._LISTMESSAGE = LISTMESSAGE;
    }

    /**
     * Sets the value of field 'MESSAGESPENDING'.
     * 
     * @param MESSAGESPENDING the value of field 'MESSAGESPENDING'.
     */
    public void setMESSAGESPENDING(final MESSAGESPENDING MESSAGESPENDING)
    {
        this._MESSAGESPENDING = MESSAGESPENDING;
    }

    /**
     * Sets the value of field 'originator'.
     * 
     * @param originator the value of field 'originator'.
     */
    public void setOriginator(final java.lang.String originator)
    {
        this._originator = originator;
    }

    /**
     * Sets the value of field 'PRODUCTLINE'.
     * 
     * @param PRODUCTLINE the value of field 'PRODUCTLINE'.
     */
    public void setPRODUCTLINE(final java.lang.String PRODUCTLINE)
    {
        this._PRODUCTLINE = PRODUCTLINE;
    }

    /**
     * Sets the value of field 'preexec'.
     * 
     * @param preexec the value of field 'preexec'.
     */
    public void setPreexec(final java.lang.String preexec)
    {
        this._preexec = preexec;
    }

    /**
     * Sets the value of field 'reAssigned'.
     * 
     * @param reAssigned the value of field 'reAssigned'.
     */
    public void setReAssigned(final boolean reAssigned)
    {
        // The value is stored first and the has-flag then set, so even false is marked as an
        // explicitly set value.
        this._reAssigned = reAssigned;
        this._has_reAssigned = true;
    }

    /**
     * Sets the value of field 'STARTDATE'.
     * 
     * @param STARTDATE the value of field 'STARTDATE'.
     */
    public void setSTARTDATE(final org.exolab.castor.types.Date STARTDATE)
    {
        this._STARTDATE = STARTDATE;
    }

    /**
     * Sets the value of field 'WORKDETAILS'.
     * 
     * @param WORKDETAILS the value of field 'WORKDETAILS'.
     */
    public void setWORKDETAILS(final WORKDETAILS WORKDETAILS)
    {
        this._WORKDETAILS = WORKDETAILS;
    }

    /**
     * Sets the value of field 'WORKTITLE'.
     * 
     * @param WORKTITLE the value of field 'WORKTITLE'.
     */
    public void setWORKTITLE(final java.lang.String WORKTITLE)
    {
        this._WORKTITLE = WORKTITLE;
    }

    /**
     * Sets the value of field 'workcatval'.
     * 
     * @param workcatval the value of field 'workcatval'.
     */
    public void setWorkcatval(final java.lang.String workcatval)
    {
        this._workcatval = workcatval;
    }

    /**
     * Sets the value of field 'workunit'.
     * 
     * @param workunit the value of field 'workunit'.
     */
    public void setWorkunit(final long workunit)
    {
        // Setting the flag here means a work unit of 0 is still treated as set and is kept apart
        // from an absent one.
        this._workunit = workunit;
        this._has_workunit = true;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled
     * com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT
     */
    public static com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Static factory: Castor builds a new WORKOBJECT from the XML on the reader; the cast
        // holds because the target class is passed in.
        return (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) org.exolab.castor.xml.Unmarshaller.unmarshal(com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT.class, reader);
    }

    /**
     * Method validate.
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is made on each call; it checks this object against the rules in its
        // Castor descriptor and throws on failure.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
