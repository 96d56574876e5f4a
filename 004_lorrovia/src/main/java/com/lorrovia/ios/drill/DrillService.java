/*
 * Remote EJB interface for the drill session bean, offering one call that takes a security token
 * and a parameter map and answers with a string.
 */
package com.lorrovia.ios.drill;

import com.lorrovia.ios.security.IosSecurityToken;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

public interface DrillService extends EJBObject,Remote {
    @SuppressWarnings("unused")
    static final String WhatStr="@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/drill/Attic/DrillService.java,v 1.1.2.2 2009/01/26 04:52:51 cvsuser Exp $;";

    /**
     * Failures inside the bean come back as a formatted exception string rather than being thrown.
     */
    public String invoke(IosSecurityToken _securityToken,Map _params)
            throws RemoteException;

}
