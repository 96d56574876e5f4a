/*
 * Role manager whose only non-throwing operation is newLawsonRole, which returns null; every other
 * operation throws a GeneralLawsonSecurityException built from InterfaceMessages with the key
 * "security.interfaces.not_implemented" and the operation's name as the message argument. The
 * class holds no state, so calls can be made in any order and on any instance with the same
 * result.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonRole;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * <p>Title: RoleManagerRemoteImpl.java<p>
 * <p>Description: stub role manager - every operation except newLawsonRole
 * throws a not-implemented exception.
 */
class RoleManagerRemoteImpl implements ILawsonRoleManager
{
  //**************************************************************************************************************************
  // Constructors....
  //**************************************************************************************************************************

  /**
   * Constructs a RoleManagerRemoteImpl.
   */
  public RoleManagerRemoteImpl()
  {
  }

  /**
   * The only operation that neither throws nor reads any input.
   */
  public ILawsonRole newLawsonRole()
  {
    // Callers receive null rather than a role object, so any result must be null-checked before
    // use.
    return null;
  }

  /**
   * Not implemented.
   *
   * @param context contextual info for this operation
   * @param roleName the name of the role
   * @return never returns normally
   * @throws GeneralLawsonSecurityException always, as the operation is not implemented.
   */
  public LawsonRole getRole(SecurityContext context, String roleName) throws GeneralLawsonSecurityException
  {
    // The third argument is the operation name that fills the not-implemented message, so a logged
    // message shows which call was refused.
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "getRole");
  }

  /**
   * This DOM-based overload reports the same name, "addSecClassToRole", as the string-based
   * overload below, so the message alone cannot tell the two apart.
   */
  public void addSecClassToRole(SecurityContext context, Document roleDoc) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "addSecClassToRole");
  }

  /**
   * Not implemented.
   *
   * @param context Security Context
   * @param roleName the role name
   * @param SecClassName the security class name
   * @throws GeneralLawsonSecurityException always, as the operation is not implemented.
   */
  public void addSecClassToRole(SecurityContext context, String roleName, String SecClassName) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "addSecClassToRole");
  }

  /**
   * None of the list queries here returns a list, not even an empty one, so callers must handle
   * the exception instead of iterating a result.
   */
  public List getSecurityClassListForRole(SecurityContext context, String roleName) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "getSecurityClassListForRole");
  }

  public List getPeopleListForRole(SecurityContext context, String roleName) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "getPeopleListForRole");
  }

  /**
   * The peopleId is never examined; the refusal is the same for any value, including null.
   */
  public List getRoleListForPeople(SecurityContext context, String peopleId) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "getRoleListForPeople");
  }

  public List getAllRoleNames(SecurityContext context) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "getAllRoleNames");
  }

  /**
   * Throws before any map is built, so no partial or empty map ever reaches the caller.
   */
  public HashMap getAllRoleNamesDesc(SecurityContext context) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "getAllRoleNamesDesc");
  }

  /**
   * Throws rather than returning false, so a refusal cannot be mistaken for a security class that
   * is not assigned.
   */
  public boolean isSecClassAssignedToRole(SecurityContext context, String roleName, String secClassName) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "isSecClassAssignedToRole");
  }

  /**
   * Both createRole overloads report the name "createRole", whether they are given a role name or
   * a LawsonRole.
   */
  public LawsonRole createRole(SecurityContext context, String roleName) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "createRole");
  }

  public void deleteSecClassFromRole(SecurityContext context, String roleName, String secClassName) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "deleteSecClassFromRole");
  }

  public ILawsonRole createRole(SecurityContext context, LawsonRole lawsonRole) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "createRole");
  }
  
  /**
   * The fHardDelete flag has no effect, because the method throws before it is read.
   */
  public ILawsonRole deleteRole(SecurityContext context, LawsonRole lawsonRole, boolean fHardDelete) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "deleteRole");
  }

  /**
   * As with every other operation except newLawsonRole, no role is returned and nothing is
   * changed.
   */
  public ILawsonRole updateRole(SecurityContext context, LawsonRole lawsonRole) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException( InterfaceMessages.class, "security.interfaces.not_implemented", "updateRole");
  }
}
