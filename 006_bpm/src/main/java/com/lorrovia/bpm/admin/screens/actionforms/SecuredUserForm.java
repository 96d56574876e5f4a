/*
 * A final subclass of UserForm whose only added behaviour is a public access check that forwards
 * to the inherited isAuthorized.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public final class SecuredUserForm extends UserForm {

  /** Used to identify the version of modules **/
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/SecuredUserForm.java,v 1.1.10.1 2006/12/19 18:49:35 devuser Exp $";

  /**
   * Returns the inherited isAuthorized result unchanged, passing the same three arguments.
   */
  public boolean isAccessibleByUser(HttpServlet servlet, HttpServletRequest request, String action) {
    return super.isAuthorized(servlet, request, action);
    }

}
