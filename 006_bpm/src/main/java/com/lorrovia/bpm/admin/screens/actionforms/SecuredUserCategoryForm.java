package com.lorrovia.bpm.admin.screens.actionforms;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * Final subclass whose only addition is the isAccessibleByUser entry point; every field and check
 * comes from UserCategoryForm as is.
 */
public final class SecuredUserCategoryForm extends UserCategoryForm {

  /** Used to identify the version of modules */
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/SecuredUserCategoryForm.java,v 1.1.12.1 2006/12/19 18:49:35 devuser Exp $";

  /**
   * Delegates the access check to the superclass's isAuthorized.
   */
  public boolean isAccessibleByUser(HttpServlet servlet, HttpServletRequest request, String action) {
    return super.isAuthorized(servlet, request, action);
  }

}
