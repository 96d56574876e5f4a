/*
 * Home interface the EJB container uses to give clients a SearchService remote reference through
 * create(), which takes no arguments.
 */
package com.lorrovia.ios.search;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SearchServiceHome extends EJBHome {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/search/Attic/SearchServiceHome.java,v 1.1.2.1 2010/01/22 22:08:45 jdoe Exp $;";
	
	public SearchService create() throws CreateException, RemoteException;
}
