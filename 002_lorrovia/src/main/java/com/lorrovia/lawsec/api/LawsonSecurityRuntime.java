package com.lorrovia.lawsec.api;

import com.lorrovia.lawsec.api.job.Job;
import com.lorrovia.lawsec.api.job.Report;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.ArrayList;
import java.util.Set;

/**
 * The LawsonSecurityRuntime class represents a security runtime environment/context
 * against which all security API functions execute. A LawsonSecurityRuntime context
 * is represented by a specific security Data Source, and a specific security User.
 * LawsonSecurityRequests, ResultSets, ResultSet evaluations, and ACLattributes,
 * are requested from, and executed against a specific LawsonSecurityRuntime context.
 * LawsonSecurityRuntime instances may be shared by the caller and should be released
 * once the caller has completed their request.
 */
public interface LawsonSecurityRuntime {

    /**
     * retrieve the LawsonSecurityRuntimeImpl's PersistenceContext instance
     * used to create the LawsonSecurityRuntimeImpl object.
     *
     * @return PersistenceContext
     */
    public PersistenceContext getContext();

    /**
     * This method is used to specify the user Id and datasource name in the
     * LawsonSecurityRuntime environment. The effect of calling this method is to
     * instruct the LawsonSecurity API that all subsequent requests are being
     * directed to the specified user and datasource.
     *
     * @param String - dataSourceName.
     * @param String - userId.
     * @see com.lorrovia.lawsec.api.LawsonSecurityRuntime#newRequest
     * @throws LocalizedException if the specified user or datasource is not known.
     */
    public void setDataSourceAndUser(String dataSourceName, String userId)
            throws LocalizedException;


    /**
     * This method is used to specify the user Id and profile name in the
     * LawsonSecurityRuntime environment. The effect of calling this method is to
     * instruct the LawsonSecurity API that all subsequent requests are being
     * directed to the specified profile and user.
     *
     * @param String - profileName.
     * @param String - userId.
     * @see com.lorrovia.lawsec.api.LawsonSecurityRuntime#newRequest
     * @throws LocalizedException if the specified user or environment is not known.
     */
    public void setProfileAndUser(String profileName, String userId)
            throws LocalizedException;


    /**
     * This method returns the data source name from this LawsonSecurityRuntime,
     * or null if none exists.
     * @return String - the data source name, or null.
     */
    public String getDataSourceName();


    /**
     * This method returns the profile name from this LawsonSecurityRuntime,
     * or null if none exists.
     * @return String - the profile name, or null.
     */
    public String getProfileName();


    /**
     * This method returns a profile name, or a datasource name from this LawsonSecurityRuntime,
     * depending on which one is being used. If the current runtime is using a profile then
     * the profile name gets returned. If the current runtime is using a datasource then the
     * datasource name gets returned.
     *
     * @return  String - profile or datasource name.
     */
     public String getDataSourceOrProfileName();

    /**
     * This method returns the user ID from this LawsonSecurityRuntime.
     * @return String - The user ID.
     */
    public String getUserName();

    /**
     * This method returns a securable object descriptor
     *
     * @param securableObjectSpec specification to get securable object descriptor.
     *
     * @return SecurableObjectDescriptor
     * @throws LocalizedException
     */
    public SecurableObjectDescriptor getSecObjectDescriptor(SecurableObjectSpec securableObjectSpec)
    	throws LocalizedException;

    /**
     * This is a convenience method.
     * It returns a securable object descriptor depending on which name is being passed in.
     * If the current runtime is using a profile and the passed name is a profile name,
     * then PROFILE descriptor is returned.
     * If the current runtime is using a datasource and the passed name is a datasource name,
     * then DATASOURCE descriptor is returned.
     * Else null is returned.
     *
     * @param securableObjectSpec specification to get securable object descriptor.
     *
     * @return SecurableObjectDescriptor
     * @throws LocalizedException
     */
    public SecurableObjectDescriptor getDataSourceOrProfileDescriptor(SecurableObjectSpec securableObjectSpec)
        throws LocalizedException;

    /**
     * This method returns interface object LawsonSecurityRequest.
     *
     * @param securableObjectSpec specification to get securable object descriptor
     * @param securityEvalSpec specification to get Security Evaluation spec. Typically
     * includes TypeActions and Environment names.
     * @throws LocalizedException
     * @see com.lorrovia.lawsec.api.LawsonSecurityRequest
     */
    public LawsonSecurityRequest newRequest(SecurableObjectSpec securableObjectSpec,
                                            SecurityEvalSpec securityEvalSpec)
            throws LocalizedException;

    /**
     * This method returns interface object LawsonSecurityRequest.
     *
     * @param securableObjectdescriptor object descriptor for the given secureable object
     * @param dsDescriptor object descriptor for the current datasource or profile
     * @param securityEvalSpec specification to get Security Evaluation spec. Typically
     * includes ActionList.
     * @return LawsonSecurityRequest object
     * @see com.lorrovia.lawsec.api.LawsonSecurityRequest
     */
    public LawsonSecurityRequest newRequest(SecurableObjectDescriptor securableObjectDescriptor,
                                            SecurableObjectDescriptor dsDescriptor,
                                            SecurityEvalSpec securityEvalSpec)
            throws LocalizedException;

    /**
     * This method should be called once the caller lets go
     * of the current LawsonSecurityRuntime instance.
     */
    public void release();
    
    /**
     * Returns whether this runtime is borrowed.
     *
     * @return boolean
     */
    public boolean isBorrowed();
    
    /** 
     * Return true if this live object is initially initialized with a valid profile name 
     * otherwise return false. DataSourceNama is specified in the else case, pls see
     * setDataSourceAndUser API 
     *
     * @return boolean
     */
    public boolean isProfileName();

    /**
     * This method verifies if DataSource is secured.
     *
     * @exception LocalizedException
     * @return boolean
     */
    public boolean isDataSourceSecured()
        throws LocalizedException;

    /**
     * This method verifies if DataSource is secured.
     *
     * @param dataSourceName Data Source name
     * @exception LocalizedException
     * @return boolean
     */
    public boolean isDataSourceSecured(String dataSourceName)
        throws LocalizedException;

    /**
     * This method verifies if DataSource is secured.
     *
     * @param dataSourceName Data Source name
     * @param userId User id
     * @exception LocalizedException
     * @return boolean
     */
    public boolean isDataSourceSecured(String dataSourceName, String userId)
        throws LocalizedException;

    /**
     * This method verifies if executable is secured.
     *
     * @param executableName executable's name
     * @throws LocalizedException the eception due to the authorization failure
     */
    public boolean isExecutableSecured(String executableName)
	throws LocalizedException;

    /**
     * This method verifies if executable is secured for
     * specified user.
     *
     * @param executableName executable's name
     * @param userId specifed user's id
     * @throws LocalizedException the eception due to the authorization failure
     */
    public boolean isExecutableSecured(String executableName, String userId)
	throws LocalizedException;

    /**
     * This method verifies if access on job queue is allowed.
     *
     * @param jobQueueName job queue object's name
     * @throws LocalizedException the exception due to the authorization failure
     */
    public boolean isJobQueueSecured(String jobQueueName)
        throws LocalizedException;

    /**
     * This method verifies if access on job queue is allowed.
     * for specified user.
     *
     * @param jobQueueName job queue object's name
     * @param userId specifed user's id
     * @throws LocalizedException the exception due to the authorization failure
     */
    public boolean isJobQueueSecured(String jobQueueName, String userId)
        throws LocalizedException;

    /**
     * This method verifies if any queued job is secured on a specified queue.
     *
     * @param jobQueueName job queue object's name
     * @param jobId uniquely identifies the job in the job queue
     * @return true if job access is prevented, false if otherwise
     * @throws LocalizedException, the specified job ID doesn't exist in
     * the job queue
     */
    public boolean isQueuedJobSecured(String jobQueueName, String jobId)
        throws LocalizedException;

    /**
     * This method verifies if printer is secured.
     *
     * @param printerName printer's name
     * @throws LocalizedException the exception due to the authorization failure
     */
    public boolean isPrinterSecured(String printerName)
        throws LocalizedException;

    /**
     * This method verifies if printer is secured for
     * specified user.
     *
     * @param printerName printer's name
     * @param userId specifed user's id
     * @throws LocalizedException the exception due to the authorization failure
     */
    public boolean isPrinterSecured(String printerName, String userId)
        throws LocalizedException;

    /**
     * This method verifies if System Code is secured.
     *
     * @param systemCode System Code
     * @throws  LocalizedException the exception due to the authorization failure
     */
	public boolean isSystemCodeSecured(String systemCode)
    	throws LocalizedException;

    /**
     * This method verifies if System Code is secured for
     * specified user.
     *
     * @param systemCode System Code
     * @param userName User name
     * @throws  LocalizedException the exception due to the authorization failure
     */
   	public boolean isSystemCodeSecured(String systemCode, String userName)
        throws LocalizedException;

  /**
     * This method verifies if Program is secured.
     *
     * @param programName Program Name
     * @throws  LocalizedException the exception due to the authorization failure
     */
   	public boolean isProgramSecured(String programName)
   		throws LocalizedException;

   /**
    * This method verifies if Program is secured for
    * specified user.
    *
    * @param programName Program Name
    * @param userName User name
    * @throws  LocalizedException the exception due to the authorization failure
    */
   	public boolean isProgramSecured(String programName, String userName)
        throws LocalizedException;

  /**
     * This method verifies if Token is secured.
     *
     * @param tokenName Token Name
     * @throws  LocalizedException the exception due to the authorization failure
     */
   	public boolean isTokenSecured(String tokenName)
   		throws LocalizedException;

   /**
    * This method verifies if Token is secured for
    * specified user.
    *
    * @param tokenName Token Name
    * @param userName User name
    * @throws  LocalizedException the exception due to the authorization failure
    */
   	public boolean isTokenSecured(String tokenName, String userName)
        throws LocalizedException;


    /**
     * Returns a raw Set whose element type is not declared, so callers must cast each element.
     */
    public Set getSecuredTokenFields(String token)
        throws LocalizedException;

    /**
     * Same contract as getSecuredTokenFields, keyed by table name instead of token.
     */
    public Set getSecuredTableFields(String table)
        throws LocalizedException;

    /**
     * The restriction is reported as an int code for the given table and action, not as a boolean,
     * so callers compare it against specific values.
     */
    public int getTableRestrictionType(String table, String action)
        throws LocalizedException;

    /**
     * Returns an array of raw Sets for one table and action. Callers must know which index holds
     * which set.
     */
    public Set[] getRestrictedTableFields(String tableName, String action)
        throws LocalizedException;


    /**
     * Token counterpart of getTableRestrictionType. The parameter names are shared with the table
     * version.
     */
    public int getTokenRestrictionType(String table, String action)
        throws LocalizedException;

    /**
     * Token counterpart of getRestrictedTableFields. It also returns an array of raw Sets.
     */
    public Set[] getRestrictedTokenFields(String tableName, String action)
        throws LocalizedException;

    /**
     * This method verifies if Table is secured.
     *
     * @param tableName Table name
     * @throws  LocalizedException the exception due to the authorization failure
     */
     public boolean isTableSecured(String tableName)
     throws LocalizedException;

   /**
     * This method verifies if Table is secured.

     * @param tableName Table name
     * @param userName User name
     * @throws  LocalizedException the exception due to the authorization failure
     */
     public boolean isTableSecured(String tableName, String userName)
     throws LocalizedException;

   /**
    * This method returns the possible allowed actions for
    * a specified user on a specified token.

    * @param tokenName token name
    * @throws  LocalizedException the exception due to the authorization failure
    */
     public Set getPossibleAllowedActionsForToken(String tokenName)
     throws LocalizedException;

    /**
     * This method returns the possible allowed actions for
     * a specified user on a specified table.

     * @param tableName table name
     * @throws  LocalizedException the exception due to the authorization failure
     */
      public Set getPossibleAllowedActionsForTable(String tableName)
      throws LocalizedException;

    /**
     * This method verifies if user is secured.
     *
     * @param userId User Id
     * @throws  LocalizedException the exception due to the authorization failure
     */
	public boolean isUserSecured(String userId, String secUserId)
        throws LocalizedException;
    /**
     * This method verifies if Job id secured.
     *
     * @param jobQueueName Job Queue Name
     * @param jobId uniquely identifies the job in the job queue
     * @throws  LocalizedException the exception due to the authorization failure
     */
	public boolean isJobSecured(String jobQueueName, String jobId)
        throws LocalizedException;

    /**
     * Controls if the Token Id of the job is secured.
     *
     * @param jobQueueName Job queue identification
     * @param jobId uniquely identifies the job in the job queue
     * @param tokenId The job token Id to be verified for security
     * @throws LocalizedException the exception due to the authorization failure
     */
    public boolean isJobSecuredByToken(String jobQueueName, String jobId, String tokenId)
        throws LocalizedException;
    /**
     * This method verifies if Job is secured.
     *
     * @param job Securable Job
     */
	public boolean isJobSecured(Job job);
	
    /**
     * This method verifies if Report is secured.
     *
     * @param report Securable Report
     */
	public boolean isReportSecured(Report report);

    /**
     * Check to see if a given token's tab is secured.
     *
     * @param tokenId String
     * @param tab String
     * @throws LocalizedException
     * @return boolean
     */
    public boolean isTokenTabSecured(String tokenId, String tab)
        throws LocalizedException;

    /**
     * Check to see if a given token's tab is secured.
     *
     * @param tokenId String
     * @param tab String
     * @param userId String
     * @throws  LocalizedException the exception due to the authorization failure
     * @return boolean
     */
    public boolean isTokenTabSecured(String tokenId, String tab, String userId)
        throws LocalizedException;

    /**
     * This method verifies if an element is secured.
     *
     * @param productLine product line of the element.
     * @param release release of the element.
     * @param element the name of the element to be verified.
     * @param actionCode action code associated with the element.
     * @throws LocalizedException the exception due to the authorization failure
     */
    public boolean isElementSecured(String productLine, String release, String element, String actionCode)
        throws LocalizedException ;

    /**
     * This method verifies if any element in an element group is secured.
     *
     * @param productLine product line of the element group.
     * @param release release of the element.
     * @param grp the name of the element group.
     * @param actionCodes action codes associated with the elements.
     * @throws LocalizedException the exception due to the authorization failure
     */
    public boolean isElementGroupSecured(String productLine, String release, String grp, ArrayList actionCodes)
        throws LocalizedException;

    /**
     * This method verifies if a Capital Planning element is secured.
     *
     * @param productLine product line of the element.
     * @param release release of the element.
     * @param element the name of the element to be verified.
     * @param actionCode action code associated with the element.
     * @throws LocalizedException the exception due to the authorization failure
     */
    public boolean isCPElementSecured(String productLine, String release, String element, String actionCode)
        throws LocalizedException ;

    /**
     * This method verifies if any Capital Planning element in an element group is secured.
     *
     * @param actionCodes action codes associated with the elements.
     * @param productLine product line of the element group.
     * @param release release of the element.
     * @throws LocalizedException the exception due to the authorization failure
     */
    public boolean isCPElementGroupSecured(ArrayList actionCodes, String productLine, String release)
         throws LocalizedException;

   /**
     * This method filters the Token tab list on the basis of security
     * and returns the result.
     *
     * @param tokenId token id
     * @param tabs array of token tabs
     * @throws  LocalizedException the exception due to the internal error.
     */
   	public String[] getSecuredTokenTabs(String tokenId, String[] tabs)
		throws LocalizedException;

    /**
     * Takes the user explicitly plus an array of key field values, instead of using the runtime's
     * current user.
     */
    public boolean isTableDataSecured(String tableName, String userId, String[] keyFields)
    	throws LocalizedException;

    /**
     * fieldValue is an array, so several values of one field can be checked in a single call.
     */
    public boolean isTableFldSecured(String tableUID, 
    	String Action, String fieldName, String[] fieldValue)
    	throws LocalizedException;

    /**
       * Control audit logging
       * @param isAudit boolean - true=log, false=donot log
       */
    public void setAudit(boolean isAudit);

}
