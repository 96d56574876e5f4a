package com.lorrovia.bpm.remotedb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface that calls into the inbasket.
 *
 */
public interface InbAccess extends Remote
{

    public String getUserTasks(String userId) throws RemoteException;

}
