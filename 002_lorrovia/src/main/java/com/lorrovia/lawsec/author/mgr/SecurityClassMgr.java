package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lawsec: Security Class Manager Definition.
 */
public interface SecurityClassMgr {

   /** Used when SecurityClass is retrieved for a User */
   public final static int OVR_FOR_USER = 1;
   /** Used when SecurityClass is retrieved for a Role */
   public final static int OVR_FOR_ROLE = 2;

   /** The DEFAULT_WORLD Security Class */
   public final static String DEFAULT_SEC_CLASS_NAME = "DEFAULT_WORLD";

   /**
    * Retrieve a Security Class by Name
    *
    * @param secClName Name of Security Class
    * @param profile Profile
    * @param persistCtx Persistence Context of Caller
    * @return SecurityClass from the backend
    * @exception LocalizedException Error looking up SecurityClass
    */
   SecurityClass getSecurityClass( String secClName,
                                   Profile profile,
                                   PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Overload of the three-argument lookup that adds the retODWC flag; every implementation must
    * supply both forms, and callers that omit the flag get whatever the three-argument form does.
    */
   SecurityClass getSecurityClass( String secClName,
                                   Profile profile,
                                   PersistenceContext persistCtx,
                                   boolean retODWC )
   throws LocalizedException;

   /**
    * Get the Security Classes for the given Profile
    *
    * @param profId Profile Id
    * @param persistCtx Persistence Context of Caller
    * @return SecurityClass[] as per profId passed
    * @exception LocalizedException Error looking up SecurityClass
    */
   SecurityClass[] getSecurityClassForProfile( String profId, PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Get the Security Class names for given Profile Id
    *
    * @param profId Profile Id
    * @param persistCtx Persistence Context of Caller
    * @return names of the Security Classes as per profId passed
    * @exception LocalizedException Error looking up SecurityClass
    */
   String[] getSecClNamesForProfile( String profId, PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Get the rule references of a Security Object
    *
    * @param profId Profile Id
    * @param secClName SecurityClass Name
    * @param securableObject securableObject Name
    * @param persistCtx Persistence Context of Caller
    * @return rule references of the security object
    * @exception LocalizedException Error looking up SecurityClass
    */
   String[] getRuleReferenceForSecObject( String profId,
                                          String secClName,
                                          String securableObject, 
                                          PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Load a Security Class by Name
    *
    * @param secClass SecurityClass object required to be loaded
    * @param profId Profile Id
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up SecurityClass
    */
   void initSecurityClassWithRules( SecurityClass secClass, String profId, PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Apply role overrides to the SecurityClass
    *
    * @param profId Profile Id
    * @param secClName Name of SecurityClass
    * @param roleName RoleName which needs to be overridden
    * @param secClass SecurityClass object required to be modified
    * @param profile Profile
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up SecurityClass
    */
   SecurityClass applyRoleOverrides( String profId,
                                     String secClName,
                                     String roleName,
                                     SecurityClassModel secClass,
                                     Profile profile,
                                     PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Apply user overrides to the SecurityClass
    *
    * @param profId Profile Id
    * @param secClName Name of SecurityClass
    * @param userName userName which needs to be overridden
    * @param secClass SecurityClass object required to be modified
    * @param profile Profile
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up SecurityClass
    */
   SecurityClass applyUserOverrides( String profId,
                                     String secClName,
                                     String userName,
                                     SecurityClassModel secClass,
                                     Profile profile,
                                     PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Add a Security Class
    *
    * @param persistCtx Persistence Context of Caller
    * @param secClass SecurityClass object required to be added
    * @exception LocalizedException Error looking up SecurityClass
    */
   void addSecurityClass( PersistenceContext persistCtx, SecurityClass secClass )
   throws LocalizedException;

   /**
    * Add a Security Class
    *
    * @param persistCtx Persistence Context of Caller
    * @param secClass SecurityClass object required to be added
    * @param profId Profile Id
    * @param bChkSame check for an existing class of the same name
    * @exception LocalizedException Error looking up SecurityClass
    */
   void addSecurityClass( PersistenceContext persistCtx,
                          SecurityClass secClass,
                          String profId,
                          boolean bChkSame )
   throws LocalizedException;

   /**
    * Update a Security Class
    *
    * @param persistCtx Persistence Context of Caller
    * @param secClass SecurityClass object required to be updated
    * @param profId Profile Id
    * @exception LocalizedException Error looking up SecurityClass
    */
   void updateSecurityClass( PersistenceContext persistCtx, SecurityClass secClass, String profId )
   throws LocalizedException;

   /**
    * Delete a Security Class for UI
    *
    * @param persistCtx Persistence Context of Caller
    * @param secClName SecurityClassName
    * @exception LocalizedException Error looking up SecurityClass
    */
   void deleteSecClassForUI( PersistenceContext persistCtx, String secClName )
   throws LocalizedException;

   /**
    * Delete a Security Class
    *
    * @param persistCtx Persistence Context of Caller
    * @param secClName The name of the class to delete
    * @param isSyncDelete True if all the attributes of the security class
    *                     should be deleted as well, false otherwise
    * @exception LocalizedException Error looking up SecurityClass
    */
   void deleteSecClass( PersistenceContext persistCtx, String secClName, boolean isSyncDelete )
   throws LocalizedException;

   /**
    * Delete a Security Class
    *
    * @param persistCtx Persistence Context of Caller
    * @param secClName The name of the class to delete
    * @param isSyncDelete True if all the attributes of the security class
    *                     should be deleted as well, false otherwise
    * @param params used to hold additional information
    * @exception LocalizedException Error looking up SecurityClass
    */
   void deleteSecClass( PersistenceContext persistCtx, String secClName, boolean isSyncDelete, Map params)
   throws LocalizedException;

   /**
    * Delete Security Class and its dependents
    *
    * @param persistCtx Persistence Context of Caller
    * @param secClassName Name of Security Class
    * @param propMap Property map
    * @exception LocalizedException Error looking up SecurityClass
    */
   void deleteSecClassWithDependents( PersistenceContext persistCtx, String secClassName, Map propMap )
   throws LocalizedException;

   /**
    * Reset Rules to Default
    *
    * @param profileId Id of Profile
    * @param ruleId Id of Rule
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up SecurityClass
    */
   void resetRule( String profileId, String ruleId, PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Reset Overrides
    *
    * @param scl Security Class
    * @param profId Profile Id
    * @param secClName Name of SecurityClass
    * @param securableObject securableObject Name
    * @param ovrId The id of the override rule
    * @param profile Profile
    * @param logAssessTask whether to log the assess task
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up SecurityClass
    */
   void resetOverrides( SecurityClass scl,
                        String profId,
                        String secClName,
                        String securableObject, 
                        String ovrId,
                        Profile profile,
                        boolean logAssessTask,
                        PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Delete Role Overrides
    *
    * @param profId Profile Id
    * @param roleid RoleId
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up SecurityClass
    */
   void deleteRoleOverrides( String profId, String roleid, PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Delete User Overrides
    *
    * @param profId Profile Id
    * @param userId UserId
    * @param secClName Name of SecurityClass
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up SecurityClass
    */
   void deleteUserOverrides( String profId, String userId, String secClName, PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Add a Rule to a Security Class
    *
    * @param profId Profile Id
    * @param secClName Name of SecurityClass
    * @param securableObject securableObject Name
    * @param ruleId RuleId
    * @param ruleName RuleName
    * @param ruleType RuleType
    * @param ruleVersion RuleVersion
    * @param status init => 0, success => 1, fail => 2
    * @param rules Property Value
    * @param desc The description of the new rule
    * @param profile Profile
    * @param persistCtx Persistence Context of Caller
    *
    * @return the resulting rule reference
    * @exception LocalizedException Error processing SecurityClass
    */
   String addRule( String profId,
                   String secClName,
                   String securableObject,
                   String ruleId,
                   String ruleName,
                   String ruleType,
                   String ruleVersion,
                   int status, 
                   String rules,
                   String desc,
                   String modifiedBy,
                   String createdBy,
                   String modifiedDate,
                   String createdDate,
                   String componentId,
                   String isLocalizationRequired,
                   String assessTaskId,
                   String assessTaskDescription,
                   Profile profile,
                   PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Delete a Rule
    *
    * @param profId Profile Id
    * @param ruleId RuleId
    * @param isSyncDelete true if these overrides are leaves and should be checked in the inheritance
    * chain for references to the rule
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up SecurityClass
    */
   void deleteRule( String profId, String ruleId, boolean isSyncDelete, PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Modify a Rule of the security class
    *
    * @param profId Profile Id
    * @param inheritSCName the sec class of the rule
    * @param handle the security object handle of the rule
    * @param ruleId RuleId
    * @param ruleName RuleName
    * @param ruleType RuleType
    * @param ruleVersion RuleVersion
    * @param status init => 0, success => 1, fail => 2
    * @param rules Property Value
    * @param desc The description of the rule
    * @param profile Profile
    * @param persistCtx Persistence Context of Caller
    *
    * @return the resulting rule reference
    * @exception LocalizedException Error processing SecurityClass
    */
   String modifyRule( String profId,
                      String inheritSCName,
                      String handle,
                      String ruleId,
                      String ruleName,
                      String ruleType,
                      String ruleVersion,
                      int status, 
                      String rules,
                      String desc,
                      String modifiedBy,
                      String createdBy,
                      String modifiedDate,
                      String createdDate,
                      String componentId,
                      String isLocalizationRequired,
                      String assessTaskId,
                      String assessTaskDescription,
                      Profile profile,
                      boolean isDefault,
                      PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Get the role names associated with the given rule id
    * @param ruleId the id of the rule
    * @param profile the profile
    * @param persistenceContext the context
    * @return a string array of the security role names
    */
   String[] getUsageByRoles( String ruleId,
                                    Profile profile,
                                    PersistenceContext persistenceContext )
   throws LocalizedException;

   /**
    * Get the security class (virtual role) names associated with the given rule id
    * @param ruleId the id of the rule
    * @param profile the profile
    * @param persistenceContext the context
    * @return a string array of the security class names
    */
   String[] getUsageBySecurityClasses( String ruleId,
                                       Profile profile,
                                       PersistenceContext persistenceContext )
   throws LocalizedException;

   /**
    * Delete Overrides
    * @param scl Security Class
    * @param profId Profile Id
    * @param secClName The security class name
    * @param securableObject The unique sercurity object name
    * @param ovrId The id of the override rule
    * @param profile Profile
    * @param deleteRef true if these override are leaves and should be checked in the inheritance chain
    *        for references to the rules
    * @param logAssessTask whether to log the assess task
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up SecurityClass
    */
   void deleteOverrides( SecurityClass scl,
                         String profId,
                         String secClName,
                         String securableObject, 
                         String ovrId,
                         Profile profile,
                         boolean deleteRef,
                         boolean logAssessTask,
                         PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Add Overrides
    *
    * @param profId The Profile
    * @param secClName The name of the security class to add the override
    * @param securableObject The name of the security object
    * @param propName The property name of the Override
    * @param status The status (-1 (BASIC), 0 (init), 1(success), 2 (fail))
    * @param rules The rule code value
    * @param desc The description
    * @param modifiedBy
    * @param createdBy
    * @param creationDate
    * @param modificationDate
    * @param componentId
    * @param isLocalizationRequired
    * @param assessTaskId
    * @param assessTaskDescription
    *
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up the Class or adding the
    *       override property
    *
    */
   String addOverrides( String profId,
                        String secClName,
                        String securableObject, 
                        String propName,
                        String roleName,
                        String userName,
                        String ovrId,
                        int status,
                        String rules,
                        String desc,
                        String mode,
                        String localeCode,
                        String modifiedBy,
                        String createdBy,
                        String creationDate,
                        String modificationDate,
                        String componentId,
                        String isLocalizationRequired,
                        String assessTaskId,
                        String assessTaskDescription,
                        Profile profile,
                        boolean isUser,
                        PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * Modify Overrides
    *
    * @param scl The security class that contains the override property
    * @param profId The Profile
    * @param secClName The name of the security class
    * @param securableObject The name of the security object
    * @param mode The mode of the rule
    * @param status The status (-1 (BASIC), 0 (init), 1(success), 2 (fail))
    * @param rules The rule code value
    * @param desc The description
    * @param modifiedBy
    * @param createdBy
    * @param creationDate
    * @param modificationDate
    * @param componentId
    * @param isLocalizationRequired
    * @param assessTaskId
    * @param assessTaskDescription
    *
    * @param persistCtx Persistence Context of Caller
    * @exception LocalizedException Error looking up the Class or modifying the
    *       override property
    *
    */
   String modifyOverrides( SecurityClass scl,
                           String profId,
                           String secClName,
                           String securableObject, 
                           String propName,
                           String ovrId,
                           String ovrName,
                           int status,
                           String rules,
                           String desc,
                           String mode,
                           String localeCode,
                           String modifiedBy,
                           String createdBy,
                           String creationDate,
                           String modificationDate,
                           String componentId,
                           String isLocalizationRequired,
                           String assessTaskId,
                           String assessTaskDescription,
                           Profile profile,
                           boolean isUser,
                           boolean isDefault,
                           PersistenceContext persistCtx )
   throws LocalizedException;

   /**
    * This method returns an array of rules which have the same rule Reference as
    * objRef. 
    *
    * @param profId The Profile
    * @param scName The sec class name for which the rule needs to be retrieved
    * @param handle The object for which the rule needs to be retrieved
    * @param objRef the rule reference may be an Object
    * @param persistCtx The persistence context of the connection
    *
    * @return An array of attribute, or empty array if none found
    */
   ArrayList getAttributesWithSameReferenceID( String profId,
                                               String scName,
                                               String handle,
                                               String propName,
                                               String objRef,
                                               PersistenceContext persistCtx )
   throws LocalizedException;

   /**
   * Read the last update time of a security class object
   * @param persContext The persistence context of the connection
   * @param profId The Profile
   * @param scName The sec class name 
   */
  double readModifiedOn( PersistenceContext persContext, String profId, String scName)
  throws LocalizedException;

  /**
   * Determines if the security class attribute exists in the configuration
   * @param soName The security object name to find.
   * @param scName The security class name to find
   * @param profId The Profile
   * @param persContext The persistence context of the connection
   * @return true if securable object exists, otherwise false.
   */
  boolean isSecurityClassAttrExists(String soName,String scName, String profId,PersistenceContext persContext)
  throws LocalizedException;

  /**
   * Determines if the security class  exists in the configuration
   * @param scName The security class name to find
   * @param profId The Profile
   * @param persContext The persistence context of the connection
   * @return true if the security class exists, otherwise false.
   */
  boolean isSecurityClassExists(String scName, String profId,PersistenceContext persContext)
  throws LocalizedException;
  /** 
   * Clear the SecurityClass cache
   */
  void clearCache();
}
