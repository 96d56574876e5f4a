package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Map;

/**
 * Base class for security class managers
 *
 * @see SecurityClassMgr
 */
public abstract class SecurityClassMgrAbstract {
   /** SCCS version string */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/SecurityClassMgrAbstract.java,v 1.6.6.1.2.2 2008/08/05 09:18:59 devuser1 Exp $";



   /**
    * Delete Security Class.
    *
    * @param persistCtx   PersistenceContext
    *
    * @param secClassName Name of Security Class
    *
    * @param isSyncDelete if this attribute is true, all its reference in other
    * security class will also be deleted. Otherwise no
    *
    * @exception LocalizedException Problems loading SecurityClass
    */
   public abstract void deleteSecClass( PersistenceContext persistCtx, String secClassName, boolean isSyncDelete )
   throws LocalizedException;

   /**
    * Delete Security Class.
    *
    * @param persistCtx   PersistenceContext
    *
    * @param secClassName Name of Security Class
    *
    * @param isSyncDelete if this attribute is true, all its reference in other
    * security class will also be deleted. Otherwise no
    *
    * @param params used to hold additional information
    *
    * @exception LocalizedException Problems loading SecurityClass
    */
   public abstract void deleteSecClass( PersistenceContext persistCtx, String secClassName, boolean isSyncDelete, Map params)
   throws LocalizedException;

   /**
    * Delete Security Class Rules.
    *
    * @param persistCtx   PersistenceContext
    *
    * @param secClassName Name of Security Class
    *
    * @exception LocalizedException Problems loading SecurityClass
    */
   protected abstract void deleteSecClassRules( PersistenceContext persistCtx, String secClassName )
   throws LocalizedException;

   /**
    * Delete Rule from Security Class.
    *
    * @param profId Profile Id
    *
    * @param ruleId RuleId
    *
    * @param isSyncDelete whether references to the rule are deleted as well
    *
    * @param persistCtx Persistence Context of Caller
    *
    * @exception LocalizedException Problems loading SecurityClass
    */
   public abstract void deleteRule( String profId,
                                    String ruleId,
                                    boolean isSyncDelete,
                                    PersistenceContext persistCtx )
   throws LocalizedException;

   /**
   * Get the rule reference id linked with the security class attribute
   * @param profId     Id of Profile
   * @param secClName  Security class name
   * @param soName Security object name
   * @param persContext Persistence Context
   * @throws LocalizedException
   * @return Rule id, or null if no rule exists
   */
  public String[] getRuleReferenceForSecObject( String profId,
                                                String secClName,
                                                String soName,
                                                PersistenceContext persContext)
  throws LocalizedException
  {
     // Base default: always reports no rule reference, so callers must treat a null result as
     // "none" unless a subclass overrides this.
     return null;
  }

  /**
  * Determines if the security class attribute exists in the configuration
  * @param soName The security object name to find.
  * @param scName The security class name to find
  * @param profId The Profile
  * @param persContext The persistence context of the connection
  * @return true if securable object exists, otherwise false.
  */
  public boolean isSecurityClassAttrExists(String soName, String scName, String profId, PersistenceContext persContext)
      throws LocalizedException{
      // Base default: always reports the attribute as absent; only an overriding subclass can
      // answer true.
      return false;
  }

  /**
   * Reports whether the named security class exists in the profile; this base version always
   * answers false until a subclass overrides it.
   */
  public boolean isSecurityClassExists(String scName, String profId, PersistenceContext persContext)
    throws LocalizedException{
      return false;
  }

}
