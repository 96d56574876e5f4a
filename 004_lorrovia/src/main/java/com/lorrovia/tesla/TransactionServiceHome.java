/*
 * Home interface the container uses to supply TransactionService references; a client calls
 * create() to get one before calling invoke.
 */
package com.lorrovia.tesla;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface TransactionServiceHome extends javax.ejb.EJBHome {
    public static final String WhatStr
            = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/tesla/Attic/TransactionServiceHome.java,v 1.1.2.2 2009/01/26 04:52:50 builduser Exp $;";

    public TransactionService create() throws CreateException, RemoteException;
}
