/*
 * Remote contract for running a transaction as the user named in a security token, with parameters
 * passed either as one string or as a map; both forms return the result as a string.
 */
package com.lorrovia.tesla;

import com.lorrovia.ios.security.IosSecurityToken;

import java.rmi.RemoteException;
import java.util.Map;

public interface TransactionService extends javax.ejb.EJBObject, java.rmi.Remote {
    public static final String WhatStr
            = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/tesla/Attic/TransactionService.java,v 1.1.2.2 2009/01/26 04:52:50 builduser Exp $;";

    public String invoke(IosSecurityToken _securityToken, String _params) throws RemoteException;
    public String invoke(IosSecurityToken _securityToken, Map _params) throws RemoteException;
}
