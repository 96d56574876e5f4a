package com.lorrovia.bpm.admin.screens.actionforms.views;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * Represents a secured view that operates on the customuserrole table and its dependents.
 *
 * This form overrides isAccessibleByUser so that access is decided by isAuthorized,
 * i.e. whether the user is authorized to perform the command.
 */
final public class SecuredUserCategoryViewForm extends UserCategoryViewForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/SecuredUserCategoryViewForm.java,v 1.1.10.1 2006/12/19 18:49:40 asmith Exp $";

    /**
     * Determine if the user is authorized for a command.
     *
     * @return 'true' if the user is authorized
     * @see com.lorrovia.bpm.admin.screens.actionforms.BaseForm #isAuthorized(javax.servlet.http.HttpServlet,javax.servlet.http.HttpServletRequest,java.lang.String)
    */
    public boolean isAccessibleByUser(HttpServlet servlet,
                                      HttpServletRequest request,
                                      String command)
    {
        // Access for every command is exactly the result of isAuthorized. No other check from the
        // inherited isAccessibleByUser applies here.
        return super.isAuthorized(servlet, request, command);
    }
}
