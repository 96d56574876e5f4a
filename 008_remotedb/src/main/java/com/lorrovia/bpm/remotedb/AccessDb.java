/*
 * Declares the remote contract for running a named method of a named server class on the remote
 * side. Callers obtain an instance from DbSecurity.getNewAccessDb. The message constants line up
 * with the checked exceptions of Java reflective calls.
 */
package com.lorrovia.bpm.remotedb;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AccessDb extends Remote {

    static final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotedb/Attic/AccessDb.java,v 1.3.6.1 2006/12/19 18:53:52 devuser Exp $";

    //errors
	static final String NO_SUCH_METHOD_EXCEPTION_MESSAGE =
		"Error: Method not found. ";
	static final String INVOCATION_TARGET_EXCEPTION_MESSAGE =
		"Error: Your method threw an exception. ";
	static final String ILLEGAL_ACCESS_EXCEPTION_MESSAGE =
		"Error: Doesnt have permission to call ";
	static final String INSTANCIATION_EXCEPTION_MESSAGE =
		"Error: Instantiation failed. ";
	static final String CLASS_NOT_FOUND_EXCEPTION_MESSAGE =
		"Error: Class not found. ";

    public Object testRemoteReference(DbSecurity dbSec) throws RemoteException ;

    /**
     * InbAccessClient passes a fully qualified class name as server, the method name and an
     * argument array, with null dataObj and parameterArray and isProcessing false.
     */
    public Object executeOnServer(
        String server,
        Object dataObj,
        Object[] parameterArray,
        String method,
        Object[] arguments,
        boolean isProcessing)
        throws RemoteException;

}
