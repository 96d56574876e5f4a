package com.lorrovia.bpm.remotedb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Looked up in the RMI registry under the name "dbSecurity". It hands out AccessDb instances.
 */
public interface DbSecurity extends Remote {

	static final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotedb/Attic/DbSecurity.java,v 1.3.6.1 2006/12/19 18:53:54 devuser Exp $";

	// Returns a new remote database accessor
	AccessDb getNewAccessDb() throws RemoteException;
	// This method stops the Remote Server
	public void stopServer() throws RemoteException;
}
