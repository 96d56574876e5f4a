/*
 * Evaluates security rules for a resource-management data object and turns the outcome into masked
 * data, yes/no answers or XML replies. getSecResultForObjForFunctionCode asks the security runtime
 * for a SecurityResult for one function code. secureObject then copies the object into an
 * RMSecuredDataObject, replacing each secured attribute value with "*****". getSecuredInquireXml
 * and doChangeWithSecurityChecking chain these two steps and pass their outcome to RMServletUtil
 * to build the reply text. A null runtime argument makes the evaluation create and initialize its
 * own, while a runtime passed in is reused with its data source and user.
 */
package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.api.IRMDataObject;
import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.RMSecuredDataObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RmOutputFormater;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.directory.ModificationItem;

public class RMSecurityUtils
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMSecurityUtils.java,v 1.5.6.1 2006/12/19 18:55:12 devone Exp $";
    
    // -------------------------------------------------------

    public static SecurityResult getSecResultForObjForFunctionCode(IRMDataObject objData, String fc, String currentUser, String objType, String lDataSource, String mapping,LawsonSecurityRuntime lsrt) throws LocalizedException
    {
    	// Builds one request for the single function code fc and returns that code's entry from
    	// the evaluation map, or null if the map has none. A null data source falls back to
    	// LawsonSecurity.getDataSrcForRM(); mapping and objType are used as given.
    	String dataSource = (lDataSource == null) ? LawsonSecurity.getDataSrcForRM() : lDataSource;
    	if (lsrt==null){
    		LawsonSecurity.initialize();
    		lsrt = LawsonSecurity.newRuntime();
    	}
    	// A borrowed runtime keeps the data source and user its owner set, so currentUser and the
    	// resolved data source only take effect on a runtime that is not marked borrowed.
    	if (!lsrt.isBorrowed()){
    		lsrt.setDataSourceAndUser( dataSource, currentUser );
    	}
        SecurityResult res = null;
        SecurableObjectSpec sospec = new SecurableObjectSpec();
        // mapping is the securable object type and objType the object name; the short overload
        // passes "RMOBJECT" and "Resource".
        sospec.setProperty("OBJECT_TYPE", mapping);
        sospec.setProperty("OBJECT_NAME", objType);
        SecurityEvalSpec sespec = new SecurityEvalSpec();
        sespec.setProperty( "ACTION_LIST", new String[] { fc } );
        sespec.setProperty( "SECTION", new Integer(3));
        LawsonSecurityRequest lsr = lsrt.newRequest( sospec, sespec );
        // The data object is added to the evaluation spec after the request exists but before
        // evaluate, so it is supplied at evaluation time rather than when the request is built.
        sespec.setProperty( "DATA", objData );
        HashMap contentResult = lsr.evaluate( sespec );
        res = (SecurityResult)contentResult.get(fc);   
        return res;
    }
    
    /**
     * Evaluates against the object name "Resource" under the "RMOBJECT" mapping, using the default
     * data source.
     */
    public static SecurityResult getSecResultForObjForFunctionCode(IRMDataObject objData, String fc, String currentUser,LawsonSecurityRuntime lsrt) throws LocalizedException
    {
        return getSecResultForObjForFunctionCode(objData, fc, currentUser, "Resource", null,"RMOBJECT",lsrt);
    }

    // --------------------------------------------------------

    public static IRMDataObject secureObject(IRMDataObject in, SecurityResult res) throws Exception
    {
        // Covers every attribute the object currently holds, taking the key list from its
        // attribute map.
        Map attrList = in.getAllAttributesMap();
        String[] attrKeys = ((String[]) (attrList.keySet().toArray(new String[0])));
        return secureObject(in, res, attrKeys);
    }

    /**
     * Always returns a new RMSecuredDataObject built from in and its context, with the secured
     * flag and one value list set for each key in attrKeys. Only those keys are set by this
     * method.
     */
    public static IRMDataObject secureObject(IRMDataObject in, SecurityResult res, String[] attrKeys) throws Exception
    {
        RMSecuredDataObject secd = null;
  
        boolean isSecured = res.isObjectSecured();
        in.getMyObjectDef();

        secd = new RMSecuredDataObject(in,in.getRMContext());

        boolean isAttSec = false;
        // When the whole object is secured, each listed attribute becomes a one-element list
        // holding the mask, whatever its real values were; a three-valued attribute ends up as
        // ["*****"].
        if (isSecured)
        {
            secd.setSecured(true);
            for (int i = 0; i < attrKeys.length; i++)
            {
                String attrKey = attrKeys[i];
                List attr = new ArrayList();
                attr.add("*****");
                secd.setAttribute(attrKey, attr);
            }
        }
        else
        {
            // process list of attributes and set the correct values.
            for (int i = 0; i < attrKeys.length; i++)
            {
                String attrKey = attrKeys[i];
                List attr = in.getAttribute(attrKey);
                int size = attr.size();
                // A single value is checked by attribute name only, while a multi-valued attribute
                // is checked index by index. For example, ["a","b","c"] with only index 1 secured
                // becomes ["a","*****","c"].
                if (size == 1)
                {
                    isAttSec = res.isObjElementSecured(attrKey);
                    if (isAttSec || isSecured)
                    {
                        attr.set(0, "*****");
                    }
                }
                else if (size == 0)
                {
                    // An empty secured attribute gets the mask added, so it reads as ["*****"]
                    // rather than [].
                    isAttSec = res.isObjElementSecured(attrKey);
                    if (isAttSec || isSecured)
                    {
                        attr.add("*****");
                    }
                }
                else
                {
                    for (int x = 0; x < size; x++)
                    {
                        isAttSec = res.isObjElementSecured(attrKey, x);
                        if (isAttSec || isSecured)
                        {
                            attr.set(x, "*****");
                        }
                    }
                }
                secd.setAttribute(attrKey, attr);
            }
            // Only object-level security sets this flag; attribute masks alone leave it false,
            // which is why isAnyAttrInObjectSecuredForFC also asks areAnyAttributesSecured.
            secd.setSecured(false);
        }

        return secd;
    }
	/**
	 * Evaluates the object for the event and masks it. A permitted read serializes the masked
	 * object, plus the object definition when includeDefinition is set. An object-level violation
	 * returns only a "fail" message built on the transaction's DOM.
	 */
	public static String getSecuredInquireXml(String securedId, String evt, String secobjtyp,IRMDataObject dataObj, RMObjectAccess transaction,IRMObjectDef objDefinition,boolean includeDefinition,LawsonSecurityRuntime lsrt) throws Exception
	{
        String[] dMess = null;
		String dResp = null;
		String strXML = null;
		boolean isObjSecured = false;
        SecurityResult res = getSecResultForObjForFunctionCode(dataObj, evt, securedId, secobjtyp,null,"RMOBJECT",lsrt);
        IRMDataObject secdObj = secureObject(dataObj, res);
        
        // secureObject always returns an RMSecuredDataObject, so this test passes for every result
        // it produces.
        if (secdObj instanceof RMSecuredDataObject){
        	isObjSecured = ((RMSecuredDataObject)secdObj).isSecured();
        }else{
        	isObjSecured = false;
        }
                
        if (!isObjSecured){
            dMess = new String[]{"Read successful"};
            dResp = "success";
        }else{
            dMess = new String[]{"Security Violation"};
            dResp = "fail";
        }
        if (includeDefinition){
            if (!isObjSecured){
                // In this branch a structure is serialized from the unmasked original instead of
                // the masked copy, so attribute masks are not applied to it.
                if (dataObj instanceof IRMStructure){
                	secdObj = dataObj;            		
                }
                strXML = RMServletUtil.formulateDataRespMsg(RmOutputFormater.toXml(secdObj,new StringBuffer(),0),RmOutputFormater.toXml(objDefinition,new StringBuffer(),0),dMess,dResp);
            }else{
                // No child content is passed, so the reply carries only the violation message with
                // response="fail".
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),transaction.getDOMDocument().getDocumentElement(),null,dMess,dResp);
            }
        }else{
            if (!isObjSecured){
                strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(secdObj,new StringBuffer(),0),dMess,dResp);                                        
            }else{
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),transaction.getDOMDocument().getDocumentElement(),null,dMess,dResp);
            }
        }                       
		
		return strXML;
	}

	/**
	 * Applies the modifications read from the request's object node only when the object is
	 * allowed for evt and no secured attribute appears in the request's node list. A secured
	 * modification whose attribute is absent from that list is removed instead of rejected.
	 */
	public static String doChangeWithSecurityChecking(String strKey,String evt, String secobjtyp,IRMDataObject dataObj, RMObjectAccess transaction,String securedId,LawsonSecurityRuntime lsrt) throws Exception
	{
		String strXML = null;
		boolean isSecured = false;
		ArrayList attrList = null;
        SecurityResult res = getSecResultForObjForFunctionCode(dataObj,evt, securedId, secobjtyp,null,"RMOBJECT",lsrt);
        isSecured = res.isObjectSecured();
		List l = null;
        String name = null;
        if (!isSecured)
        {
            // Both lists are read from the same document element, so each modification's attribute
            // name can be checked against the names the request actually contained.
            l = dataObj.getModsFromXml(transaction.getObjectNode().getDocumentElement());
            attrList = RMXmlUtil.getListOfNodes(transaction.getObjectNode().getDocumentElement());
            Iterator ii = l.iterator();
            while (ii.hasNext())
            {
                ModificationItem item = (ModificationItem)ii.next();
                name = item.getAttribute().getID();
                // Example: with modifications for A and B where only B is secured, B in the
                // request's node list stops the loop and the change is refused naming B; B absent
                // is dropped and A is still applied.
                if (res.isObjElementSecured(name))
                {
                	if (attrList.contains(name)){
                		isSecured = true;
                		break;
                	}
                	// Removing through the iterator keeps the traversal valid while the list
                	// shrinks.
                	ii.remove();
                }
            }
        }
        if (isSecured)
        {
        	String attrStr = "";
        	// name stays null when the whole object was secured because the loop never ran, and
        	// the message then names no attribute.
        	if (name != null){
        		attrStr = "Attribute " + name.trim() + " is secured.";
        	}
            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
            		transaction.getDOMDocument().getDocumentElement(), null, new String[]{"Unable to change object(" + strKey + "), security violation. " + attrStr}, "fail");
        }
        else
        {
            // The user is recorded on the object before the filtered modification list is applied.
            dataObj.setUser(securedId);
            dataObj.updateFromModList(l);
            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
            		transaction.getDOMDocument().getDocumentElement(), null, new String[]{"Change successful"}, "success");
        }
		return strXML;
	}
	
	/**
	 * True when the object is not secured for the action; attribute-level restrictions are not
	 * considered.
	 */
	public static boolean doesObjAllowAction(String securedId, String act,String secobjtyp,IRMDataObject dataObj,LawsonSecurityRuntime lsrt) throws Exception{
        SecurityResult res = getSecResultForObjForFunctionCode(dataObj, act, securedId, secobjtyp,null,"RMOBJECT",lsrt);
        return !res.isObjectSecured();	
	}
	
	/**
	 * True when either the whole object or any single attribute is secured. The cast holds because
	 * secureObject always returns an RMSecuredDataObject.
	 */
	public static boolean isAnyAttrInObjectSecuredForFC(IRMDataObject in, SecurityResult res) throws Exception
	{
		boolean isSecured = false;

        IRMDataObject secdObj = secureObject(in, res);
        isSecured = ((RMSecuredDataObject)secdObj).isSecured();
        if (!isSecured){
        	isSecured = ((RMSecuredDataObject)secdObj).areAnyAttributesSecured();
        }
		return isSecured;
	}

}
