/*
 * Keeps attribute values in its own local map instead of the parent data object's store. It
 * records which keys were set with the masked value "*****". getTagAttributes adds a SECURED flag
 * taken from an attribute's first value. A separate whole-object secured flag is set and read on
 * its own.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RMSecuredDataObject extends RMDataObject {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMSecuredDataObject.java,v 1.3.6.1 2006/12/19 18:54:50 devuser Exp $";

	
	public RMSecuredDataObject(IRMObject obj, IRMContext ctx){
		super(obj,ctx);      
        _localAttributes = new HashMap();
		_securedAttrs = new ArrayList();
	}

	public List getAttribute(String key) throws Exception {
		List retVal = (List)_localAttributes.get(key);
		// A missing key yields a new empty list, never null.
		return (retVal == null) ? new ArrayList() : retVal;
	}
	
	public String getAttributeString(String key) throws Exception {
		// An unset or empty attribute makes get(0) throw IndexOutOfBoundsException.
		return (String)this.getAttribute(key).get(0);
	}
	
	public List setAttribute(String key, List val) throws Exception {
		val = (val == null) ? new ArrayList() : val;
		// A key is recorded each time a masked list is set and is never removed, even if a later
		// value drops the mask.
		if (val.contains("*****")){
			_securedAttrs.add(key);
		}
		
		// put attribute key and value into the localAttribute
		_localAttributes.put(key,val);
		return val;
	}
        
	public Map getTagAttributes(String tag) {
	    Map m = super.getTagAttributes(tag);
	    try {
	        List attr = this.getAttribute(tag);
	        Iterator i = attr.iterator();
	        // Only the first value is checked; with no values the SECURED entry is left out.
	        if (i.hasNext()) {
	            String val = (String) i.next();
	            if (("*****").equals(val)) {
	                m.put(SECURED, "true");
	            } else {
	                m.put(SECURED, "false");
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return m;	    
	}

	public boolean isAttributeSecured(String key){
		return _securedAttrs.contains(key);
	}

	public boolean areAnyAttributesSecured(){
		return (_securedAttrs.size()>0);
	}
	
	public void setSecured(boolean blnSecured) {
	    _blnSecured = blnSecured;
	}
	
	public boolean isSecured() {
	    return _blnSecured;
	}
    
    private List _securedAttrs = null;
    private HashMap _localAttributes;
    public static final String SECURED = "secured";
    private boolean _blnSecured = false;
}
