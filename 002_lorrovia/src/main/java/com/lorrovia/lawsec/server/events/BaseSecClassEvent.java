package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

/** Base LSF request object 
*
*/
public abstract class BaseSecClassEvent extends LSFBaseEvent
{
	//
	// these fields --
	//   _modifyAll, _modifyRestricted and _unDefined
	// are just markers that sorts of indicate what kind of
	// of update information was received for a particular piece
	// of secured data (secclass, role, or user).  these fields
	// in some sense indicate whether a security object provided
	// all of the data or a restricted amount (e.g. some but not
	// all of a set of users or secclasses) or had VVT_UNDEFINED
	// for the value.
	//

	protected String 		_modifyAll = null;
	protected String 		_modifyRestricted = null;
	protected String 		_unDefined = null;
	protected boolean       _copyPasteMisMatch = false;
	protected String[] _attrList = null;
	protected String[] _attrTypeList = null;
	protected String _secClass = null;
	protected String _desc = null;
	protected String _parent = null;
	protected String _toUser = null;
	protected String _toRole = null;
	protected String _toSecClass = null;
	protected String[] _toObjNameList = null;
	protected String[] _toAttrList = null;
	protected String[] _toAttrTypeList = null;
	protected String _user = null;
	protected String _role = null;
	protected String _object = null;
	protected String _objType = null;
	
	public static final int REQUEST_TYPE_ADD = 1;
	public static final int REQUEST_TYPE_DELETE = 2;
	public static final int REQUEST_TYPE_GET = 3;
	public static final int REQUEST_TYPE_UPDATE = 4;
	public static final int REQUEST_TYPE_SECDTL = 5;
	public static final int REQUEST_TYPE_SECLIST = 6;
	public static final int REQUEST_TYPE_ADDATTR = 7;
	public static final int REQUEST_TYPE_DELATTR = 8;
	public static final int REQUEST_TYPE_MODATTR = 9;
	public static final int REQUEST_TYPE_RESETATTR = 10;
	public static final int REQUEST_TYPE_MOD = 11;
	public static final int REQUEST_TYPE_SECLST = 12;
	public static final int REQUEST_TYPE_COPYATTR = 13;
	public static final int REQUEST_TYPE_SECROLELIST = 14;
	public static final int REQUEST_TYPE_ADDCONDRULE = 15;
	public static final int REQUEST_TYPE_MODCONDRULE = 16;

	public static final String REQUEST_TYPESTR_ADD = "ADD";
	public static final String REQUEST_TYPESTR_MOD = "MOD";
	public static final String REQUEST_TYPESTR_DELETE = "DELETE";
	public static final String REQUEST_TYPESTR_GET = "GET";
	public static final String REQUEST_TYPESTR_UPDATE = "UPDATE";
	public static final String REQUEST_TYPESTR_SECDTL = "SECDTL";
	public static final String REQUEST_TYPESTR_SECLIST = "SECLIST";
	public static final String REQUEST_TYPESTR_SECROLELIST = "SECROLELIST";
	public static final String REQUEST_TYPESTR_SECLST= "SECLST";
	public static final String REQUEST_TYPESTR_ADDATTR = "ADDATTR";
	public static final String REQUEST_TYPESTR_DELATTR = "DELATTR";
	public static final String REQUEST_TYPESTR_MODATTR = "MODATTR";
	public static final String REQUEST_TYPESTR_RESETATTR = "RESETATTR";
	public static final String REQUEST_TYPESTR_COPYATTR = "COPYATTR";
	public static final String REQUEST_TYPESTR_ADDCONDRULE = "ADDCONDRULE";
	public static final String REQUEST_TYPESTR_MODCONDRULE = "MODCONDRULE";


    //
    // WhatStr is for sccs what strings.
    //
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseSecClassEvent.java,v 1.12.6.1.2.1 2008/02/26 22:49:28 devuser Exp $";

	/**
     * Sets the security class value.
     * 
     * @param lSecClass an instance of <code>String</code>, must not be null or empty
     * @throws LawsonEventException if lSecClass is null or empty
     */
	public void setName(String lSecClass) throws LawsonEventException
	{
		// Null and empty names are both rejected, unlike the setters below, which turn null into
		// an empty string.
		if (lSecClass == null || lSecClass.equals(""))
		{
			throw new LawsonEventException("util", "NO_SECCLASS",
				new String[] { "(lSecClass="+
					( lSecClass == null ? "null" :
					lSecClass) +")" });
		}
		// The stored value is a new String object, not the caller's reference.
		_secClass = new String(lSecClass);
	} 
    
	public String getName()
	{
		return _secClass;
	}

	public void setUser(String lUser)
	{
            // Null becomes an empty string, so getUser never returns null after this call. It
            // returns null only if this setter was never called.
            if ( lUser == null )
                _user = "";
            else
                _user = new String(lUser);
	}

		public void setToUser(String lUser)
		{
            if ( lUser == null )
                _toUser = "";
            else
                _toUser = new String(lUser);
		}

	public String getToUser()
	{
		return _toUser;
	}

	/**
     * Sets the target role; null is stored as an empty string.
     * 
     * @param lRole an instance of <code>String</code>
     */
	public void setToRole(String lRole)
	{
            if ( lRole == null )
                _toRole = "";
            else
                _toRole = new String(lRole);
	}

	public String getToRole()
	{
		return _toRole;
	}

	/**
     * valid request is a initialized otherwise throw LawsonEventException
     * 
     * @param lSecClass an instance of <code>String</code>
     */
	public void setToName(String lSecClass) throws LawsonEventException
	{
		if (lSecClass == null || lSecClass.equals(""))
		{
			throw new LawsonEventException("util", "NO_SECCLASS",
				new String[] { "(lSecClass="+
					( lSecClass == null ? "null" :
					lSecClass) +")" });
		}
		_toSecClass = new String(lSecClass);
	} 

	public String getToName()
	{
		return _toSecClass;
	}

	/**
     * Sets the target attribute list; the object names are the parts
     * before the first '$'.
     * 
     * @param val an instance of <code>String[]</code>
     */
	public final void setToAttrList(String[] val) 
        throws LocalizedException
	{      
                int           i;
		if ((val == null)||(val.length == 0)) {
			throw new LawsonEventException(
			LawsonEventException.GOTEMPTYLIST,
			new String[] { "(AttrList)" });
		}
                // The object-name list is rebuilt with one slot per attribute, so it always has
                // the same length as the attribute list stored at the end.
                _toObjNameList = new String[val.length];
                for (i=0; i<val.length; i++) {
		    if ((val[i] == null)||(val[i].equals(""))) {
			throw new LawsonEventException(
			LawsonEventException.GOTEMPTYLISTMBR,
			new String[] { "(AttrList)", Util.toString("(",
			                    val, ",", ")") });
                    }
		    else if (val[i].indexOf('$') != -1)
			_toObjNameList[i] = 
				val[i].substring(0, val[i].indexOf("$"));
		    else
			_toObjNameList[i] = val[i];
		}
	        // The caller's array is stored as is, so later changes to its elements show through
	        // getToAttrList.
	        _toAttrList = val;
	}

	/**
     * valid request is a initialized otherwise throw LawsonEventException
     * 
     * @param val an instance of <code>String[]</code>
     */
	public final void setToAttrTypeList(String[] val) 
        throws LocalizedException
	{      
                int           i;
		if ((val == null)||(val.length == 0)) {
			throw new LawsonEventException(
			LawsonEventException.GOTEMPTYLIST,
			new String[] { "(AttrTypeList)" });
		}
                // Every member must be non-empty. The length is not checked against the
                // to-attribute list.
                for (i=0; i<val.length; i++) {
		    if ((val[i] == null)||(val[i].equals(""))) {
			throw new LawsonEventException(
			LawsonEventException.GOTEMPTYLISTMBR,
			new String[] { "(AttrTypeList)", Util.toString("(",
			                    val, ",", ")") });
                    }
                }
	        _toAttrTypeList = val;
	}

	/**
     * @return String[]
     */
	public final String[] getToAttrList() 
	{
	        return _toAttrList;
	}

	/**
     * @return String[]
     */
	public final String[] getToAttrTypeList() 
	{
	        return _toAttrTypeList;
	}

	/**
     * @return String[]
     */
	public final String[] getToObjNameList() 
	{
	        return _toObjNameList;
	}

	public String getUser()
	{
		return _user;
	}

	/**
     * Sets the role; null is stored as an empty string.
     * 
     * @param lRole an instance of <code>String</code>
     */
	public void setRole(String lRole)
	{
            if ( lRole == null )
                _role = "";
            else
                _role = new String(lRole);
	}

	public String getRole()
	{
		return _role;
	}

	/**
     * Sets the description; null is stored as an empty string.
     * 
     * @param lDesc an instance of <code>String</code>
     */
	public void setDesc(String lDesc)
	{
            if ( lDesc == null )
                _desc = "";
            else
                _desc = new String(lDesc);
	}

	public String getDesc()
	{
		return _desc;
	}

	/**
     * Sets the parent; null is stored as an empty string.
     * 
     * @param lParent an instance of <code>String</code>
     */
	public void setParent(String lParent)
	{
            if ( lParent == null )
                _parent = "";
            else
                _parent = new String(lParent);
	}

	public String getParent()
	{
		return _parent;
	}

	/**
     * valid request is a initialized otherwise throw LawsonEventException
     * 
     * @param val an instance of <code>String</code>
     */
	public final void setReqType(String val) throws LocalizedException
	{	
		// Matching ignores case, so "add" and "ADD" both give REQUEST_TYPE_ADD. A null value and
		// an unmatched value both throw BAD_REQUEST_TYPE.
		if (val != null) {
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADD))
			   _reqType = REQUEST_TYPE_ADD;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_MOD))
			   _reqType = REQUEST_TYPE_MOD;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELETE))
			   _reqType = REQUEST_TYPE_DELETE;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GET))
			   _reqType = REQUEST_TYPE_GET;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_UPDATE))
			   _reqType = REQUEST_TYPE_UPDATE;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SECDTL))
			   _reqType = REQUEST_TYPE_SECDTL;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SECLIST))
			   _reqType = REQUEST_TYPE_SECLIST;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SECROLELIST))
			   _reqType = REQUEST_TYPE_SECROLELIST;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SECLST))
			   _reqType = REQUEST_TYPE_SECLST;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADDATTR))
			   _reqType = REQUEST_TYPE_ADDATTR;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELATTR))
			   _reqType = REQUEST_TYPE_DELATTR;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_MODATTR))
			   _reqType = REQUEST_TYPE_MODATTR;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADDCONDRULE))
			   _reqType = REQUEST_TYPE_ADDCONDRULE;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_MODCONDRULE))
			   _reqType = REQUEST_TYPE_MODCONDRULE;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_RESETATTR))
			   _reqType = REQUEST_TYPE_RESETATTR;
			else if (val.equalsIgnoreCase(REQUEST_TYPESTR_COPYATTR))
			   _reqType = REQUEST_TYPE_COPYATTR;
			else
		           throw new LawsonEventException(
			   LawsonEventException.BAD_REQUEST_TYPE,
			   new String[] { "(val="+ ((val == null) ? "null" :
				val) +")" });
		}
		else
		throw new LawsonEventException(
			LawsonEventException.BAD_REQUEST_TYPE,
			new String[] { "(val="+ ((val == null) ? "null" :
				val) +")" });
	}

	/**
	 * Returns the string representation of the request type.
	 *
	 * @return the string representation of the request type.
	 */
	public final String getReqTypeAsStr(int lReqType) 
	{
	    String retVal = null;
	    
	    // This is the reverse of setReqType. A new request type needs its constant, a branch there
	    // and a case here. Unmatched codes return a fixed text instead of throwing.
	    switch (lReqType)
	    {
	        case REQUEST_TYPE_ADD:
                    retVal = REQUEST_TYPESTR_ADD;
                    break;

                case REQUEST_TYPE_MOD:
                    retVal = REQUEST_TYPESTR_MOD;
                    break;
	        
                case REQUEST_TYPE_DELETE:
                    retVal = REQUEST_TYPESTR_DELETE;
                    break;
	        
                case REQUEST_TYPE_GET:
                    retVal = REQUEST_TYPESTR_GET;
                    break;
	        
                case REQUEST_TYPE_UPDATE:
                    retVal = REQUEST_TYPESTR_UPDATE;
                    break;

                case REQUEST_TYPE_SECDTL:
                    retVal = REQUEST_TYPESTR_SECDTL;
                    break;

                case REQUEST_TYPE_SECLIST:
                    retVal = REQUEST_TYPESTR_SECLIST;
                    break;

                case REQUEST_TYPE_SECLST:
                    retVal = REQUEST_TYPESTR_SECLST;
                    break;

                case REQUEST_TYPE_ADDATTR:
                    retVal = REQUEST_TYPESTR_ADDATTR;
                    break;

                case REQUEST_TYPE_DELATTR:
                    retVal = REQUEST_TYPESTR_DELATTR;
                    break;

                case REQUEST_TYPE_MODATTR:
                    retVal = REQUEST_TYPESTR_MODATTR;
                    break;

                case REQUEST_TYPE_RESETATTR:
                    retVal = REQUEST_TYPESTR_RESETATTR;
                    break;

                case REQUEST_TYPE_COPYATTR:
                    retVal = REQUEST_TYPESTR_COPYATTR;
                    break;

                case REQUEST_TYPE_SECROLELIST:
                    retVal = REQUEST_TYPESTR_SECROLELIST;
                    break;
                    
                case REQUEST_TYPE_ADDCONDRULE:
                    retVal = REQUEST_TYPESTR_ADDCONDRULE;
                    break;
                    
                case REQUEST_TYPE_MODCONDRULE:
                    retVal = REQUEST_TYPESTR_MODCONDRULE;
                    break;
                    
                default:
                    retVal = "unknown request type";
	    }

	    return retVal;
	}

	/**
     * @return String[]
     */
	public final String[] getAttrList() 
	{
	        return _attrList;
	}

	/**
     * @return String[]
     */
	public final String[] getAttrTypeList() 
	{
	        return _attrTypeList;
	}

	/**
     * @return String[]
     */
	public final String[] getObjNameList() 
	{
	        // This list is filled by setAttrList, with one entry per attribute.
	        return _objNameList;
	}

	/**
     * valid request is a initialized otherwise throw LawsonEventException
     * 
     * @param val an instance of <code>String[]</code>
     */
	public final void setAttrList(String[] val) throws LocalizedException
	{      
                int           i;
		if ((val == null)||(val.length == 0)) {
			throw new LawsonEventException(
			LawsonEventException.GOTEMPTYLIST,
			new String[] { "(AttrList)" });
		}
                // The object-name list is rebuilt with one slot per attribute. This happens before
                // the members are checked.
                _objNameList = new String[val.length];
                for (i=0; i<val.length; i++) {
		    if ((val[i] == null)||(val[i].equals(""))) {
			throw new LawsonEventException(
			LawsonEventException.GOTEMPTYLISTMBR,
			new String[] { "(AttrList)", Util.toString("(",
			                    val, ",", ")") });
                    }
		    else if (val[i].indexOf('$') != -1)
			_objNameList[i] = 
				val[i].substring(0, val[i].indexOf("$"));
		    else
			_objNameList[i] = val[i];
		}
	        // The caller's array is stored as is, not copied.
	        _attrList = val;
	}

	/**
     * valid request is a initialized otherwise throw LawsonEventException
     * 
     * @param val an instance of <code>String[]</code>
     */
	public final void setAttrTypeList(String[] val) 
        throws LocalizedException
	{      
                int           i;
		if ((val == null)||(val.length == 0)) {
			throw new LawsonEventException(
			LawsonEventException.GOTEMPTYLIST,
			new String[] { "(AttrTypeList)" });
		}
                // Every member must be non-empty. The length is not checked against the attribute
                // list.
                for (i=0; i<val.length; i++) {
		    if ((val[i] == null)||(val[i].equals(""))) {
			throw new LawsonEventException(
			LawsonEventException.GOTEMPTYLISTMBR,
			new String[] { "(AttrTypeList)", Util.toString("(",
			                    val, ",", ")") });
                    }
                }
	        _attrTypeList = val;
	}

	/**
     * Sets the Object .
     * 
     * @param lObj an instance of <code>String</code>
     */
	public void setObj(String lObj) {
	    _object = lObj;
	}

	/**
     * Gets the Object .
     * 
     */
	public String getObj() {
	    return _object;
	}
    
   /**
     * Sets the Object Type.
     * 
     * @param lObjType an instance of <code>ObjType</code>
     */
	public void setObjType(String lObjType) throws LawsonEventException
	{
	    _objType = lObjType;
	    // Only null or exactly "PFL" is accepted, and the match is case-sensitive.
	    if((_objType != null) && (!_objType.equals("PFL"))) {
		throw new LawsonEventException
		(LawsonEventException.NOTVALIDOBJTYPE,
		 new String[] { "(lObjType="+lObjType+")" });
	    }
	}

	/**
     * Gets the Object Type.
     * 
     */
	public String getObjType() {
	    return _objType;
	}
    
    
	/**
     * Returns the message name of this event.
     */
	public String getMsgName()
	{
            return "BaseSecClassEvent";
	}

    public String getModType() {
    	String retVal = null;
    	// Precedence is UND, then ALL, then RES. setModType never clears a marker, so after "ALL"
    	// and then "UND" this returns "UND".
    	if ( _unDefined != null ){
    		retVal = _unDefined; 
    	}else if (_modifyAll!= null ){
    		retVal = _modifyAll;
    	}else if  (_modifyRestricted != null ){
    		retVal = _modifyRestricted;
    	}
    	return retVal; 
    }
    
    public void setModType(String modType) {
    	// Matching is exact and case-sensitive. Unrecognised values change nothing, and a null
    	// value throws NullPointerException.
    	if ( modType.equals("UND") ){
    		_unDefined = "UND";
    	}else if  (modType.equals("ALL") ){
    		_modifyAll = "ALL";
    	}else if  (modType.equals("RES")  ){
    		_modifyRestricted = "RES";
    	}
    }
    
    public void setCopyPasteMismatch(String misMatch) {
    	// Any value other than exactly "MISMATCH" clears the flag. A null value throws
    	// NullPointerException.
    	if(misMatch.equals("MISMATCH")) {
    		_copyPasteMisMatch = true;
    	}else {
    		_copyPasteMisMatch = false;
    	}
    }

    /**
     * Creates an instance of this object.  No values
     * initialized.
     */
    protected BaseSecClassEvent()
    {
    }

    /**
     * Creates an instance of this object.  Only successful
     * if a meaningful sec class is also passed to the
     * constructor.
     */
    protected BaseSecClassEvent(String lSecClass)
        throws LocalizedException
    {
        // Delegates to setName, so a null or empty class makes construction fail.
        setName(lSecClass);
    }

}
