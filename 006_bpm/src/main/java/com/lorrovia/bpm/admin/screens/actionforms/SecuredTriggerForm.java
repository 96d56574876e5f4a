/*
 * A final subclass of TriggerForm whose only added behaviour is a public access check that
 * forwards to the inherited isAuthorized.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public final class SecuredTriggerForm extends TriggerForm {

  /** Used to identify the version of modules **/
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/SecuredTriggerForm.java,v 1.1.10.1 2006/12/19 18:49:35 devuser Exp $";

  /**
   * Returns the inherited isAuthorized result unchanged, passing the servlet, request and action
   * straight through.
   */
  public boolean isAccessibleByUser(HttpServlet servlet, HttpServletRequest request, String action) {
    return super.isAuthorized(servlet, request, action);
    }

}
