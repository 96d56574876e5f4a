package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/** 
	Class containing results of method calls on SecurityManager object,
	such as runtime security Access predictions, authorization and other
	details.
*/
public class SecurityResultImpl implements SecurityResult{


	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/runtime/Attic/SecurityResultImpl.java,v 1.12.6.1 2006/12/19 18:57:15 asmith Exp $";


	/************************************************************************
	*
	*							Class variables
	*
	************************************************************************/

	//
	//Instance variables :
	//--------------------
	//
	protected String fc = null;
	/**
	 * The defaults treat the object and containment tree as secured, with status 8, until the
	 * setters run.
	 */
	private boolean objectSecured = true;
	private int objectStatus = 8;
	private boolean containmentTreeSecured = true;
	private int containmentStatus = 8;
	private String statusMsg = null;
	/**
	 * Keys are node names. addSecuredObjElement stores null values. The two-argument
	 * isObjElementSecured reads values as ArrayLists of Integer occurrence ids.
	 */
	private HashMap securedFields = new HashMap();
	private HashSet securedSubObjects = new HashSet();
	/************************************************************************
	*
	*							Constructors
	*
	************************************************************************/

	public SecurityResultImpl(String fc) {
		this.fc = fc;
	}

	/************************************************************************
	*
	*					Access methods for class variables
	*
	************************************************************************/

	/**
	 * Get the File Code to which this SecurityResult applies.
	 * @return File Code to which this SecurityResult applies.
	 */
	public String getFc() {
		return fc;
	}

	/**
	 * Set true if containment tree security doesn't allow root object to be created/deleted
	 */ 
	public void setContainmentTreeSecured(boolean val) {
		containmentTreeSecured = val;
	}

	/**
	 * @return true if containment tree security doesn't allow root object to be created/deleted
	 */ 
	public boolean isContainmentTreeSecured() {
		return containmentTreeSecured;
	}






	// the following methods return info concerning actual or predicted security of InfoOnline
	// object  (apply only to InfoOnline objects;
	// Client can use these only out of getCompoundDoc().getObjectSecurityResult())

	/**
	 * Call this method to set the security info for InfoOnline object.
	 * Namely - if object allows reading or updating the data.
	 * @param val - If object is secured for InfoOnline Getting or InfoOnline Putting
	 */
	public void setObjectSecured(boolean val) {
		objectSecured = val;
	}

	/**
	 * Method which tells if an object is secured for InfoOnline get/read or put/update methods.
	 * @return
	 *	true if this object is secured for InfoOnline Getting - it means Twain DOM Document, return 
	 *	by the call to Compound Document.getDOM() returns shell Twain DOM Document (WITHOUT ANY
	 *	FIELDS - just an EMPTY DOM document shell).
	 *	false if this object is secured for InfoOnline Putting - it means Twain DOM Document does not 
	 *	contain all the fields - just the fields of the enttential (meaning for update - values, for search - search criteria)
     *	for this object.	
	 */
	 public boolean isObjectSecured() {
		return objectSecured;
	}

	/**
	 * If the client intends to update a hashmap section of the InfoOnline document, shell be add the elements being modified to this map
	 * If part of Objet security depends on these fields the subsequent call to CompoundDoc.updateObject will fail.
	 * @param the fully qualified field name
	 */
	public void setSubObjectSecured(String name) {
		// Duplicate names are ignored, since this is a set.
		securedSubObjects.add(name);
	}

	/**
	 * @param the fully qualified field name
	 */
	public boolean isSubObjectSecured(String name) {
		return securedSubObjects.contains(name);
	}

	
	/** 
		Methods to return info concerning actual or predicted security of content part
		of InfoOnline object (if such part exists for doc)

		Client can use these only out of getCompoundDoc().getObjectSecurityResult())
	*/

	/**
		Method used by Twain Security Manager components make secured elements occurence 
		If some portion of N occurence containment tree should be removed (contract N occurence to 
		K occurences, where K occurences is secured occurences) the added occurence with occSub value
		set to K should have been added.
	*/
	public void addSecuredObjElementOcc(String nodeName, int occSub)
	throws LocalizedException {
		// Always throws, so no caller can rely on it.
		throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
	}


	/**
		Method used by tWain Security Manager components make updated objects.
		Method makes (Object) nodeName secured for all occurency instances of this file code
		object (works for ContainmentTree objects).
	*/
	public void addSecuredObjElement(String nodeName)
	throws LocalizedException {
        securedFields.put(nodeName, null);
	}


    /**
		Method to test whether access is allowed to the node represented by objElm
		@param objElm
			specificiation of element within Object definition to be checked; may be one of
			(1) String : for secured child of this node of N occurence containened tree
	*/
	public boolean isObjElementSecured(Object objElm)
	        throws LocalizedException {
        // The key alone decides; the stored value is ignored.
        if(securedFields.containsKey(objElm))
			return true;
		return false;
	}


	/**
		Method to test whether level N occurence of child of this node of N occurence containened tree
		is secured
		@param objElm
			specificiation of element within Object definition to be checked; may be one of
			String : for secured containment tree
	*/
	public boolean isObjElementSecured(Object objElm, int occId)
	        throws LocalizedException {
       //return True if the element is secured or if security for the doc as a whole was not checked  
        ArrayList occList = (ArrayList)securedFields.get(objElm);
        // A null list under a present key secures every occurrence; a missing entry skips the
        // occurrence match. Entries must be Integer, or the cast throws ClassCastException.
        if(occList == null && securedFields.containsKey(objElm))
            return true;
        if(occList != null) {
            for(int i=0; i<occList.size(); i++) {
                if(((Integer)occList.get(i)).intValue() == occId)
                        return true;
            }
        }

        // When server checking is off, a status of NO_ACCESS treats every occurrence as secured.
        // Any other status falls through to false.
        if (!LawsonSecurity.isServerCheckingOn()) {
           
           String status = LawsonSecurity.getServerCheckingStatus();
           if (status.equals("NO_ACCESS")) {
        	   return true;
           }
        }
        
		return false;
	}
	
	public Object getSecuredObjElms()
	        throws LocalizedException {
        // Returns the live map, not a copy.
        return securedFields;
	}


    /**
		method to set status of *inner* object operation (i.e. above tWain Object);
	*/
	public void setObjectStatus(int val) {
		objectStatus = val;
	}

	/**
		method to set status of tWain Object's Containment Tree operation (i.e. on *tWain Object*
		if Containment Tree exists for this doc)
	*/
    public void setContainmentStatus(int val) {
		containmentStatus = val;
	}


	/**
		method to return status of Object Definition associated with this form (i.e. above tWain Object);
		if this status is other than SecurityManager.EXEC_SUCCESSFUL than this status
		indicates this Object has no security definition
		@return
			value, one of:
				SecurityManager.EXEC_SUCCESSFUL
				SecurityManager.EXEC_UNSUCCESSFUL
				SecurityManager.EXEC_NOT_STARTED
				SecurityManager.OBJECT_DEF_NOT_EXISTS
	*/
	public int getObjectStatus()
	{
        // Stays 8 until setObjectStatus is called.
        return objectStatus;
 	}

	/**
		method to return status of Containment Tree Definition associated with this tWain Object;
		if this status is other than SecurityManager.EXEC_SUCCESSFUL than this status
		indicates this Object has no Containment Tree defined
		@return
			value, one of:
				SecurityManager.EXEC_SUCCESSFUL
				SecurityManager.EXEC_NOT_STARTED
	*/
	public int getContainmentStatus() {
        // Stays 8 until setContainmentStatus is called.
        return containmentStatus;
	}

    
	public void setStatusMsg(String val) {
        this.statusMsg = val;
	}

	/**
		method to return a localized message describing the reult of the operation
		of this security method
		@return
			localized security message
	*/
	public String getStatusMsg()
	{
       return this.statusMsg;
	}


}
