package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;

/**
 * IRMContext provides a means of obtaining specific Resource Manager (RM)
 * manager objects, as well as the meta data and the configuration keys
 * used by them.
 */

public interface IRMContext {

	  /**
	   * Identification string kept as a constant in the interface; no method declared here depends
	   * on its value.
	   */
	  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/IRMContext.java,v 1.17.6.1 2006/12/19 18:55:07 jdoe Exp $";

     /**
      * Returns a 'resource manager'.
      * @return An IRMResourceManager
      * @throws RMDirectoryException
      *
      */

        public IRMResourceManager getRMResourceManager() throws RMDirectoryException;

    /**
     * Returns an RMStructureManager.
     * @return An IRMStructureManager
     * @throws RMDirectoryException 
     */
        public IRMStructureManager getRMStructureManager() throws RMDirectoryException;
        
    /**
     * Returns an RMRoleManager.
     * @return An IRMRoleManager
     * @throws RMDirectoryException 
     */
    
    public IRMRoleManager getRMRoleManager() throws RMDirectoryException;
    
    /**
     * Returns an RMGroupManager.
     * @return An IRMGroupManager
     * @throws RMDirectoryException 
     */
        public IRMGroupManager getRMGroupManager() throws RMDirectoryException;
        
        /**
         * Generic method that returns the manager for the given
         * object definition.
         * @return IRMGenericManager
         * @param def
         * @throws Exception
         */
        public IRMGenericManager getMyManager(IRMObjectDef def)throws Exception;
        
    /**
     * Returns an RMMetaData node.
     * @return An IRMMetaData node
     * @throws Exception 
     * @throws RMDirectoryException 
     */

        public IRMMetaData getRMMetaDataManager() throws RMDirectoryException, Exception;
        
        
    /**
     * Returns a writable RMMetaData node.
     * @return An RMMetaData node
     * @throws Exception 
     * @throws RMDirectoryException 
     */

        public RMMetaData getwritableRMMetaDataManager() throws RMDirectoryException, Exception;

        /**
         * Of the two refresh calls, only refreshMetaDataAndClearCache names cache clearing in its
         * contract, so use that one when cached definitions must not outlive the reload.
         */
        public void refreshMetaDataFile()throws Exception;
        
        public void refreshMetaDataAndClearCache() throws Exception;
    /**
     * Determines if this interface is connected to a namespace.
     * @return true if this context is connected to a namespace.
     */
        public boolean isValidContext();
    /**
     * Method getNameSpace.
     * @return String
     * @throws Exception
     */
    public String getNameSpace() throws Exception;

    /**
     * Method setNameSpace.
     * @param namespace
     * @throws Exception
     */
    public void setNameSpace(String namespace) throws Exception;
    
    /**
     * Method getMaxQueryResult. Used to set the limit for the list api in implementors
     * so the appropriate limit is passed into the managers
     * @throws Exception
     * @return Integer value denoting the number of results to return for those managers who can handle paged results
     */
    public int getMaxQueryResult() throws Exception;
    /**
     * 
     * @throws Exception
     * @return int
     */
    public int getQueryTimeOut() throws Exception;
    

	/**
	 * The constants below are property key names, not values. A lookup must match the key string
	 * exactly, so editing one changes which setting is read and leaves existing configuration
	 * under the old name unread.
	 */
	public static final String RM_LOG_DIR_LOCATION = "com.lorrovia.lawrm.LOGDIR";

	public static final String RMMETAOBJECTLOCATION = "com.lorrovia.lawrm.rmMetaMgr.ObjectLocation";

	public static final String RMMETAATTRIBUTELOCATION = "com.lorrovia.lawrm.rmMetaMgr.AttributeLocation";
     
        public static final String RMMETAROOT = "com.lorrovia.lawrm.rmMetaMgr.MetaRoot";
		public static final String RM_METADATA_PARENT_DN = "com.lorrovia.lawrm.rmMetaMgr.RmMetaDataParentDn";

		public static final String TRACING_SWITCH = "com.lorrovia.lawrm.rmMetaMgr.TracingSwitch";

		public static final String RMACTIVE_METADATA = "com.lorrovia.lawrm.rmMetaMgr.ActiveMetaData";

		public static final String METADATA_EDITFILE = "com.lorrovia.lawrm.rmMetaMgr.MetaDataFile";
		
		/**
		 * The IRMMetaData contract allows meta data to live either in a directory repository or in
		 * an external file; this key and METADATA_EDITFILE relate to the file form.
		 */
		public static final String USE_METADATA_FROM_FILE = "com.lorrovia.lawrm.rmMetaMgr.UseMetaDataFromFile";
		
		/**
		 * Key behind getMaxQueryResult; its value is handed to the managers that can page results,
		 * as the limit for their list calls.
		 */
		public static final String MAXQUERYRESULT = "com.lorrovia.lawrm.MaxQueryResults";
		
		/**
		 * Key behind getQueryTimeOut. This contract fixes no unit, so the reading implementor
		 * decides how the value is applied.
		 */
		public static final String QUERYTIMEOUT = "com.lorrovia.lawrm.QueryTimeOut";
		
		/**
		 * MAXACTIVE through MINEVICTABLEIDLETIMEMILLIS use the package-level prefix without the
		 * rmMetaMgr segment, unlike the meta data keys above. Keep that prefix when writing these
		 * settings.
		 */
		public static final String MAXACTIVE = "com.lorrovia.lawrm.MaxActive";
		
		public static final String MAXIDLE = "com.lorrovia.lawrm.MaxIdle";
		
		public static final String TIMEBETWEENEVICTIONRUNSMILLIS = "com.lorrovia.lawrm.TimeBetweenEvictionRunsMillis";
		
		public static final String MINEVICTABLEIDLETIMEMILLIS = "com.lorrovia.lawrm.MinEvictableIdleTimeMillis";

		/**
		 * Keys for the four specific managers, paired by name with getRMResourceManager,
		 * getRMStructureManager, getRMRoleManager and getRMGroupManager.
		 */
		public static final String RESOURCEMGR = "com.lorrovia.lawrm.rmMetaMgr.resourceManager";

		public static final String STRUCTUREMGR = "com.lorrovia.lawrm.rmMetaMgr.structureManager";

		public static final String ROLEMGR = "com.lorrovia.lawrm.rmMetaMgr.roleManager";

		public static final String GROUPMGR = "com.lorrovia.lawrm.rmMetaMgr.groupManager";

		public static final String LDIFGENCLASS = "com.lorrovia.lawrm.rmMetaMgr.LdifGeneratorClass";

		public static final String LDAPOBJPREFIX = "com.lorrovia.lawrm.rmMetaMgr.LdapObjPrefix";

		public static final String LDAPATTRPREFIX = "com.lorrovia.lawrm.rmMetaMgr.LdapAttrPrefix";
                
                /**
                 * This key and USESSO use lower-case dotted segments, unlike most keys here. Keep
                 * the case exactly as written, since these are string keys.
                 */
                public static final String DEFAULTNAMESPACE = "com.lorrovia.lawrm.default.namespace";
                
                public static final String LDAPREORGDATASTORE = "com.lorrovia.lawrm.rmMetaMgr.reorgDataNode";
                
                public static final String USESSO = "com.lorrovia.lawrm.usesso";
                
                public static final String CREATEUSER = "com.lorrovia.lawrm.CreateUser";
                
                public static final String DELETEUSER = "com.lorrovia.lawrm.DeleteUser";
                
                public static final String CHANGEMAPPEDATTRS = "com.lorrovia.lawrm.ChangeMappedAttrs";
                
				public static final String USELSLOGGING = "com.lorrovia.lawrm.UseLsLogging";

                public static final String PAGESIZE = "com.lorrovia.lawrm.PageSize";
                
                /* SSO Domains support */
                public static final String ENABLEMULTIPLESSODOMAIN = "com.lorrovia.lawrm.EnableMultipleSSODomain";


}
