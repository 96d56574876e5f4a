package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Operations on the roles of a profile. Roles are addressed either by profile id or name together
 * with a role name, or through a loaded Profile. Every lookup or change runs in a caller-supplied
 * PersistenceContext. Each add and modify method has an overload with an extra boolean flag, and
 * otherwise takes the same arguments. Adding a security class to a role that does not exist
 * creates the role and saves it. readModifiedOn returns the stored stamp for one role as a double,
 * the same form as ProfileRole.getModifiedOn().
 */
public interface ProfileRoleMgr
{
  public static final String WhatStr =
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileRoleMgr.java,v 1.9.6.1 2006/12/19 18:56:47 devuser2 Exp $";

  /**
   * This method gets the ProfileRole role with the specified name in that profile ...
   */
  public ProfileRole getProfileRole(String roleName, Profile profile,  
      PersistenceContext context) throws LocalizedException;

  /**
   * This method adds a security class to profile
   * If the role does not exist, then it will be created and save it into persistence
   */
  public void addSecClassToProfileRole(String profileName,
                                       String roleName, 
                                       String secClass,  
                                       String prodlineName,
                                       String deptid,
                                       String rdName,  
                                       String ctxNm,
                                       String secProfKey, 
                                       PersistenceContext context)
    throws LocalizedException;

  /**
   * This method adds a security class to profile
   * If the role does not exist, then it will be created and save it into persistence
   */
  public void addSecClassToProfileRole(String profileName,
                                       String roleName, 
                                       String secClass,  
                                       String prodlineName,
                                       String deptid,
                                       String rdName,  
                                       String ctxNm,
                                       String secProfKey, 
                                       PersistenceContext context,
									   boolean optimise)
    throws LocalizedException;
  /**
   * Delete a Security class from a role.
   */
  public void delete(String profileId, String roleName, String secClassName, String prodlineName,PersistenceContext context) throws LocalizedException;

  /**
   * @param profileId 
   * @param roleName 
   * @param secClassName 
   * @return true if the security class is assigned to the role false otherwise
   * @throws LocalizedException
   */
  public boolean isSecClassAssignedToRole(String profileId, String roleName, String secClassName, PersistenceContext context) 
    throws LocalizedException;

  /**
   * @param profile 
   * @param roleName 
   * @param secClassName 
   * @return true if the security class is assigned to the role false otherwise
   * @throws LocalizedException
   */
  public boolean isSecClassAssignedToRole(Profile profile, String roleName, String secClassName, PersistenceContext context) 
    throws LocalizedException;

    public void clearCache();

  /**
   * This method modifies a security class to profile
   * 
   */
  public void modifyProfileRole(PersistenceContext context,
                                  String profileName,
                                  String roleName,
                                  String secClass,
                                  String prodlineName) throws LocalizedException;

  /**
   * This method modifies a security class to profile
   * 
   */
  public void modifyProfileRole(PersistenceContext context,
                                  String profileName,
                                  String roleName,
                                  String secClass,
                                  String prodlineName,
								  boolean  optimised) throws LocalizedException;

  /**
   * Get the ProfileRoleModel object modifiedon datetime.
   * return double
   */

  public double readModifiedOn(String profileid,String roleName,
							   PersistenceContext context)throws LocalizedException ;
}
