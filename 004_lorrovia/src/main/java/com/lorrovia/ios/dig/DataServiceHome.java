/*
 * EJB home interface for the data service; the client factory looks it up by JNDI name and calls
 * create to get a DataService remote object.
 */
package com.lorrovia.ios.dig;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Data Service Home Interface
 */
public interface DataServiceHome extends EJBHome {

    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/dig/Attic/DataServiceHome.java,v 1.1.2.1 2008/07/25 02:21:29 devuser3 Exp $;";

	public DataService create()throws CreateException, RemoteException;
	
}
