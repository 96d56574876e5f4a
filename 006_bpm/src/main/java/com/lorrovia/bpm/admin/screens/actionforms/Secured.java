package com.lorrovia.bpm.admin.screens.actionforms;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * Implemented by classes that wish to do their own security authorization
 * check.
 * 
 */
public interface Secured {
    /**
    * Contains the version for this class
    */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/Secured.java,v 1.1.10.1 2006/12/19 18:49:35 jdoe Exp $";
    
    /**
     * Secured members can supply their own method of determining whether the 
     * current user is authorized to access the specified screen.
     * 
     * @param servlet the ActionServlet
     * @param request the current request
     * @param screenName the screen to check for access
     *
     * @return true if the authorization check passes, else false
     */
    public boolean isAccessibleByUser( 
        HttpServlet servlet,
        HttpServletRequest request, 
        String screenName);
}
