/*
 * Static helpers answer questions about users and resources in a resource-management directory and
 * about supervisor chains kept in HR database tables. Attribute lookups filter the People object
 * definition on its mapped OS-name attribute and read values through the context created once in
 * the static initializer. The structure, membership, security-flag, group and HR entry methods get
 * a context from borrowRMContext and hand it back in a finally block. The HR checks turn an
 * employee's supervisor code into an employee number through the hrsuper table: isAbove walks the
 * whole chain upward, and isParent checks one level. Both share the _hrsuper code-to-employee
 * cache, which getSupervisorFromCache empties once the configured interval has passed, while
 * getUserAttributes keeps its own result cache keyed by OS name.
 */
package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Every member is static, so the caches below are shared by all callers in the JVM; only reads and
 * writes of _hrsuper are wrapped in synchronized blocks on the map itself.
 */
public class RMUserApis {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMUserApis.java,v 1.8.6.1.2.3 2010/01/12 10:52:15 builduser Exp $";    
    private static final String LAWSON_OS_NAME    = "LawsonOsName";
    /**
     * getAttributeString returns this text when no People entry matches the OS name, so its
     * callers must compare the result against it instead of testing for null.
     */
    private static final String USER_NOT_FOUND    = "USER_NOT_FOUND";
    private static final String RESOURCE_NOT_FOUND    = "RESOURCE_NOT_FOUND";
    
    /**
     * Maps an OS name to the resource list getUserAttributes fetched for it; entries are added in
     * this class but never removed, so a user looked up once keeps the same result list, even an
     * empty one, for the life of the class.
     */
    static HashMap _cache = null;
    /**
     * Maps an hrsuper supervisor code to the employee number getSupervisor resolved for it; an
     * empty string is a real cached answer for a code that hit a loop, while a missing key means
     * the code is not cached yet.
     */
    static HashMap _hrsuper = null;
    /**
     * Starts at zero, so the first getSupervisorFromCache call always finds the interval expired,
     * clears _hrsuper and loads the real interval from configuration.
     */
    static long _lastTime = 0;
    static long _cacheInterval = 0;
    /**
     * Shared context used by the attribute lookups; it stays null if the static initializer fails,
     * and the methods that use it then fail on their first call.
     */
    static IRMContext _rmCtx = null;
    
    static {
        try {
            // The context is fetched before the two maps are built, so if getInitialContext
            // throws, _cache and _hrsuper are left null as well and the exception is only printed.
            _rmCtx = RMContext.getInitialContext();
            _cache = new HashMap(50);
            _hrsuper = new HashMap(1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Looks up the resource and returns the values of the attribute.
     *
     *@param resourceId Id of the resources
     *@param attributeName Name of the attribute
     *
     */
    public static String[] getAttribute(String resourceId, String attributeName) throws Exception
    {
        // The resource is found through the shared context, and the attribute's value list is
        // copied into a String array of the same length and order; an attribute with an empty
        // value list gives an empty array.
        IRMResourceManager rMGR;
        IRMResource rsrc;
        List alist;
        rMGR = _rmCtx.getRMResourceManager();
        rsrc = rMGR.lookupRMResource(resourceId);
        alist = rsrc.getAttribute(attributeName);
        
        Object[] attlist = alist.toArray();
        String[] atts = new String[attlist.length];
        for (int i=0; i < attlist.length; i++) {
            // Each value is cast, so a value that is not a String throws ClassCastException out of
            // the method.
            atts[i] = (String)attlist[i];
        }
        return atts;
    }


    public static String getType(String resourceId) throws Exception {
        // Any lookup failure propagates unchanged, because the method declares Exception instead
        // of wrapping it.
        IRMResource rsrc = _rmCtx.getRMResourceManager().lookupRMResource(resourceId);
        return rsrc.lookupType ();
    }

   
    public static String getAttributeString(String peoplefile, 
                                            String where,
                                            String lawsonOsName, 
                                            String attribute) throws RMDirectoryException {
    	
    	// Finds the first People object whose mapped OS-name attribute equals lawsonOsName and
    	// returns one of its attribute values as a single string; the peoplefile and where
    	// parameters take no part in the lookup.
    	IRMObjectDef peopleOD = null;
    	try {
    	    IRMResourceManager rmResourceMgr = _rmCtx.getRMResourceManager();

    		try {
    			peopleOD =  _rmCtx.getRMMetaDataManager().getRMObjectDef("People");
    		} catch (Exception ex) {
    			// This exception is thrown inside the outer try, so the catch at the end replaces
    			// it with an RMDirectoryException that carries only its localized message.
    			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
    										   "MSG_COULD_NOT_GET_OBJECT_DEF",  
    										   new String[] {"People"});
    					
    		}
    	    // The logical name is translated into the directory attribute name the People
    	    // definition uses, and the filter is built from that name, not from the literal.
    	    String LAWSON_OS_NAME = peopleOD.mapAttribute("LawsonOsName");
    	    // The filter has the form (attribute=value); for a mapped name osname and the user
    	    // jdoe it reads (osname=jdoe), with lawsonOsName appended exactly as passed.
    	    StringBuffer fstring = new StringBuffer();
    	    fstring.append("(");
    	    fstring.append(LAWSON_OS_NAME).append("=").append(lawsonOsName);
    	    fstring.append(")");
    	    // Only the first object the filter returns is read; any further matches are ignored.
    	    Iterator iter = rmResourceMgr.listObjectsWithFilter(peopleOD,
                                                                fstring.toString()).iterator();

    	    if (iter.hasNext()) {
                IRMObject obj = (IRMObject) iter.next();
                // A null first entry gives null, which callers must tell apart from the
                // USER_NOT_FOUND text returned when the filter matched nothing.
                if (obj == null) {
                    return null;
                }
                String value = null;
                value = obj.getAttributeString(attribute);
                return value;
    	    }
    	    else {
                // The sentinel comes back as a new String, so callers need equals rather than ==
                // to recognise it.
                return new String(USER_NOT_FOUND);
    	    }
    	} catch (Exception ex) {
    	    // Every failure, including the object-definition error above, comes out as an
    	    // RMDirectoryException built from the message text alone, without the original
    	    // exception as cause.
    	    throw new RMDirectoryException(ex.getLocalizedMessage());
    	}
    }

    /**
     * Get the standard user attributes as a map
     */
    public static Map listUserAttributes(String lawsonOsName) throws RMDirectoryException {
    	
    	// Finds the user by OS name and returns a fixed set of eleven standard attributes; the map
    	// is empty when no resource matches or the first id is null.
    	IRMObjectDef peopleOD = null;
    	Map rMap = new HashMap();
    	 try {
    	        IRMResourceManager rmResourceMgr = _rmCtx.getRMResourceManager();

    			try {
    				peopleOD =  _rmCtx.getRMMetaDataManager().getRMObjectDef("People");
    			} catch (Exception ex) {
    				throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
    											   "MSG_COULD_NOT_GET_OBJECT_DEF",  
    											   new String[] {"People"});
    						
    			}
    	        String LAWSON_OS_NAME = peopleOD.mapAttribute("LawsonOsName");
    	        StringBuffer fstring = new StringBuffer();
    	        fstring.append("(");
    	        fstring.append(LAWSON_OS_NAME).append("=").append(lawsonOsName);
    	        fstring.append(")");
    	        // listAllRMResources yields resource ids, cast to String here, which are then
    	        // resolved with lookupRMResource; getUserAttributes instead receives the resource
    	        // objects directly.
    	        Iterator iter = rmResourceMgr.listAllRMResources(fstring.toString()).iterator();

    	        if (iter.hasNext()) {
    	            String resourceId =(String) iter.next();
    	            // A null first id returns the still-empty map instead of failing the lookup.
    	            if(resourceId == null) {
                        return rMap;
                    }
    	            IRMResource rsrc = rmResourceMgr.lookupRMResource(resourceId);
                    // An attribute whose value is null is left out of the map, so a missing key
                    // means the user has no value, not an empty one.
                    String LegalName = rsrc.getAttributeString("LegalName");
    	            if (LegalName != null) {
                        rMap.put("LegalName",LegalName);
	            }
					
					
    	            String Locale = rsrc.getAttributeString("Locale");
    	            if(Locale != null) {
                        rMap.put("Locale",Locale);
                    }
					
    	            String Locale1 = rsrc.getAttributeString("Locale1");
    	            if(Locale1 != null) {
                        rMap.put("Locale1",Locale1);
                    }
					
    	            String Locale2 = rsrc.getAttributeString("Locale2");
    	            if (Locale2 != null) {
                        rMap.put("Locale2",Locale2);
                    }
    	            String Locale3 = rsrc.getAttributeString("Locale3");
    	            if (Locale3 != null) {
                        rMap.put("Locale3",Locale3);
                    }
    	            String Locale4 = rsrc.getAttributeString("Locale4");
    	            if(Locale4 != null) {
                        rMap.put("Locale4",Locale4);
                    }
					
    	            String DataSecGroup = rsrc.getAttributeString("DataSecGroup");
    	            if(DataSecGroup != null) {
                        rMap.put("DataSecGroup",DataSecGroup);
                    }
					
    	            String PrinterGroup = rsrc.getAttributeString("PrinterGroup");
    	            if(PrinterGroup != null) {
                        rMap.put("PrinterGroup",PrinterGroup);
                    }
					
    	            String DstLstGroup  = rsrc.getAttributeString("DstLstGroup");
    	            if (DstLstGroup !=  null) {
                        rMap.put("DstLstGroup",DstLstGroup);
                    }
    	            String JobQGroup = rsrc.getAttributeString("JobQGroup");
    	            if (JobQGroup != null) {
                        rMap.put("JobQGroup",JobQGroup);
                    }
    	            String UserGroup = rsrc.getAttributeString("UserGroup");
    	            if (UserGroup != null ) {
                        rMap.put("UserGroup",UserGroup);
                    }
					
    	            // Only the first matching resource is read; both branches return the same map
    	            // instance that was filled above.
    	            return rMap;
                }
    	        else {
                    return rMap;
    	        }
    	    } catch (Exception ex) {
    	        throw new RMDirectoryException(ex.getLocalizedMessage());
    	    }

    }
  

    /**
     * Get user attributes as a map
     * 
     *This API gets attributes one by one.
     *  */
    public static Map listUserAttributes(String lawsonOsName, String[] attList) throws RMDirectoryException {
    	
    	// Same lookup as the one-argument form, but reads exactly the attribute names the caller
    	// passes, one call per name.
    	IRMObjectDef peopleOD = null;
    	Map rMap = new HashMap();
    	 try {
    	        IRMResourceManager rmResourceMgr = _rmCtx.getRMResourceManager();

    			try {
    				peopleOD =  _rmCtx.getRMMetaDataManager().getRMObjectDef("People");
    			} catch (Exception ex) {
    				throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
    											   "MSG_COULD_NOT_GET_OBJECT_DEF",  
    											   new String[] {"People"});
    						
    			}
    	        String LAWSON_OS_NAME = peopleOD.mapAttribute("LawsonOsName");
    	        StringBuffer fstring = new StringBuffer();
    	        fstring.append("(");
    	        fstring.append(LAWSON_OS_NAME).append("=").append(lawsonOsName);
    	        fstring.append(")");
    	        Iterator iter = rmResourceMgr.listAllRMResources(fstring.toString()).iterator();

    	        if (iter.hasNext()) {
    	            String resourceId =(String) iter.next();
    	            if(resourceId == null) {
                         return rMap;
                    }
    	            IRMResource rsrc = rmResourceMgr.lookupRMResource(resourceId);
    	            // A name listed twice is read twice and ends up as a single key; names with a
    	            // null value get no key at all.
    	            for ( int i = 0; i < attList.length; i++ ) {
    	                String attValue = rsrc.getAttributeString(attList[i]);
    	                if (attValue != null) {
                            rMap.put(attList[i],attValue);
    	                }
					
    	            }
    	            return rMap;
                }
    	        else {
                    return rMap;
    	        }
    	    } catch (Exception ex) {
    	        throw new RMDirectoryException(ex.getLocalizedMessage());
    	    }

    }
  

    /**
     * Get user attribute values as an array in the order of attList
     *  */
    public static String[] getUserAttributesOld(String lawsonOsName, String[] attList) throws RMDirectoryException {
    	
    	// The result array always has attList.length slots, and slot i answers attList[i]; every
    	// slot stays null when the user is not found or the first id is null.
    	IRMObjectDef peopleOD = null;
        String[] attValues = new String[attList.length];
    	 try {
    	        IRMResourceManager rmResourceMgr = _rmCtx.getRMResourceManager();

    			try {
    				peopleOD =  _rmCtx.getRMMetaDataManager().getRMObjectDef("People");
    			} catch (Exception ex) {
    				throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
    											   "MSG_COULD_NOT_GET_OBJECT_DEF",  
    											   new String[] {"People"});
    						
    			}
    	        String LAWSON_OS_NAME = peopleOD.mapAttribute("LawsonOsName");
    	        StringBuffer fstring = new StringBuffer();
    	        fstring.append("(");
    	        fstring.append(LAWSON_OS_NAME).append("=").append(lawsonOsName);
    	        fstring.append(")");
    	        Iterator iter = rmResourceMgr.listAllRMResources(fstring.toString()).iterator();

    	        if (iter.hasNext()) {
    	            String resourceId =(String) iter.next();
    	            if(resourceId == null) {
                         return attValues;
                    }
    	            IRMResource rsrc = rmResourceMgr.lookupRMResource(resourceId);
    	            // A null value leaves its slot null, so the caller cannot tell a missing
    	            // attribute from a missing user by the array alone.
    	            for ( int i = 0; i < attList.length; i++ ) {
    	                String attValue = rsrc.getAttributeString(attList[i]);
    	                if (attValue != null) {
                            attValues[i] = attValue;
    	                }
					
    	            }
    	            return attValues;
                }
    	        else {
                    return attValues;
    	        }
    	    } catch (Exception ex) {
    	        throw new RMDirectoryException(ex.getLocalizedMessage());
    	    }
                        }

    /**
     * Gets Users attributes from either the cache or the directory.
     * @param lawsonOsName the lawson osName user
     * @param attList the list of attributes 
     * @return An array of the attributes value.
     */
    public static String[] getUserAttributes(String fsuper, String company, 
            String lawsonOsName, String[] attList) throws RMDirectoryException {
        // Reads attributes for the first People resource that matches the OS name, using _cache to
        // skip the directory on repeat calls for the same name; fsuper and company take no part in
        // it.
        IRMObjectDef peopleOD = null;
        String[] attValues = new String[attList.length];
        IRMResourceManager rmResourceMgr = _rmCtx.getRMResourceManager();

        try {
            peopleOD = _rmCtx.getRMMetaDataManager().getRMObjectDef( "People" );
        } catch( Exception ex ) { 
            // Unlike the older lookups, this error is thrown directly and is not rewrapped,
            // because it is not inside an outer try.
            ex.printStackTrace();
            throw new RMDirectoryException( 
                    "com.lorrovia.lawrm.resources.rm",
                    "MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "People" } );
        }
        String LAWSON_OS_NAME;
        try {
            // A mapping failure is rethrown with the original exception attached as cause.
            LAWSON_OS_NAME = peopleOD.mapAttribute( "LawsonOsName" );
        } catch( Exception e ) {
            throw new RMDirectoryException( 
                    "com.lorrovia.lawrm.resources.rm",
                    "MSG_COULD_NOT_MAP_ATTRIBUTE",
                    new String[] { "LawsonOsName" },
                    e );
        }
        StringBuffer fstring = new StringBuffer();
        fstring.append( "(" );
        fstring.append( LAWSON_OS_NAME ).append( "=" ).append( lawsonOsName );
        fstring.append( ")" );

        // check the cache first
        List results = (List) _cache.get( lawsonOsName );
        // The cache key is the raw OS name, not the filter; a result list is stored even when
        // empty, so an unknown user keeps reaching the not-found exception below without querying
        // the directory again.
        if ( results == null ) {
            // getAllRMResources with the People type returns resource objects, not ids, so no
            // second lookup is needed.
            results = rmResourceMgr.getAllRMResources( fstring.toString(), "People" );
            _cache.put( lawsonOsName, results );
        }
        // The loop body always returns, so only the first resource in the list is ever read.
        for( Iterator iter = results.iterator(); iter.hasNext(); ) {
            IRMResource rsrc = (IRMResource) iter.next();
            // A null first element returns the array with all slots null.
            if ( rsrc == null )
                return attValues;
            for( int i = 0; i < attList.length; i++ ) {
                List valuesList = null;
                try {
                    // A failure for any single attribute aborts the whole call, and the exception
                    // names that attribute.
                    valuesList      = rsrc.getAttribute( attList[i] );
                } catch ( Exception e ) {
                    throw new RMDirectoryException( 
                            "com.lorrovia.lawrm.resources.rm",
                            "MSG_COULD_NOT_GET_ATTRIBUTE",
                            new String[] { attList[i] },
                            e );
                }
                // Multiple values are joined with commas and no spaces: the values a and b give
                // "a,b", one value gives just that value, and an empty list gives an empty string.
                StringBuffer sb = new StringBuffer();
                for( Iterator iter1 = valuesList.iterator(); iter1.hasNext(); ) {
                    if ( sb.length() != 0 ) {
                        sb.append( "," );
                    }
                    sb.append( (String) iter1.next() );
                }
                if ( valuesList != null ) {
                    attValues[i] = sb.toString();
                }

            }
            return attValues;
        }
        // Reached only when the result list is empty; the message arguments name the OS name and
        // the People type.
        throw new RMDirectoryException( 
                "com.lorrovia.lawrm.resources.rm",
                "MSG_OBJECT_NOT_FOUND",
                new String[] { lawsonOsName, "People" } );
    }
    /**
     * Get resource attribute values as an array in the order of attList;
     * multiple values of one attribute are joined with commas.
     *  */
    
    public static String[] getResourceAttributes(String fsuper, String company, String resourceId, String[] attList) throws RMDirectoryException {
    	
        // Reads the listed attributes of a resource found by id, joining multiple values of one
        // attribute with commas; fsuper and company take no part in it.
        String[] attValues = new String[attList.length];
        IRMResourceManager rmResourceMgr = _rmCtx.getRMResourceManager();

        IRMResource rsrc;
        try {
            // A lookup failure is reported as MSG_OBJECT_NOT_FOUND with the id and the
            // lwsnRMResource type, and the original exception attached.
            rsrc = rmResourceMgr.lookupRMResource(resourceId);
        } catch (Exception ex) {
            throw new RMDirectoryException(
                "com.lorrovia.lawrm.resources.rm",
                "MSG_OBJECT_NOT_FOUND",
                new String[] { resourceId, "lwsnRMResource"},
                ex);							
        }
        // A null resource returns null, not an array of nulls, so callers must check for both.
        if (rsrc == null)
            return null;

        // Slot i of the result receives attList[i]'s joined values; with an empty attList the
        // array has length zero.
        if (attList.length > 0 )  { 
            for ( int i = 0; i < attList.length; i++ ) {
                List valuesList = null;
                try {
                    valuesList = rsrc.getAttribute(attList[i]);
                    StringBuffer sb = new StringBuffer();
                    for (Iterator iter1 = valuesList.iterator();iter1.hasNext();) {
                        if (sb.length() != 0)
                            sb.append(",");
                        sb.append((String) iter1.next());
                    }
                    

                    if (valuesList != null) {
                        attValues[i] = sb.toString();
                    }
				
                } catch (Exception e) {
                    // The first attribute that fails aborts the call; slots already filled are
                    // discarded with it.
                    throw new RMDirectoryException(
                        "com.lorrovia.lawrm.resources.rm",
    		            "MSG_COULD_NOT_GET_ATTRIBUTE",
                        new String[] { attList[i] }, e);
                }

            }
        }
        else {
            try {
                Iterator iter = rsrc.getAllAttributesMap().keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                }

            } catch (Exception ex) {
                throw new RMDirectoryException(ex.getLocalizedMessage());
            }
        }
        return attValues;

    }

    /**
     * Get a resource attributes as a map
     * passing an empty attList signals the function to 
     * "get all attributes of the resource"
     *  */
    
    public static Map getResourceAttributesAsMap(String fsuper, String company, String resourceId, String[] attList) throws RMDirectoryException {
    	
        // Returns a map from attribute name to its comma-joined values; fsuper and company take no
        // part in the lookup.
        Map rMap = new HashMap();
        String[] attValues = new String[attList.length];
        IRMResourceManager rmResourceMgr = _rmCtx.getRMResourceManager();

        IRMResource rsrc;
        try {
            // Errors are reported the same way as in getResourceAttributes: MSG_OBJECT_NOT_FOUND
            // with the id and the lwsnRMResource type.
            rsrc = rmResourceMgr.lookupRMResource(resourceId);
        } catch (Exception ex) {
            throw new RMDirectoryException(
                "com.lorrovia.lawrm.resources.rm",
                "MSG_OBJECT_NOT_FOUND",
                new String[] { resourceId, "lwsnRMResource"},
                ex);							
        }
        if (rsrc == null)
            return null;

        
        
        // Only the first element decides the mode: an empty array or {""} reads every attribute,
        // while {"a",""} reads a and then also asks for the empty name.
        if (attList.length>0 && !attList[0].equals("") )  { 
            for ( int i = 0; i < attList.length; i++ ) {
                List valuesList = null;
                try {
                    valuesList = rsrc.getAttribute(attList[i]);
                    StringBuffer sb = new StringBuffer();
                    for (Iterator iter1 = valuesList.iterator();iter1.hasNext();) {
                        if (sb.length() != 0)
                            sb.append(",");
                        sb.append((String) iter1.next());
                    }

                     
                    // Every requested name gets a key, even one with no values (stored as an empty
                    // string), unlike listUserAttributes, which leaves null values out.
                    rMap.put(attList[i], sb.toString());
				
                } catch (Exception e) {
                    throw new RMDirectoryException(
                        "com.lorrovia.lawrm.resources.rm",
    		            "MSG_COULD_NOT_GET_ATTRIBUTE",
                        new String[] { attList[i] }, e);
                }

            }
        }
        else {
            try {
                // Each entry of the all-attributes map is taken as a List of String values and
                // joined the same way as the requested ones.
                Map allAttrs = rsrc.getAllAttributesMap();
                Set allAttrSet = allAttrs.keySet();
                
                for (Iterator iter = allAttrSet.iterator(); iter.hasNext();) {
                    String attKey = (String) iter.next();
                    List vals =  (List) allAttrs.get(attKey);
                    StringBuffer sb = new StringBuffer();
                    for (Iterator iter1 = vals.iterator();iter1.hasNext();) {
                        if (sb.length() != 0)
                            sb.append(",");
                        sb.append((String) iter1.next());
                    }
                    // Keys come from the resource's own attribute map, so their names and order
                    // follow whatever getAllAttributesMap returns.
                    rMap.put(attKey, sb.toString());
                }

            } catch (Exception ex) {
                throw new RMDirectoryException(ex.getLocalizedMessage());
            }
        }
        return rMap;

    }

     /**
     * Checks to see if the provided resource is superior to otherResourceId
     * with regards to structure structureId
     */
    public static boolean isSuperOfResInStruct(String resourceId, String otherResourceId, String structureId) throws RMDirectoryException {

        // Asks the named structure whether resourceId ranks above otherResourceId; returns false
        // when no structure id is given.
        boolean res = false;
        IRMContext rmCtx = null;
        try {
            // The context is borrowed for this call only and is handed back in finally whether the
            // check succeeds or throws.
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager rmResourceMgr = rmCtx.getRMResourceManager();

                    // The result of this lookup is not kept; if the lookup throws, the catch below
                    // turns it into MSG_COULD_NOT_PROCESS_REQUEST.
                    rmResourceMgr.lookupRMResource(resourceId);
                    // A null or empty structure id skips the structure lookup and answers false.
                    if (structureId != null && !structureId.equals("")) {
                        IRMStructure     struc = rmCtx.getRMStructureManager().lookupRMStructure(structureId);
                        // The argument order matters: the first resource is tested as the superior
                        // of the second.
                        if (struc.isSuperior(rmResourceMgr.lookupRMResource(resourceId), rmResourceMgr.lookupRMResource(otherResourceId)))
                            res = true;
                    }
                    else {
                        res = false;
                    }
        } catch (Exception ex) {
            // Any failure, including a missing structure or resource, is reported as one generic
            // processing error with the original as cause.
            throw new RMDirectoryException(
                "com.lorrovia.lawrm.resources.rm",
                "MSG_COULD_NOT_PROCESS_REQUEST",
                new String[] {""} , ex);							
        }
        finally {
            if (rmCtx != null ) {
                try {
                    // An exception thrown here in finally replaces both the pending return value
                    // and any exception from the try block.
                    RMContext.returnRMContext(rmCtx);
                } catch (Exception e) {
                    throw new RMDirectoryException(                    
                        "com.lorrovia.lawrm.resources.rm",
                        "MSG_COULD_NOT_RETURN_RM_CONTEXT",
                        new String[] { "" }, e);
                }
            }
        }

        return res;
    }

    /**
     * Checks to see if the provided resource is superior to otherResourceId
     * in structure structureId, or in the primary structure of otherResourceId
     * when no structure is given
     */
    public static boolean isResourceAboveInStruct(String superResource, String otherResourceId, String structureId) throws RMDirectoryException {

        // Like isSuperOfResInStruct, but when no structure id is given it falls back to the
        // primary structure of otherResourceId.
        IRMResource rsrc;
        IRMResource otherrsrc;
        boolean res = false;
        IRMContext rmCtx = null;
        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager rmResourceMgr = rmCtx.getRMResourceManager();

                    // Both resources are looked up before the structure is chosen, because the
                    // fallback needs otherrsrc.
                    rsrc = rmResourceMgr.lookupRMResource(superResource);  
                    otherrsrc = rmResourceMgr.lookupRMResource(otherResourceId);
                    
					IRMStructureManager rmStructMgr = rmCtx.getRMStructureManager();
        		    IRMStructure struc = null;
                    if (structureId != null && !structureId.equals("")) {
                        struc = rmStructMgr.lookupRMStructure(structureId);
                    }
					else {
						// The parameter is overwritten with the subordinate's primary structure;
						// if that is also null or empty, struc stays null.
						structureId = otherrsrc.getPrimaryStructure();
	        		    if(structureId != null && !structureId.equals(""))
        					struc = rmStructMgr.lookupRMStructure(structureId);						
					}
					// With no structure found the answer is false instead of an error.
					if(struc != null && struc.isSuperior(rsrc,otherrsrc))
        				res = true;
					else
        				res = false;
                    
        } catch (Exception ex) {
            throw new RMDirectoryException(
                "com.lorrovia.lawrm.resources.rm",
                "MSG_COULD_NOT_PROCESS_REQUEST",
                new String[] {""} , ex);							
        }
        finally {
            if (rmCtx != null ) {
                try {
                    RMContext.returnRMContext(rmCtx);
                } catch (Exception e) {
                    throw new RMDirectoryException(                    
                        "com.lorrovia.lawrm.resources.rm",
                        "MSG_COULD_NOT_RETURN_RM_CONTEXT",
                        new String[] { "" }, e);
                }
            }
        }

        return res;
    }

	

     /**
     * Checks to see if the provided resource is a member of group.
     */
    public static boolean isMemberOfGroup(String resourceId, String groupId) throws RMDirectoryException {

        // Returns the resource's own membership answer, or false when the lookup gives null.
        IRMResource rsrc;
        IRMContext rmCtx = null;

        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager rmResourceMgr = rmCtx.getRMResourceManager();

            // The assignment inside the condition keeps the resource for the membership call
            // below.
            if((rsrc = rmResourceMgr.lookupRMResource(resourceId)) != null ) { 
                // Returning from inside try still runs finally, so the borrowed context is always
                // handed back.
                return rsrc.isMemberOf(groupId);
            }

        } catch (Exception ex) {
            throw new RMDirectoryException(
                "com.lorrovia.lawrm.resources.rm",
                "MSG_COULD_NOT_PROCESS_REQUEST",
                new String[] {""} , ex);							
        }
        finally {
            if (rmCtx != null ) {
                try {
                    RMContext.returnRMContext(rmCtx);
                } catch (Exception e) {
                    throw new RMDirectoryException(                    
                        "com.lorrovia.lawrm.resources.rm",
                        "MSG_COULD_NOT_RETURN_RM_CONTEXT",
                        new String[] { "" }, e);
                }
            }
        }
        
        // Reached only when the lookup returned null; lookup exceptions are rethrown by the catch
        // above instead.
        return false;
    }

    
    
     /**
     * Checks to see whether the resource has security enabled
     */
    public static boolean checkLsForResource(IRMResource res) throws RMDirectoryException {
    
	// Reads the CheckLS attribute directly from a resource the caller already holds, without any
	// context.
	String checkLs = null;
	boolean checkSec = false;
        try { 
             checkLs = res.getAttributeString("CheckLS");
	     if(checkLs != null && !checkLs.equals("")) { 
	     	// The comparison ignores case, so "YES" and "yes" enable security, while "Y", "TRUE",
	     	// null or an empty value all give false.
	     	checkSec = checkLs.equalsIgnoreCase("YES") ; 
            }
             else {
             	checkSec = false;
             }
         }
         catch (Exception ex) {
             // The message text carries the cause's message only; the original exception is not
             // attached.
             throw new RMDirectoryException("error checking security for resource:" + ex.getLocalizedMessage());
         }
         return checkSec;
    }

         
     /**
     * Checks to see whether the resource has security enabled
     */
    public static boolean checkLS(String resourceId) throws RMDirectoryException {

        // Looks the resource up by id and applies checkLsForResource to it.
        IRMResource rsrc;

        IRMContext rmCtx = null;

        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager rmResourceMgr = rmCtx.getRMResourceManager();

            // make sure the resource exists:
            if((rsrc = rmResourceMgr.lookupRMResource(resourceId)) != null ) { 
                // Any RMDirectoryException from checkLsForResource is caught below and wrapped
                // again as a processing error.
                return checkLsForResource(rsrc);
            } else {
                // This not-found exception is thrown inside the try, so callers receive it only as
                // the cause of MSG_COULD_NOT_PROCESS_REQUEST.
                throw new RMDirectoryException(
                    "com.lorrovia.lawrm.resources.rm",
                    "MSG_RESOURCE_NOT_FOUND",
                    new String[] {resourceId})	;
            }

        } catch (Exception ex) {
            throw new RMDirectoryException(
                "com.lorrovia.lawrm.resources.rm",
                "MSG_COULD_NOT_PROCESS_REQUEST",
                new String[] {""} , ex);							
        }
        finally {
            if (rmCtx != null ) {
                try {
                    RMContext.returnRMContext(rmCtx);
                } catch (Exception e) {
                    throw new RMDirectoryException(                    
                        "com.lorrovia.lawrm.resources.rm",
                        "MSG_COULD_NOT_RETURN_RM_CONTEXT",
                        new String[] { "" }, e);
                }
            }
        }
        
    }
    

     /**
     * Get List of groups that resource belongs to 
     */
    public static String[] getGroupsForResource(String resourceId) throws RMDirectoryException {

        // Returns the names of the groups the resource belongs to, in the order
        // readListOfGroupNames gives them.
        IRMResource rsrc;

        IRMContext rmCtx = null;
        String[] groups = null;
        
        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager rmResourceMgr = rmCtx.getRMResourceManager();

            // make sure the resource exists:
            if((rsrc = rmResourceMgr.lookupRMResource(resourceId)) != null ) { 
                // Each element must be a String, because toArray fills a String array and an
                // element of another type raises ArrayStoreException.
                List lGroups =  rsrc.readListOfGroupNames();
                groups = new String[lGroups.size()];
                // The array is sized to the list first, so toArray fills it in place instead of
                // allocating a new one.
                lGroups.toArray(groups);
            } else {
                throw new RMDirectoryException(
                    "com.lorrovia.lawrm.resources.rm",
                    "MSG_RESOURCE_NOT_FOUND",
                    new String[] {resourceId})	;
            }

        } catch (Exception ex) {
            throw new RMDirectoryException(
                "com.lorrovia.lawrm.resources.rm",
                "MSG_COULD_NOT_PROCESS_REQUEST",
                new String[] {""} , ex);							
        }
        finally {
            if (rmCtx != null ) {
                try {
                    RMContext.returnRMContext(rmCtx);
                } catch (Exception e) {
                    throw new RMDirectoryException(                    
                        "com.lorrovia.lawrm.resources.rm",
                        "MSG_COULD_NOT_RETURN_RM_CONTEXT",
                        new String[] { "" }, e);
                }
            }
        }
        // A not-found resource never reaches this line, because it throws above.
        return groups;
        
    }
    

    public static boolean isInChainOfCmdOfEmpInHR ( String superResourceId
                                 , String company
                                 , String employee) throws Exception {

        // Decides whether the superior resource's employee is above employee in the HR reporting
        // chain of company, following every level upward; returns false when the resource, its
        // ProductLine, its cross-reference identity or a matching company is missing.
        LSLogger.getLogger("com.lorrovia.lawrm.util");
        IRMResource rsrc;

        IRMContext rmCtx = null;
        boolean res = false;
        
        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager rmResourceMgr = rmCtx.getRMResourceManager();

            if((rsrc = rmResourceMgr.lookupRMResource(superResourceId)) != null ) { 

                // ProductLine does two jobs: it builds the identity type below and it names the
                // data area passed to isAboveInHR.
                String prodLine = rsrc.getAttributeString("ProductLine");
            
                // check to see if the prodLine is set
                if(prodLine != null && prodLine.length() != 0) {

                    // The identity type is the upper-cased product line plus _EMPLOYEE, so a
                    // product line hr gives HR_EMPLOYEE.
                    String expectedIdType = prodLine.toUpperCase() + "_" + "EMPLOYEE";          
                    // The authentication layer is initialized before its cross-reference instance
                    // is requested.
                    LawsonAuthentication.initialize();
                    LawsonSecurityXRef  xref = LawsonAuthentication.getXRefInstance();
                    Map props = new HashMap();     
                    // lookup the EmployeeId for superior
                    LawsonIdentity xrefId = xref.getIdentityForResource(expectedIdType, superResourceId);
                    // A resource with no cross-reference identity of that type answers false.
                    if(xrefId != null) {
                        // the employee for the supervisor
                        String supCompany =(String) xrefId.getProperty("COMPANY"); 
                        // The identity's COMPANY and EMPLOYEE properties give the superior's
                        // position in the HR tables.
                        String supEmployee = (String) xrefId.getProperty("EMPLOYEE");

                        //
                        //  Only continue if the supCompany matches the company sent in to this API method
                        //
                        //
                        if(supCompany != null && supCompany.equalsIgnoreCase(company)) 
                        {
                            // The company comparison ignores case; only a matching company leads
                            // to the HR walk.
                            res = isAboveInHR(superResourceId, prodLine, company, supEmployee, employee);
                        }
                    }
                
                }
            
            }
        } catch (Exception ex) {
            // Failures of the lookup and the cross-reference are wrapped as one processing error
            // with the original as cause.
            throw new RMDirectoryException(
                "com.lorrovia.lawrm.resources.rm",
                "MSG_COULD_NOT_PROCESS_REQUEST",
                new String[] {""} , ex);							
        }
        finally {
            if (rmCtx != null ) {
                try {
                    RMContext.returnRMContext(rmCtx);
                } catch (Exception e) {
                    throw new RMDirectoryException(                    
                        "com.lorrovia.lawrm.resources.rm",
                        "MSG_COULD_NOT_RETURN_RM_CONTEXT",
                        new String[] { "" }, e);
                }
            }
        }

        return(res);
    }
    

    /**
     * Checks to see if supervisor is above employee in the HR chain of command
     * of company, using the data area of business
     */
    private static boolean isAboveInHR(String resource
                                       , String business
                                       , String company
                                       , String supervisor
                                       , String employee   ) 
        throws Exception {

        // Opens the employee file in the data area named by business and starts the upward walk;
        // any failure there is logged and answers false instead of throwing.
        Logger logger = LSLogger.getLogger("com.lorrovia.lawrm.util");

         boolean res = false;

        // A supervisor equal to the employee, ignoring case, counts as above without touching the
        // database.
        if ( supervisor.equalsIgnoreCase(employee) ) {
            return true;
        }
        
        DataConnection dcon = null;
        DBDataArea area = null;
        DBFile hfile = null;
        try {

            // The connection is requested by the LADB type and the business name, and the same
            // pair is used to release it in finally.
            dcon = ((DataConnection) PersistenceMgr.instance()
                    .getDataConnection("LADB", business));
                    
            if(dcon != null) {
                area = (DBDataArea) dcon.getDataArea();
                if(area != null) { 
                    // EMPSET1 is the index isAbove searches by company and employee.
                    hfile = area.openFile( "employee", 0);

                    int lsupset = hfile.getIndexNbr("EMPSET1");

                    // A fresh set starts each walk, so employees visited in one call never affect
                    // another call.
                    res = isAbove(resource,area,hfile,lsupset, company, supervisor, employee, new HashSet());
                    
                }
            }

        }
        catch(Exception ex) { 
            // Exceptions from the walk are logged at SEVERE and then dropped, so a database error
            // looks like "not above" to the caller.
            if ( LSLogger.isLoggable( logger, LSLogger.SEVERE, null )) {
                //
                LSLogger.log( logger, LSLogger.SEVERE, "com.lorrovia.lawrm.util.RMUserApis",
                              "isInChainOfCmdOfEmpInHR()", null, null,
                              "Exception when executing this function " +
                              Util.getExceptionDetails(ex) );
            }
            // ignore
        }
        finally {
            // close the file
            try  {
                // The employee file is closed before the connection is released; failures here are
                // only logged.
                if(hfile != null) {
                    hfile.close();
                }
                if(dcon != null) { 
                    PersistenceMgr.instance().releaseDataConnection
                    (dcon, "LADB", business);
                }
            }
            catch(Exception ex)  {
                // ignore
                if ( LSLogger.isLoggable( logger, LSLogger.SEVERE, null )) {
                    //
                    LSLogger.log( logger, LSLogger.SEVERE, "com.lorrovia.lawrm.util.RMUserApis",
                                  "isInChainOfCmdOfEmpInHR()", null, null,
                                  "Exception when executing this function " +
                                  Util.getExceptionDetails(ex) );
                }
            }
            
        }

        return res;
    }
     
     /**
     * Walks up the HR supervisor chain from employee and checks whether
     * supervisor is reached, with regards to company
     */
    private static boolean isAbove(String resource,
                                   DBDataArea area,
                                   DBFile hfile,
                                   int lsupset,
                                   String bcompany,
                                   String supervisor,
                                   String employee,
                                  Set checked
    ) throws Exception 
    {

        // Walks one level up from employee and recurses until supervisor is found, the chain
        // repeats or a record is missing; checked carries every employee already visited in this
        // walk.
        LSLogger.getLogger("com.lorrovia.lawrm.util");

        // Recording the employee before the lookup is what lets the cycle test below stop a loop
        // in the HR data.
        checked.add(employee);
        
        DBField hcompany = hfile.getField("Company");
        DBField hemployee   = hfile.getField("Employee");
        DBField husuper       = hfile.getField("Supervisor");

        // The key pairs the company with the employee number, matching the two-part EMPSET1 index
        // passed in as lsupset.
        DBKey keys[] = {
            hcompany.makeKey(bcompany)
            , hemployee.makeKey(employee)
            };            
        
        
        // A missing employee record ends the walk with false.
        DBRecord hmrow = hfile.find(lsupset, keys);           

                    
        if (hmrow != null) {
            // The Supervisor field holds a supervisor code, not an employee number; it is trimmed
            // before it is used as a key.
            String strSuper = husuper.getString (hmrow, 0).trim();
            String empSuper = 
                getSupervisorFromCache(strSuper);

            // On a cache miss the code is resolved through the hrsuper table, which also caches
            // the answer for later calls.
            if (empSuper == null) {

                // The hrsuper file is opened for this one lookup and closed right after it;
                // HSUSET1 is searched by company and code.
                DBFile ufile = area.openFile( "hrsuper", 0);
                DBField ucompany = ufile.getField("Company");
                DBField ucode = ufile.getField("Code");
                DBField uemployee = ufile.getField("Employee");
                DBField rptsto = ufile.getField("Super-Rpts-To");
                int lsupset2 = ufile.getIndexNbr("HSUSET1");
                //  
                // find supervisor in HR
                //
                empSuper = 
                    getSupervisor(resource,
                                  area,
                                  bcompany,
                                  strSuper,
                                  ufile,
                                  lsupset2,
                                  ucompany,
                                  ucode,
                                  uemployee,
                                  rptsto,
                                  new HashSet() );
                ufile.close();
            }
            
            // An employee seen earlier in this walk means the chain loops, and the answer is
            // false.
            if(checked.contains(empSuper)) {
                return false;
            }
            // This comparison is case-sensitive, unlike the first test in isAboveInHR.
            if(supervisor.equals(empSuper)) {
                return true;
            } else {
                // Example: employee 300 has a code that resolves to 200, and the target is 100;
                // 300 is recorded, 200 is checked next, and if 200's code resolves to 100 the
                // result is true.
                return
                    isAbove(resource,
                            area,
                            hfile,
                            lsupset,
                            bcompany,
                            supervisor,
                            empSuper,
                            checked     );
                
            }
        } else {
            // did not find anyone, just return
        }
        // Reached when no employee record matches company and employee.
        return false;
    }
   

    public static boolean isSupervisorOfEmpInHR ( String superResourceId
                                                  , String fsuper
                                                  , String company
                                                  , String employee
                                                  , String[] empCompAndId ) throws Exception {

        // Checks whether the superior resource's employee is the direct HR supervisor of employee
        // in company; empCompAndId must have at least two slots and carries the superior's company
        // and employee number between calls.
        IRMContext rmCtx = null;
        boolean res = false;
        String supCompany = "";
        String supEmployee = "";
        Logger logger=LSLogger.getLogger("com.lorrovia.lawrm.util");
        
        // If either slot is null, both are resolved from the cross-reference and written back, so
        // a caller that reuses the array skips this lookup next time.
        if(empCompAndId[0] ==null || empCompAndId[1] ==null)
         {
            // based on the productLine - lookup the associated EmployeeId

            String expectedIdType = 
                fsuper.toUpperCase() 
                + "_" + "EMPLOYEE";          

            // The context is borrowed outside the try, so finally runs only once the borrow has
            // succeeded.
            rmCtx = RMContext.borrowRMContext(null);
            try {
                IRMResourceManager rmResourceMgr = rmCtx.getRMResourceManager();

                // A resource that is not found leaves both values empty, and the method returns
                // false below.
                if(rmResourceMgr.lookupRMResource(superResourceId) != null ) { 
                    LawsonAuthentication.initialize();
                    LawsonSecurityXRef  xref = LawsonAuthentication.getXRefInstance();
                    // lookup the EmployeeId for superior
                    LawsonIdentity xrefId = xref.getIdentityForResource(expectedIdType, superResourceId);
                    if(xrefId != null) {
                        // the employee for the supervisor
                        supCompany = (String) xrefId.getProperty("COMPANY");
                        supEmployee = (String) xrefId.getProperty("EMPLOYEE");
                    }
                }
            }
            finally {
                // Errors here are not wrapped: lookup, cross-reference and return failures all
                // propagate as they are.
                RMContext.returnRMContext(rmCtx);
            }
            // Nulls become empty strings before they are cached, so a failed resolution is
            // remembered as empty instead of being retried.
            if(supCompany== null)
                supCompany = "";
            if(supEmployee == null)
                supEmployee = "";
            // Slot 0 gets the company and slot 1 the employee number.
            empCompAndId[0] = supCompany;
            empCompAndId[1] = supEmployee;
        }
        else 
        {    
            supCompany = empCompAndId[0];
            supEmployee = empCompAndId[1];
        }

        // if the xrefId could not be found -  return false
        if(supCompany== null || supCompany.equals("") ||
           supEmployee== null || supEmployee.equals("") )
        {
            // res is still false here, so this SEVERE entry always reports FALSE.
            if (LSLogger.isLoggable(logger, 
                                        LSLogger.SEVERE,
                                        null))
            
            {
                LSLogger.log(logger,
                             LSLogger.SEVERE, "com.lorrovia.lawrm.util.RMUserApis",
                             "isSupervisorOfEmpInHR()", null, null, "company == null or employee== null, return " + (res ? "TRUE" : "FALSE")              
                    );
                
            }
            // An empty company or employee number, whether just resolved or passed in the array,
            // ends the check.
            return false;
        }
                
            //
            //  Only continue if the supCompany matches the company sent in to this API method
            //
            //
            if(supCompany.equalsIgnoreCase(company)) 
            {

                // A fresh chain set is used per call; the check covers one level only, as isParent
                // compares employee's direct supervisor with the superior.
                res = isSupervisorInHR(superResourceId, fsuper, company, supEmployee, employee, new HashSet());
            
            }
            // The FINEST entry is written for the resource id and records the final answer.
            if (LSLogger.isLoggable(logger, 
                                            LSLogger.FINEST, 
                                            superResourceId)) {
               
                        LSLogger.log(logger,
                                     LSLogger.FINEST, "com.lorrovia.lawrm.util.RMUserApis",
                                     "isSupervisorOfEmpInHR()", null, null, "return " + (res ? "TRUE" : "FALSE")              
                            );
        
            }
        return res;
    }
    

    /**
     * Checks to see if employeeId is the HR supervisor of targetEmpId
     * with regards to company, using the data area of fsuper
     */
    private static boolean isSupervisorInHR(String resourceId, 
                                            String fsuper, 
                                            String company,
                                            String employeeId, 
                                            String targetEmpId, 
                                            Set chain)
        {

        // Opens a connection for the data area named fsuper and asks isParent whether employeeId
        // directly supervises targetEmpId; any exception is logged and answers false.
        Logger logger = LSLogger.getLogger("com.lorrovia.lawrm.util");
        boolean res = false;

        // employeeId 
        if (employeeId.equalsIgnoreCase(targetEmpId)) {
            // The same employee on both sides, ignoring case, counts as a supervisor match without
            // a database lookup.
            return true;
        }
        // The target goes into the chain so isParent can reject an employee whose supervisor code
        // resolves back to that same employee.
        chain.add(targetEmpId);
        DataConnection dcon = null;
        DBDataArea area = null;
        try {

            // The connection is requested by the LADB type and fsuper, and released with the same
            // pair in finally.
            dcon = ((DataConnection) PersistenceMgr.instance()
                    .getDataConnection("LADB", fsuper));

            if(dcon != null) {
                area = (DBDataArea) dcon.getDataArea();
                if(area != null)  {
                    // A null connection or data area leaves the answer false without an error.
                    res = isParent(resourceId, 
                                   area,
                                   company,
                                   employeeId, 
                                   targetEmpId,
                                   chain);
                }
            }
            
        }
        catch(Exception ex)
        {
            // Errors are logged at SEVERE and dropped, so the caller sees only false.
            if ( LSLogger.isLoggable( logger, LSLogger.SEVERE, null )) {
                //
                LSLogger.log( logger, LSLogger.SEVERE, "com.lorrovia.lawrm.util.RMUserApis",
                              "isSupervisorInHR()", null, null,
                              "Exception when executing this function " +
                              Util.getExceptionDetails(ex) );
            }
            // ignore
        }
        finally {
            // release the connection
            try  {
                if(dcon != null) 
                { 
                    // Release failures are logged the same way and do not change the result.
                    PersistenceMgr.instance().releaseDataConnection(dcon,"LADB", fsuper);
                }
            }
            catch(Exception ex)  {
                // ignore
                if ( LSLogger.isLoggable( logger, LSLogger.SEVERE, null )) {
                    //
                    LSLogger.log( logger, LSLogger.SEVERE, "com.lorrovia.lawrm.util.RMUserApis",
                                  "isSupervisorInHR()", null, null,
                                  "Exception when executing this function " +
                                  Util.getExceptionDetails(ex) );
                }
            }
            
        }
        return res;
    }
     
         /**
     * Checks to see if employeeId is the direct HR supervisor of supervisorId
     * with regards to company
     */
    private static boolean isParent(String resourceId, 
                                    DBDataArea area
                                        , String company
                                        , String employeeId
                                        , String supervisorId
                                        , Set chain)
        throws Exception 
        {
        // Looks up the subordinate's employee record, resolves its supervisor code to an employee
        // number and compares that with employeeId; supervisorId here is the subordinate whose
        // record is read.
        Logger logger = LSLogger.getLogger("com.lorrovia.lawrm.util");
        DBField ecompany;
        DBField eemployee;
        DBField esupervisor;
        // The file is opened before the try, so the finally below closes it on every path once
        // opening has succeeded.
        DBFile efile = area.openFile( "employee", 0);
        try {

        int lempset1 = efile.getIndexNbr("EMPSET1");
        
        
        ecompany = efile.getField("Company");
        eemployee   = efile.getField("Employee");
        esupervisor       = efile.getField("Supervisor");

        // The key pairs company with supervisorId, the employee whose own supervisor is being
        // checked.
        DBKey keys[] = {
            ecompany.makeKey(company)
            , eemployee.makeKey(supervisorId)
            };

        // No matching record falls through to false.
        DBRecord emprec = efile.find(lempset1, keys);           

        if (emprec != null) {
            // The Supervisor field is trimmed before the blank test below.
            String strParent =
                esupervisor.getString(emprec, 0).trim();
            
            // no supervisor code on the employee record
            if (strParent == null || "".equals(strParent.trim())) {
                // A blank supervisor code means the employee reports to no one, so the answer is
                // false.
                if (LSLogger.isLoggable(logger, LSLogger.FINEST, 
                                                    resourceId) ) {
           
                    LSLogger.log(logger,
                                 LSLogger.FINEST, "com.lorrovia.lawrm.util.RMUserApis",
                                 "isParent()", null, null, " return FALSE for company = " + company
                                 + ", employee = " + supervisorId + ", code = null in EMPLOYEE"         
                                 + "return false" 
                        );
                }
                return false;
            }

            // The code is resolved through the shared cache first and read from hrsuper only on a
            // miss.
            String empParent = getSupervisorFromCache(strParent);
            if (empParent == null) {
                
                // As in isAbove, the hrsuper file is opened for this single resolution and closed
                // right after it.
                DBFile ufile = area.openFile( "hrsuper", 0);
                DBField ucompany = ufile.getField("Company");
                DBField ucode = ufile.getField("Code");
                DBField uemployee = ufile.getField("Employee");
                DBField rptsto = ufile.getField("Super-Rpts-To");
                int lsupset2 = ufile.getIndexNbr("HSUSET1");
                //  
                // find supervisor in HR
                //
                empParent = getSupervisor(resourceId, 
                                          area,
                                          company,
                                          strParent,
                                          ufile,
                                          lsupset2,
                                          ucompany,
                                          ucode,
                                          uemployee,
                                          rptsto,
                                          new HashSet());
                ufile.close();
            }
                
            // The chain holds the subordinate, so a code that resolves to the subordinate's own
            // number is treated as a loop and answers false.
            if (chain.contains(empParent) == true) {
                // infinite loop in hierarchy detected
                return false;
            } 
            // A match is exact and case-sensitive; the first test in isSupervisorInHR ignores
            // case.
            if (employeeId.equals(empParent)) {
                return true;
            } 

        }
        return false;
        } finally {
            // Runs after every return inside the try, including the early false for a blank code.
            efile.close();
        }

    }



    
    private static String getSupervisor(String resourceId,
                                        DBDataArea area,
                                        String company, 
                                        String code,
                                        DBFile hrsuperFile,
                                        int hrsuperIndex,
                                        DBField companyField,
                                        DBField codeField,
                                        DBField employeeField,
                                        DBField superRptsToField,
                                        Set chain) throws Exception
    {
        // Turns an hrsuper code into an employee number, following Super-Rpts-To when the code has
        // no employee; chain holds the codes visited in this resolution.
        Logger logger = LSLogger.getLogger("com.lorrovia.lawrm.util");
        // A code seen twice means the reporting codes form a loop; the code is cached with an
        // empty employee and the walk stops.
        if (chain.contains(code)) {
        
            if (LSLogger.isLoggable(logger, LSLogger.SEVERE, null)) {
                LSLogger.log(logger, LSLogger.SEVERE, "com.lorrovia.lawrm.util.RMUserApis",
                             "getSupervisor() from HRSUPER", null, null, "ERROR: reached recursive supervisor (HRSUPER data is inconsistent-check record for company="
                             + company + ", code=" + code + ") " 
                             + ", return employee=empty" );
            }

            // Caching the empty result keeps later lookups of this code from walking the loop
            // again until the cache is cleared.
            synchronized(_hrsuper) { _hrsuper.put(code, ""); }
            return "";
        }
        // The code is added before its record is read, so a Super-Rpts-To chain that returns to it
        // is caught by the check above.
        chain.add(code); // add code to chain so that we can init supervisor to 
        // empty string if there is an inifinte loop
        
        DBKey keys[] = {
            companyField.makeKey(company)
            , codeField.makeKey(code)
            };
        // The lookup uses the index and fields the caller opened, keyed by company and code.
        DBRecord hrsuperRec = hrsuperFile.find(hrsuperIndex, keys);
        String empSuper = "";
        if (hrsuperRec != null) {
                    
            // The Employee field is trimmed and then passed through Util.stripLeading with '0'
            // before it is compared.
            empSuper =
                employeeField.getString(hrsuperRec, 0).trim();
            // The value is tested again because it is reassigned from stripLeading.
            if (empSuper != null)
                empSuper = Util.stripLeading(empSuper, '0');

            // if no employee defined
            if (empSuper == null || empSuper.equals("0")) 
            {
                // When the employee value equals "0", the code's Super-Rpts-To field names the
                // parent code to try next.
                String superRptsTo= superRptsToField.getString(hrsuperRec, 0).trim();
                if(superRptsTo != null && !superRptsTo.trim().equals("")) { 
                    
                    // Example: code A has employee "0" and reports to B; the walk moves on to B
                    // with A already in the chain, and B's answer is returned without caching it
                    // under A.
                    if (!code.equals(superRptsTo)) {
                        // recursive call 
                        return getSupervisor(resourceId,
                                             area,
                                             company, 
                                             superRptsTo,
                                             hrsuperFile,
                                             hrsuperIndex,
                                             companyField,
                                             codeField,
                                             employeeField,
                                             superRptsToField,
                                             chain);
                    }
                    else {      // the code reports to itself; the data is inconsistent
                        // A code that reports to itself is logged at SEVERE; the value read so far
                        // is then cached and returned below.
                        if (LSLogger.isLoggable(logger, LSLogger.SEVERE, null)) {
                            LSLogger.log(logger, LSLogger.SEVERE, "com.lorrovia.lawrm.util.RMUserApis",
                                         "getSupervisor() from HRSUPER", null, null, "ERROR: HRSUPER data is inconsistent-check record for company="
                                         + company + ", code=" + code + "), "
                                         + "Super-Rpts-To" + "=" + superRptsTo
                                         + ", return employee=empty" );
                        }
                                    
                    }
                }
                else {
                    // With no Super-Rpts-To, the value read so far is cached and returned.
                    if (LSLogger.isLoggable(logger, LSLogger.FINEST, resourceId)) {
                        LSLogger.log(logger,
                                     LSLogger.FINEST, "com.lorrovia.lawrm.util.RMUserApis",
                                     "getSupervisor() from HRSUPER", null, null, "company = " + company + ", code = " + code + ", "
                                     + "Super-Rpts-To" + "=empty"
                                     + "return employee = empty" );
                    }
                }
            } 
            else {
                // A code with its own employee returns that employee number directly.
                if (LSLogger.isLoggable(logger, LSLogger.FINEST, resourceId)) {
                    LSLogger.log(logger,
                                 LSLogger.FINEST, "com.lorrovia.lawrm.util.RMUserApis",
                                 "getSupervisor() from HRSUPER", null, null, "company = " + company + ", code = " + code
                                 + ", return employee=" + empSuper  );
                }
            }

        } else {
            // A code with no hrsuper record resolves to an empty employee number.
            if (LSLogger.isLoggable(logger, LSLogger.FINEST, resourceId)) {
                LSLogger.log(logger,
                             LSLogger.FINEST, "com.lorrovia.lawrm.util.RMUserApis",
                             "getSupervisor() from HRSUPER", null, null, "record not found for company="
                             + company  + ", code=" + code  
                             + ", return employee = empty" );
            }
        }
        // Guards the cache against null, so every cached answer is a String.
        if(empSuper == null) { 
            empSuper = "";
        }
        // The cache key is the code alone; the company does not form part of it.
        synchronized(_hrsuper) { _hrsuper.put(code, empSuper); }
        return empSuper;
                
        
    }
        
   
    private static  String getSupervisorFromCache(String empSuper) throws Exception
    {
        // Clears the whole _hrsuper cache once the configured interval has passed since the last
        // clear, then returns the cached employee for the code or null on a miss.
        Logger logger = LSLogger.getLogger("com.lorrovia.lawrm.util");
        // clear the map if cache expired
        if (System.currentTimeMillis() - _lastTime > _cacheInterval) {
            // With a 60000 ms interval and a clear at time t, the first call after t + 60000
            // empties the map; with an interval of 0, any call at least one millisecond later
            // clears it.
            synchronized(_hrsuper) {
                if (LSLogger.isLoggable(logger, LSLogger.FINEST, null)) {
                    LSLogger.log(logger,LSLogger.FINEST, 
                                 "com.lorrovia.lawrm.util.RMUserApis","Clearing HRSUPER cache.",
                                 null, null,"");
     
                }
                // Clearing drops every code, so the next lookups of all codes read hrsuper again.
                _hrsuper.clear();
            }
            // The clock restarts only when a clear happens, not on every lookup.
            _lastTime = System.currentTimeMillis();
            // The interval is reloaded from the security configuration at each clear, so a changed
            // setting takes effect at the following clear.
            _cacheInterval = LawsonSecurity.getConfig()
                .getCacheInterval();
        }

        // now look for employee in cache
        String cachedEmp;
        // A cached empty string is a valid answer, distinct from the null that means the code is
        // not cached.
        synchronized(_hrsuper) { cachedEmp = (String) _hrsuper.get(empSuper); }
        // This unbraced if governs the logging block, so the FINEST entry is written only on a
        // cache hit.
        if (cachedEmp != null )
        if (LSLogger.isLoggable(logger, LSLogger.FINEST, null)) {
            LSLogger.log(logger,LSLogger.FINEST, 
                         "com.lorrovia.lawrm.util.RMUserApis","getSupervisor()",
                         null, null,"Found in cache (code:" + empSuper + ") = (emp:" + cachedEmp + ")"
                    );
            
        }
        // Callers treat null as a miss and resolve the code from hrsuper themselves.
        return cachedEmp;
    }
}
