/*
 * Remote home interface for the drill bean: clients call create() to get a DrillService stub, then
 * call invoke on it.
 */
package com.lorrovia.ios.drill;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DrillServiceHome extends EJBHome {
    @SuppressWarnings("unused")
    static final String WhatStr="@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/drill/Attic/DrillServiceHome.java,v 1.1.2.1 2008/07/25 02:21:30 cvsuser Exp $;";
    public DrillService create()
    throws CreateException,RemoteException;
}
