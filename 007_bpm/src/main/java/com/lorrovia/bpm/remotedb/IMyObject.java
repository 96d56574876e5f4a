/*
 * Declares the name and liveness calls of a serializable probe object; MyObject implements it, and
 * its isLive answers DbSecurityImpl's liveness check.
 */
package com.lorrovia.bpm.remotedb;

import java.io.Serializable;
import java.rmi.RemoteException;

public interface IMyObject extends Serializable
{
    String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotedb/Attic/IMyObject.java,v 1.4.6.1 2006/12/19 18:53:54 devuser Exp $";

    String getName() throws RemoteException;
    boolean isLive() throws RemoteException;
}
