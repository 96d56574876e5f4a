package com.lorrovia.lawsec.external;

import com.lorrovia.lawrm.api.IRMDataObject;
import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.api.RMGroupManager;
import com.lorrovia.lawrm.api.RMResourceManager;
import com.lorrovia.lawrm.api.RMRoleManager;
import com.lorrovia.lawrm.api.RMSecuredDataObject;
import com.lorrovia.lawrm.api.RMStructureManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.RMSecurityUtils;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.authen.LawsonService;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.util.Gen;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Resource represents a person, employee or any resource.
 *
 */
public class Resource {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/external/Attic/Resource.java,v 1.1.8.1.2.4 2009/06/04 21:15:08 builduser Exp $";
	
	/**
	 * Matches Attribute.getAction(). For multi-valued attributes, change() treats any value other
	 * than ADD or REPLACE as a delete.
	 */
	public static final int ADD 	= 0;
	public static final int REPLACE = 1;
	public static final int DELETE 	= 2;
	 
	Map _mapAttributes 	= null;
	String _ID 			= "";
	String _RMObject 	= "People";
	String _User 		= "";

	 /**
	  * Set user adding, changing or deleting the resources.
	 * @param User
	 */
	public void setUser(String User) {
		 _User = User;
	 }
	 
	 /**
	  * Set RM object we are processing.  They may be People, Employees or other
	  * custom objects.
	 * @param RMObject
	 */
	public void setRMObject(String RMObject) {
		 _RMObject = RMObject;
	 }
	
	/**
	 * Create a resource passing in id and collection of attributes.
	 * @param ID
	 * @param mapAttributes
	 */
	public Resource(String ID, Map mapAttributes) {
		_ID 			= ID;
		_mapAttributes 	= mapAttributes; 
	}
	
	/**
	 * Delete the current resource from whatever object it exists in.
	 * Delete it from any RM objects it is linked to.
	 * @throws Exception
	 */
	public void deleteUser(IRMContext rmCtx) throws Exception {
		boolean blnBorrowedCtx = false;
		IRMResourceManager resMgr = null;
		if(_ID == null || _ID.length() == 0) {
			throw new ExternalException(ExternalException.NO_ID, new String []{});
		}
		else {
 
			if(rmCtx == null) {
				rmCtx = RMContext.borrowRMContext("");
				
				//Since a RMContext was borrowed, make sure it is returned.
				blnBorrowedCtx = true;
			}
			
			IRMResource resource = null;
			
			resMgr = rmCtx.getRMResourceManager();
					
			try {
			try {
				// Any lookup failure, not only a missing resource, is reported as
				// RESOURCE_DOES_NOT_EXIST.
				resource = resMgr.lookupRMResource(_ID, _RMObject);
			} catch (Exception e) {
				throw new ExternalException(ExternalException.RESOURCE_DOES_NOT_EXIST, new String []{_ID ,"delete"});
			}
			
			// Runs before anything is changed, so a secured resource leaves GEN, the xrefs and RM
			// untouched.
			checkSecurity(resource, "D");
			
			resource.setUser(_User);

			//Unlink the xref between the resource and Security
			LawsonSecurityRuntime oSecurityRuntime = null;
			oSecurityRuntime = LawsonSecurity.borrowRuntime (_User, LawsonSecurity.getDataSrcForRM());
			try {
			LawsonSecurityXRef xXref = LawsonAuthentication.getXRefInstance();

			boolean blnFailed = false;

			//Get the service attribute that we use for gen lookups
			String strServiceName = LawsonAuthentication.getMachineAsServiceName();
			LawsonService oGenService = xXref.getServiceForName(strServiceName);
			// This attribute name decides below whether the account is handled as a Windows user.
			String strAttribute = oGenService.getGenAttriName();
			
			// 1) Get the associated identities to see if they are about to be removed 
			LawsonIdentity oIdentity = xXref.getIdentityForResource(strServiceName, _ID);

			// 2) Before we unlink from security, if this is the last account
			// remove the user's GEN records.
			
			if (oIdentity != null)
			{
				List lstIDs = oIdentity.getResourceIds();
				// This must run before unlinkAllForResource, while the identity still lists this
				// id. Exactly one id means this resource is its last account.
				if (lstIDs.size() == 1)
				{
					//If we are here then we know that the user being deleted is the
					//last id and so we need to remove any gen stuff that is associated.
					String strKey = LawsonUtil.getEnvOSIdForRMId(_ID, true);
					DataConnection genSQL = null;
					PersistenceContext genContext = null;
					try
					{
						//Remove the gen properties for the user treat this as a transaction.
						genContext = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
						genSQL = (DataConnection)genContext.getDefConnection(_User);
						// All five GEN deletions share one transaction. A LocalizedException from
						// any of them rolls all five back and raises NO_DELETE_GEN, so the
						// resource is neither unlinked nor deleted.
						genSQL.beginTransaction();
									
						//Delete user related gen stuff.
						
						//1) UsrRpt
						String strSID = null;
						boolean blnOnWin = false;
						// Only for "uid" is the SID passed with blnOnWin set. Otherwise strSID
						// stays null.
						if (strAttribute.equalsIgnoreCase("uid")) {
							//This is a windows user
							blnOnWin = true;
							//Get the SID that would be exported for this user
							strSID = (String)oIdentity.getProperty("sid");
						}
						
						Gen.deleteUsrRpt (genSQL, strKey, strSID, blnOnWin, _User);
									
						//2) Job
						Gen.deleteJob (genSQL, strKey, _User);
										
						//3) RCJ
						Gen.deleteRcj (genSQL, strKey, _User);
					
						//4) DGU
						Gen.deleteDgu (genSQL, strKey, _User);
					
						//5) User
						Gen.deleteUser (genSQL, strKey, _User);	
					
						genSQL.commitTransaction();
					}
					catch (LocalizedException ex)
					{
						if (genSQL != null)
						{
							genSQL.rollbackTransaction();	
						}
						throw new ExternalException(ExternalException.NO_DELETE_GEN, new String [] {_ID, ex.getLocalizedMessage()});
					}
					finally
					{
						if (genSQL != null)
						{
							genSQL.release();
						}
						genContext.release();
					}							
				}			
			}
				
			xXref.unlinkAllForResource(oSecurityRuntime, _ID, _User);
					
			resMgr.deleteRMResource(resource);
			} finally {
			
			if (oSecurityRuntime != null) {
				LawsonSecurity.returnRuntime(oSecurityRuntime);
			}

			}
			} finally {
			// Only a context borrowed here is returned. A context passed in stays with the caller.
			if(blnBorrowedCtx && rmCtx != null) {
				RMContext.returnRMContext(rmCtx);
			}
			}
		}		
	}
	
	/**
	 * Add the resource with its attributes.
	 * @param rmCtx - RMContext
	 * @throws Exception
	 */
	public void add(IRMContext rmCtx) throws Exception {
		boolean canStore 		= false;
		boolean blnBorrowedCtx 	= false;
		boolean isService 		= false;
		IRMResourceManager resMgr = null;
		if(_ID == null || _ID.length() == 0) {
			throw new ExternalException(ExternalException.NO_ID, new String []{});
		}
		else if(_mapAttributes == null || _mapAttributes.size() == 0) {
			throw new ExternalException(ExternalException.NO_ATTRIBUTES, new String []{"Adding"});			
		}
		else {
			
			if(rmCtx == null) {
				rmCtx = RMContext.borrowRMContext("");
				
				//Since a RMContext was borrowed, make sure it is returned.
				blnBorrowedCtx = true;
			}
			
			try {
			resMgr = rmCtx.getRMResourceManager();
			IRMObjectDef objectDef = rmCtx.getRMMetaDataManager().getRMObjectDef(_RMObject);

			IRMResource resAdd = null;
			
			//Cannot add resource with same name as a service.
			try {
				// A failed lookup means no service has this name. Only a resource whose object
				// definitions include "Service" blocks the add.
				IRMResource srv = resMgr.lookupRMResource(_ID, "Service");
				
				//If we have a straight match 
				isService = srv.getObjectDefNames().contains("Service");
			}
			catch (Exception e) {
				isService = false;
			}
			
			if (isService) {
				throw new ExternalException(ExternalException.SAME_NAME_AS_SERVICE, new String [] {_ID});				
			}
			
			try {
				// A thrown lookup counts as "not found" and allows the add. A successful lookup
				// means the id is taken.
				resAdd = resMgr.lookupRMResource(_ID, _RMObject);
			} catch (Exception e) {
				//Resource not found, we can add.
				canStore = true;
			}
			if (canStore) {
				IRMResource resource = resMgr.createRMResource(_RMObject);
				resource.setUser(_User);
				resource.setAttributeString(objectDef.getKeyField(), _ID);
				
				Iterator it = _mapAttributes.keySet().iterator();
				while (it.hasNext()) {
					String key 	= (String)it.next();
					Attribute attr 	= (Attribute)_mapAttributes.get(key);
					// Uses Attribute.getName(), not the map key.
					resource.setAttribute(attr.getName(), attr.getValue());
				}
	
				// Validation and the "A" check run on the populated in-memory resource. Nothing is
				// stored until addResource.
				validateAttributes(rmCtx, _mapAttributes,objectDef);
				checkSecurity(resource, "A");
				try {
					resMgr.addResource(resource);
				}
				catch (RMDirectoryException rde) {
					//Localized exception text returned.
					throw new ExternalException(ExternalException.NO_STORE, new String [] {_ID, rde.getLocalizedMessage()});
				}
				
			} else {
				throw new ExternalException(ExternalException.RESOURCE_EXISTS, new String [] {resAdd.getId()});
			}
			} finally {
			if(blnBorrowedCtx && rmCtx != null) {
				RMContext.returnRMContext(rmCtx);
			}
			}
		}
		
	}
	
	/**
	 * Change the resource with its attributes.
	 * @param rmCtx - RMContext
	 * @throws Exception
	 */
	public void change(IRMContext rmCtx) throws Exception {
		boolean blnBorrowedCtx = false;
		IRMResourceManager resMgr = null;
		
		if(_ID == null || _ID.length() == 0) {
			throw new ExternalException(ExternalException.NO_ID, new String []{});
		}
		else if(_mapAttributes == null || _mapAttributes.size() == 0) {
			throw new ExternalException(ExternalException.NO_ATTRIBUTES, new String []{"Change"});			
		}
		else {
 

			if(rmCtx == null) {
				rmCtx = RMContext.borrowRMContext("");
				
				//Since a RMContext was borrowed, make sure it is returned.
				blnBorrowedCtx = true;
			}
		
			IRMResource resource = null;
			IRMObjectDef objectDef = null;
			
			resMgr = rmCtx.getRMResourceManager();
					
			try {
			try {
				resource = resMgr.lookupRMResource(_ID, _RMObject);
				// A failure reading the object definition is also reported as
				// RESOURCE_DOES_NOT_EXIST.
				objectDef = rmCtx.getRMMetaDataManager().getRMObjectDef(_RMObject);
			} catch (Exception e) {
				throw new ExternalException(ExternalException.RESOURCE_DOES_NOT_EXIST, new String []{_ID ,"change"});
			}
			
			validateAttributes(rmCtx, _mapAttributes, objectDef);
			checkSecurity(resource, "M");
			
			//we have a long list of attributes and multi values etc. so we have to deal.
			//with all the possible combinations
			ArrayList attrMods  = new ArrayList();
			BasicAttribute basicAttr = null;
			Map mapAttrs = resource.getAllAttributesMap();
			Iterator itAttr = _mapAttributes.keySet().iterator();
			while(itAttr.hasNext()) {
				String curAttrName = (String)itAttr.next();
				IRMAttribute attrDef = objectDef.getRMAttribute(curAttrName);			   
				basicAttr = new BasicAttribute(curAttrName);
				Attribute newAttr = (Attribute)_mapAttributes.get(curAttrName);
				List lstOldValue = (List)mapAttrs.get(curAttrName);
				if(newAttr != null) {
					//multi value attriubte
					if(attrDef.isMultiValue()) {
						List lstNewValue = newAttr.getValue(); //from external
						// Example: old [a,b] plus new [b,c] becomes a REPLACE with a, b, c. The
						// unordered BasicAttribute ignores the repeated b.
						if(newAttr.getAction() == Resource.ADD) {  //"+" append new values to the existing ones.
							List lstResult = mergeValueList(lstOldValue,lstNewValue);
							setBasicAttribute(basicAttr,lstResult);
							attrMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttr));
						}
						else if(newAttr.getAction() == Resource.REPLACE) { // "^" override existing ones with new values.
							setBasicAttribute(basicAttr,newAttr.getValue());
							attrMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttr));
						}
						else {  //"-" remove existing, no matter what they are.
							setBasicAttribute(basicAttr,lstOldValue);
							attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, basicAttr));							
						}		
					}
					else {
						//single valued attribute
						if(newAttr.getAction() == Resource.DELETE) {
							String strOldValue = "";
							if(lstOldValue.size()>0) {
								strOldValue = (String)lstOldValue.get(0);
								if (strOldValue != null && strOldValue.length() > 0 ) {
									setBasicAttribute(basicAttr,newAttr.getValue());
									attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, basicAttr));									
								}
							}
						}
						else {
							// ADD and REPLACE both overwrite a single-valued attribute.
							setBasicAttribute(basicAttr,newAttr.getValue());
							attrMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttr));
						}
					}
				}
			}	   
			resource.setUser(_User);
			resource.updateFromModList(attrMods);
			} finally {
			if(blnBorrowedCtx && rmCtx != null) {
				RMContext.returnRMContext(rmCtx);
			}
			}
		}

	}
	
	/**
	 * Get the resource with its attributes.
	 * @param rmCtx - RMContext
	 * @throws Exception
	 */
	public IRMResource get(IRMContext rmCtx) throws Exception {
		boolean blnBorrowedCtx = false;
		IRMResourceManager resMgr = null;
		
		if(_ID == null || _ID.length() == 0) {
			throw new ExternalException(ExternalException.NO_ID, new String []{});
		}
		else if(_mapAttributes == null || _mapAttributes.size() == 0) {
			throw new ExternalException(ExternalException.NO_ATTRIBUTES, new String []{"get"});			
		}
		else {
 

			if(rmCtx == null) {
				rmCtx = RMContext.borrowRMContext("");
				
				//Since a RMContext was borrowed, make sure it is returned.
				blnBorrowedCtx = true;
			}
		
			IRMResource resource = null;
			IRMObjectDef objectDef = null;
			
			resMgr = rmCtx.getRMResourceManager();
					
			try {
			try {
				resource = resMgr.lookupRMResource(_ID, _RMObject);
				objectDef = rmCtx.getRMMetaDataManager().getRMObjectDef(_RMObject);
			} catch (Exception e) {
				throw new ExternalException(ExternalException.RESOURCE_DOES_NOT_EXIST, new String []{_ID ,"get"});
			}
			} finally {
			if(blnBorrowedCtx && rmCtx != null) {
				RMContext.returnRMContext(rmCtx);
			}
			}
			return resource;
		}

	}
	
	/**
	 * @param attributes
	 */
	private void validateAttributes(IRMContext rmCtx,Map attributes,IRMObjectDef objDef) throws Exception {
		boolean isValid = true;
		StringBuffer buf 	= new StringBuffer();
		Iterator it = attributes.keySet().iterator();
		while(it.hasNext()) {			
			String key = (String)it.next();
			
			IRMAttribute attrDef = objDef.getRMAttribute(key);			   
			Attribute attr = (Attribute)this._mapAttributes.get(key);
			   
			int action = attr.getAction();
			if(action == Resource.DELETE) {
				//if action is delete then do not validate value.
			}
			else { 
				String relatedObject 	= attrDef.getRelatedObject();
				List lstValue 			= attr.getValue();
				// With a related object, each value must name an existing object. Otherwise each
				// value must appear in the definition's list values, and an empty list accepts any
				// string.
				if (attrDef.getDataType().equalsIgnoreCase("String")) {
					if (relatedObject != null && relatedObject.length() > 0) {
						for (int i=0;i<lstValue.size();i++) {
							String value = (String)lstValue.get(i);
							if(!this.isValidObject(rmCtx, relatedObject, value)) {
								isValid = false;
								if(buf.length()==0) {
									buf.append(key+"=" + value);
								}
								else {
									buf.append(","+key+"=" + value);
								}
							}
						}
					} else {
						List lstAttrValues = attrDef.getListValues();
						if (lstAttrValues.size() > 0) {
							for (int i=0;i<lstValue.size();i++) {
								String value = (String)lstValue.get(i);
								if(!lstAttrValues.contains(value)) {
									isValid = false;
									if(buf.length()==0) {
										buf.append(key+"=" + value);
									}
									else {
										buf.append(","+key+"=" + value);
									}
								}
							}
						}
					}				
				} else if (attrDef.getDataType().equalsIgnoreCase("Number")) {
					// Number and Boolean check only the first value. Integer.parseInt accepts "12"
					// but rejects "1.5" and anything outside the int range.
					String value = (String)lstValue.get(0);
					try {
						Integer.parseInt(value);
					}
					catch (NumberFormatException e) {
						isValid = false;
						if(buf.length()==0) {
							buf.append(key+"=" + value);
						}
						else {
							buf.append(","+key+"=" + value);
						}
					}
				} else if (attrDef.getDataType().equalsIgnoreCase("Boolean")) {
					String value = (String)lstValue.get(0);		   
					// Matches true or false in any letter case.
					if(!value.equalsIgnoreCase("FALSE") && !value.equalsIgnoreCase("TRUE")) {							
						isValid = false;
						if(buf.length()==0) {
							buf.append(key+"=" + value);
						}
						else {
							buf.append(","+key+"=" + value);
						}
					}
				} 
							
			}
		}

		if(!isValid) {
			throw new ExternalException(ExternalException.INVALID_ATTRIBUTE, new String [] {buf.toString()});			
		}
	}
	
	/**
	 * @param object RM Object for lookup
	 * @param key Key of object to lookup
	 * @return boolean
	 */
	private boolean isValidObject(IRMContext rmCtx,String object, String key) {
		boolean isValid = false;

		IRMGenericManager genMgr = null;
		try {
			IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(object);
			genMgr = rmCtx.getMyManager(oDef);

			if (genMgr instanceof RMResourceManager) {
				IRMResourceManager resMgr = (IRMResourceManager)genMgr;
				try {
					resMgr.lookupRMResource(key);
					isValid = true;
				} catch (RMDirectoryException e) {
					isValid = false;
				}				
			}
			else if (genMgr instanceof RMGroupManager) {
				IRMGroupManager groupMgr = (IRMGroupManager)genMgr;
				try {
					groupMgr.lookupRMGroup(key);
					isValid = true;
				} catch (RMDirectoryException e) {
					isValid = false;
				}
			}
			else if (genMgr instanceof RMStructureManager) {
				IRMStructureManager structMgr = (IRMStructureManager)genMgr;
				try {
					structMgr.lookupRMStructure(key);
					isValid = true;
				} catch (RMDirectoryException e) {
					isValid = false;
				}
			} 
			else if (genMgr instanceof RMRoleManager) {
				IRMRoleManager roleMgr = (IRMRoleManager)genMgr;
				try {
					roleMgr.lookupRMRole(key);
					isValid = true;
				} catch (RMDirectoryException e) {
					isValid = false;
				}
			}							
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return isValid;
	}
	
	
	/**
	 * Sets the attribute in Basic attribute from List.
	 * @param objAttribute
	 * @param lstValue
	 */
	private void setBasicAttribute(BasicAttribute objAttribute,List lstValue) {
        // Empty strings are skipped, so a list of only empty strings adds no values. Each element
        // must be a String.
        Iterator it = lstValue.iterator();
        while(it.hasNext()) {
			String strValue = (String)it.next();
			if (strValue.length()>0) {
				objAttribute.add(strValue);
					
			}
		}
	}

	/**
	 * @param oldValue
	 * @param newValue
	 * @return
	 */
	private List mergeValueList(List oldValue,List newValue) {
		// A new list with the old values first, then the new ones. Example: [a] and [b,c] give
		// [a,b,c]. Neither input list is changed.
		List lstValue = new ArrayList();
		lstValue.addAll(oldValue);
		lstValue.addAll(newValue);
		return lstValue;
	}	
	
	/**
	 * @param resource
	 * @param action
	 * @throws Exception
	 */
	private void checkSecurity(IRMResource resource,String action) throws Exception {

		boolean isSecured = false;    
	    if(_User == null || _User.length() == 0) {
	    	throw new ExternalException(ExternalException.NO_USER, new String []{});
	    }
	    else {
 
			LawsonSecurityRuntime oSecurityRuntime = null;
			
			oSecurityRuntime = LawsonSecurity.borrowRuntime (_User, LawsonSecurity.getDataSrcForRM());
			try {
	        SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(resource, action, _User ,"Resource", null, "RMOBJECT", oSecurityRuntime);
			IRMDataObject secdObj = null;
			if (action.equalsIgnoreCase("D")) {
				isSecured = RMSecurityUtils.isAnyAttrInObjectSecuredForFC(resource, res); 
			} else { 
				secdObj= RMSecurityUtils.secureObject(resource, res);
				isSecured = ((RMSecuredDataObject)secdObj).isSecured();
			}
			
	        if (isSecured) {
				if(action.equalsIgnoreCase("A")) {
					throw new ExternalException(ExternalException.NO_ADD, new String [] {_ID});					
				}
				else if(action.equalsIgnoreCase("M")) {
					throw new ExternalException(ExternalException.NO_CHANGE, new String [] {_ID});					
				}
				else {
					throw new ExternalException(ExternalException.NO_DELETE, new String [] {_ID});					
				} 
	        }
			else if(!action.equalsIgnoreCase("D")) {
				String strAttributeName = null;
				Iterator it = _mapAttributes.keySet().iterator();
				while(it.hasNext()) {
					String key = (String)it.next();
					Attribute attr = (Attribute)_mapAttributes.get(key);
					strAttributeName = attr.getName();
					// secdObj is always set here, because only the non-"D" branch reaches this
					// loop.
					isSecured = ((RMSecuredDataObject)secdObj).isAttributeSecured(strAttributeName);
					if (isSecured) {
						break;
					}
				}

				if (isSecured) {
					if(action.equalsIgnoreCase("A")) {
						throw new ExternalException(ExternalException.NO_ADD_ATTRIBUTE_SECURED, new String [] {_ID, strAttributeName});					
					}
					else {
						throw new ExternalException(ExternalException.NO_CHANGE_ATTRIBUTE_SECURED, new String [] {_ID, strAttributeName});						
					} 						
				}
			}

			
			} finally {
			if (oSecurityRuntime != null) {
				LawsonSecurity.returnRuntime(oSecurityRuntime);
			}
			}
	    }
	}

}
