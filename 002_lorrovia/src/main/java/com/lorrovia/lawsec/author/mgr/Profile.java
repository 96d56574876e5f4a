package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.ArrayList;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The Profile interface specifies access to functionality related to lawson security
 * profiles.
<P>
 @version $Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/Profile.java,v 1.11.6.1.2.2 2009/02/06 06:55:12 Exp $
 */


public interface Profile {
    
    /**
     * PersistenceMgr.getContextFromProfile uses getRdProdName, getSecProdName and getDefProdName
     * as the reference, security and default data sources of the context it builds. It also passes
     * the profile itself, so getId is what later user security lookups key on.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/Profile.java,v 1.11.6.1.2.2 2009/02/06 06:55:12 asmith Exp $";

    /** Retrieve the id for this Profile
     */
    public String getId();

    /** Retrieve the name for this Profile
     */
    public String getName();

    /** Retrieve the description of this Profile
     */
    public String getDesc();

    /** Retrieve the type name of this Profile
     */
    public String getType();
    
    /** Retrieve the system type of this Profile.
     */
    public String getSystemType();

    /** Indicates whether or not the profile has been persisted as of yet
     */
    public boolean isPersisted();

    /** Retrieve the default data source name for this Profile.
     */
    public String getDefProdName();

    /** Retrieve the security data source name for this Profile.
     */
    public String getSecProdName();

    /** Retrieve the reference data source name for this Profile.
     */
    public String getRdProdName();

      /**
     * Returns list of security classes relevant to this profile's system type.
     */  
    public String[] getSecClassNames();

  /** Retrieve admin profile name
     */
    public String getAdmProfName();

    /** Retrieve this profile's abstract user modified by field
     */
    public String getModifiedBy();

    /** retrieve this profile's abstract user modified on field
     */
    public double getModifiedOn();

    /** retrieve this profile's abstract user created by field
     */
    public String getCreatedBy();

    /** retrieve this profile's abstract user created on field
     */
    public String getCreatedOn();

    /** retrieve this profile's server name
     */
    public String getServer();

    /** retrieve this profile's port number
     */
    public String getPort();

    /** retrieve this profile's instance name
     */
    public String getInstanceName();
    
    /**
     * Returns the in-memory rule object for the specified attribute name.
     * @param ruleName the name of the attribute whose property will be accessed.
     */
   public Rule getRuleObject(String ruleName);

   
   /** Build a rule object from the given attribute/rule details.
     */
   public Rule getRuleObject(
           String currentValue, String type, String on, int buffers,
           String selRuleOn, String selRuleOff, String selRuleValue, 
           String LawsonComma, String ShowHideFlg, String description,
           String singleMulti, String LBound, String UBound, int irpId, String defaultvalue )
           throws LocalizedException;
   
   /** Retrieve the security classes relevant to the given role
     */
   public ArrayList getSecurityClassesForRole(String roleName, PersistenceContext context)
       throws LocalizedException;

   public String[] getStrArray();
   
   /** Construct XML representation of this profile object 
     */
   public Element toXML(Document doc)
       throws LocalizedException;

   /** Construct custom XML representation of this profile object 
     */
   public Element toXML(Document doc, String rootName)
       throws LocalizedException;
   
   /**
    * Returns an XML representation of the given rules
    * @param doc
    * @param modifiedRules
    * @throws LocalizedException
    */
   public Element getRulesSerialization(Document doc, HashSet modifiedRules) throws LocalizedException ;   





    /**
     * Set the staleness flag for this profile.
     * 
     * @param staleness true if it is probably stale.
     */
    public void setStalenessFlag(boolean staleness);

    /**
     * Return the staleness flag for this profile.
     * 
     * @return true if it is probably stale.
     */
    public boolean isStale(PersistenceContext context);

    
    
   }
