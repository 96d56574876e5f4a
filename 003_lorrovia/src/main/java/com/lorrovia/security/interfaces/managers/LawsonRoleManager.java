/*
 * Declares role management within a SecurityContext. It fetches a role and lists role names, alone
 * or with descriptions. It adds or removes a security class on a role and checks whether one is
 * assigned. It also lists a role's security classes, people for a role, and roles for a login
 * name.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonRole;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Interface definition for role management
 */

public interface LawsonRoleManager {

  public LawsonRole getRole(SecurityContext ctx, String roleName)
    throws GeneralLawsonSecurityException;

  public List getAllRoleNames(SecurityContext ctx)
    throws GeneralLawsonSecurityException;
 
  /**
   * Returns the concrete HashMap type, not Map, so implementations cannot return any other Map
   * type.
   */
  public HashMap getAllRoleNamesDesc(SecurityContext ctx) 
    throws GeneralLawsonSecurityException;

  public void addSecClassToRole(SecurityContext ctx, String roleName, String secClassName)
    throws GeneralLawsonSecurityException;
  
  /**
   * Takes the assignment as a DOM Document instead of name strings; this signature does not fix
   * the document's layout.
   */
  public void addSecClassToRole(SecurityContext ctx, Document roleLMDFile)
      throws GeneralLawsonSecurityException;
  
  public void deleteSecClassFromRole(SecurityContext ctx, String roleName, String secClassName)
    throws GeneralLawsonSecurityException;
  
  public boolean isSecClassAssignedToRole(SecurityContext ctx, String roleName, String secClassName)
    throws GeneralLawsonSecurityException;
  
  public List getSecurityClassListForRole(SecurityContext ctx, String role)
      throws GeneralLawsonSecurityException;
  
	/**
	 * The second argument is named namedCriteria, not a role name.
	 */
	public List getPeopleListForRole(SecurityContext ctx, String namedCriteria)
			throws GeneralLawsonSecurityException;
	
	public List getRoleListForPeople(SecurityContext ctx, String loginName)
			throws GeneralLawsonSecurityException;
	
}
