/*
 * Holds a fixed set of static container definitions (resources, structures, roles, tasks, group
 * and a generic fallback), each an object definition whose key field, object classes and attribute
 * map are set at construction instead of being read from a persister. All six use "ou" as key, the
 * organizationalunit and top classes, and an empty attribute map. They are built at class load
 * with a null persister, so initStatic must be called with the live RMMetaData before code relies
 * on their meta data field.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RMMetaLdapStatic {
    static public final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMMetaLdapStatic.java,v 1.7.6.1 2006/12/19 18:55:10 devuser Exp $";


    //                 metaData, name,          key,         class,         attribute map, 
    protected static RMGenericManager GenericDef;
    protected static RMGenericManager RESOURCEMGR = new RMGenericManager(RMBootStrapMetaData.LWSNRMMETA, "RESOURCES", "ou",       new String[] {"organizationalunit", "top" }, new HashMap(0));
    protected static RMGenericManager STRUCTUREMGR = new RMGenericManager(RMBootStrapMetaData.LWSNRMMETA, "STRUCTURES", "ou",   new String[] {"organizationalunit", "top" }, new HashMap(0));
	protected static RMGenericManager ROLEMGR = new RMGenericManager(RMBootStrapMetaData.LWSNRMMETA, "ROLES", "ou", new String[] {"organizationalunit", "top" }, new HashMap(0));
	protected static RMGenericManager TASKMGR = new RMGenericManager(RMBootStrapMetaData.LWSNRMMETA, "TASKS", "ou", new String[] {"organizationalunit", "top" }, new HashMap(0));
    protected static RMGenericManager GROUPMGR = new RMGenericManager(RMBootStrapMetaData.LWSNRMMETA, "GROUP",    "ou",       new String[] {"organizationalunit", "top" }, new HashMap(0));

    static {
        // Static blocks run after the field initializers above them, so all six managers exist
        // once the class is loaded.
        GenericDef = new RMGenericManager(RMBootStrapMetaData.LWSNRMMETA, "THINGS",    "ou",       new String[] {"organizationalunit", "top" }, new HashMap(0));
    }

	/**
	 * Hands the meta data to all static managers
	 */
    static void initStatic(RMMetaData metaData){
    	// Sets only the subclass field; the IRMMetaData handed to the superclass constructor stays
    	// the one given at construction.
    	RESOURCEMGR.setMetaData(metaData);
    	STRUCTUREMGR.setMetaData(metaData);
    	ROLEMGR.setMetaData(metaData);
    	TASKMGR.setMetaData(metaData);
    	GROUPMGR.setMetaData(metaData);
    	GenericDef.setMetaData(metaData);
    }

/**
 * Generic manager with a fixed definition for a container of RM objects
 */
   private static class RMGenericManager extends RMObjectDef {
        String _keyField;
        String _name;
        Set _objectClass;
        Map _objectAttributeMap;
        RMMetaData _metaData;
       /**
        * Create GenericManager
        * 
        * @param keyField      - Name of the field used as the unique identifier
        */
         public RMGenericManager(IRMMetaData metaData, String name, String keyField, String[] objectClass, Map objectAttributeMap){
        	// A null persister is passed, so the overrides below answer from the fields set here
        	// rather than from stored data.
        	super(metaData, (IRMPersister)null);
            _name = name;
            _keyField = keyField;
            // Copying into a HashSet collapses duplicate class names and drops order;
            // getRMObjectClass returns this same mutable set.
            _objectClass = new HashSet(Arrays.asList(objectClass));
            // The map is kept as passed, not copied, so later changes by the caller show through
            // getObjectAttributeMap.
            _objectAttributeMap = objectAttributeMap;
        }
        
        final public void setMetaData(RMMetaData metaData){
        	_metaData = metaData;
        }

        @Override
        public final String getKeyField() throws Exception{
        	return _keyField;
        }
        @Override
        public final Set getRMObjectClass(){
        	return _objectClass;
		}
        
        @Override
        public final Map getObjectAttributeMap() throws Exception {
			return _objectAttributeMap;
		}
		@Override
		public String getName() {
			return _name;
		}
    }
}
