/*
 * Caches M3 sockets per thread in a static map. The outer map goes from thread name to a map from
 * connection key to an open socket. openConnection stores the connection settings in the instance
 * and then looks up, or connects and caches, a socket under a key built from host, port, user and
 * MI name. closeConnection removes and closes one such socket. closeConnections and
 * closeAllConnections close every socket of the calling thread or of all threads. Every access to
 * the shared map happens while holding the class lock.
 */
package com.lorrovia.bpm.m3;

import MvxAPI.MvxSockJ;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class M3ConnectionPool {
	/**
	 * These are the settings from the last openConnection call; getConnection connects with these
	 * values rather than with arguments.
	 */
	private String m3Host = null;
	private int m3Port = 0;
	private String m3UserId = null;
	private String m3Password = null;
	private String m3MI = null;
	private String m3Key = null;
	
	/**
	 * Maps thread name to that thread's map of connection key to socket, and is created on the
	 * first getConnection.
	 */
	private static HashMap connections = null;

	public M3ConnectionPool() { }

	public MvxSockJ openConnection(String host, int port, String user, String passwd, String mi, String key) throws Exception {
		this.m3Host = host;
		this.m3Port = port;
		this.m3UserId = user;
		this.m3Password = passwd;
		this.m3MI = mi;
		this.m3Key = key;
		
		StringBuffer mapkey = new StringBuffer();
		// The key leaves out password and key, so a later call with the same host, port, user and
		// MI returns the cached socket even if the password differs. Example: host "m3a", port
		// 1234, user "u1", MI "X" gives "m3a1234u1X".
		mapkey.append(m3Host).append(m3Port).append(m3UserId).append(m3MI);
		return getConnection(mapkey.toString());
	}

	public int closeConnection(String host, int port, String user, String mi) {
		StringBuffer mapkey = new StringBuffer();
		mapkey.append(host).append(port).append(user).append(mi);
		return closeConnection(mapkey.toString());
	}
	
	/**
	 * Threads with the same name share one inner map, because threads are told apart by name. A
	 * new socket is cached only when mvxConnect returns 0. Otherwise an exception carrying the
	 * socket's last error is thrown and nothing is stored.
	 */
	private synchronized MvxSockJ getConnection(String mapkey) throws Exception {
		int rc = 0;
		MvxSockJ mvxConn = null;
		String threadId = Thread.currentThread().getName();

		synchronized (M3ConnectionPool.class) {
		if(connections == null){
			connections = new HashMap();
		}
		if(connections.get(threadId) == null){
			connections.put(threadId, new HashMap());
		}

		HashMap threadMap = (HashMap)connections.get(threadId);
		mvxConn =(MvxSockJ)threadMap.get(mapkey);

		if (mvxConn == null) {
			mvxConn = new MvxSockJ();
			rc = mvxConn.mvxConnect(m3Host, m3Port, m3UserId, m3Password, m3MI, m3Key);
			if (rc != 0) {
				throw new Exception("M3 Connection error: " + mvxConn.mvxGetLastError());
			}else{
				//only maintain connections that were successfully created
				if(mvxConn != null && rc == 0){
					threadMap.put(mapkey, mvxConn);
				}
			}
		}
		}
		return mvxConn;
	}
	
	/**
	 * Returns the mvxClose result, or 0 when this thread has no socket under the key.
	 */
	private synchronized int closeConnection(String mapkey) {
		int rc = 0;
		
		synchronized (M3ConnectionPool.class) {
		if(connections!= null){
			HashMap threadMap = (HashMap)connections.get(Thread.currentThread().getName());
			MvxSockJ mvxConn = threadMap == null ? null : (MvxSockJ)threadMap.remove(mapkey);
			if (mvxConn != null) {
				rc = mvxConn.mvxClose();
			}	
		}
		}
		return rc;
	}
	
	/**
	 * Closes each socket of the calling thread and empties that thread's map; the return value is
	 * always 0.
	 */
	public synchronized int closeConnections() {
		int rc = 0;
		String threadId = Thread.currentThread().getName();
		synchronized (M3ConnectionPool.class) {
		if(connections!= null){
			if(connections.get(threadId) !=null){
				HashMap threadMap = (HashMap)connections.get(threadId);
				for (Iterator iter = threadMap.entrySet().iterator(); iter.hasNext();) {
					Map.Entry mapEntry = (Map.Entry)iter.next();
					MvxSockJ aMvxSock = (MvxSockJ)mapEntry.getValue();
					aMvxSock.mvxClose();
				}
				threadMap.clear();
				connections.remove(threadMap);
			}	
		}
		}
		return rc;
	}
	
	/**
	 * Walks every thread's map, closing each socket and emptying the map; the return value is
	 * always 0.
	 */
	public synchronized int closeAllConnections() {
		int rc = 0;
		MvxSockJ mvxConn = null;
		synchronized (M3ConnectionPool.class) {
		if(connections!= null){
			for (Iterator iter = connections.entrySet().iterator(); iter.hasNext();) {
				Map.Entry mapEntry = (Map.Entry)iter.next();
				HashMap threadMap = (HashMap)mapEntry.getValue();
				for (Iterator iter2 = threadMap.entrySet().iterator(); iter2.hasNext();) {
					Map.Entry mapEntry2 = (Map.Entry)iter2.next();
					MvxSockJ aMvxSock = (MvxSockJ)mapEntry2.getValue();
					aMvxSock.mvxClose();
				}
				threadMap.clear();
				connections.remove(threadMap);
			}
		}
		}
		return rc;
	}
}
