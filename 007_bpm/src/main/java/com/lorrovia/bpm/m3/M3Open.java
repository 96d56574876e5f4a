/*
 * Validates connection settings and opens one M3 socket per calling thread, storing it in a static
 * registry keyed by thread id. openConnection checks host, port, user, password and MI name in
 * that order. It reports the first missing one through setConnectorOutputVariables with code 1,
 * and then closes any socket this thread already holds before connecting a new one. M3Access and
 * M3Close fetch the socket with getConnection, so they find it only on the thread that called
 * openConnection.
 */
package com.lorrovia.bpm.m3;

import MvxAPI.MvxSockJ;

import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;
import java.util.HashMap;

public class M3Open
{
    private String m3Host = null;
    private int m3Port = 0;
    private String m3UserId = null;
    private String m3Password = null;
    private String m3MI = null;
    private String m3Key = null;
    private boolean trim = true;
    private boolean debug = false;
    private boolean stopOnError = true;
	/**
	 * This map is shared by all instances and threads. Each static accessor synchronizes on the
	 * class and creates the map on first use.
	 */
	private static HashMap connections = null;

	/**
	 * Returns null when the calling thread has registered no socket.
	 */
	static synchronized MvxSockJ getConnection() {
		Long id = new Long(Thread.currentThread().getId());
		
		if(connections == null){
			connections = new HashMap();
		}
		
		return (MvxSockJ)connections.get(id);
	}
    
	/**
	 * Replaces any socket already stored for the calling thread without closing it.
	 */
	static synchronized void registerConnection(MvxSockJ connection) {
		Long id = new Long(Thread.currentThread().getId());
		
		if(connections == null){
			connections = new HashMap();
		}
		
		connections.put(id, connection);
	}
    
	/**
	 * Removes only the map entry; closing the socket is left to the caller, as openConnection and
	 * M3Close do first.
	 */
	static synchronized void deregisterConnection() {
		Long id = new Long(Thread.currentThread().getId());
		
		if(connections == null){
			connections = new HashMap();
		}
		
		connections.remove(id);
	}
    
	public void openConnection(BPMAdapterRuntime pRuntime)
		throws BPMAdapterException {

		// A whitespace-only value counts as missing. m3Key is not checked and may be null.
		if ((m3Host == null) || (m3Host.trim().length() == 0)) {
			pRuntime.setConnectorOutputVariables(
				stopOnError,
				1,
				-1,
				"m3Host is not specified.",
				null);
			return;
		}
		if (m3Port <= 0) {
			pRuntime.setConnectorOutputVariables(
				stopOnError,
				1,
				-1,
				"m3Port must be greater than zero.",
				null);
			return;
		}
		if ((m3UserId == null) || (m3UserId.trim().length() == 0)) {
			pRuntime.setConnectorOutputVariables(
				stopOnError,
				1,
				-1,
				"m3UserId is not specified.",
				null);
			return;
		}
		if ((m3Password == null) || (m3Password.trim().length() == 0)) {
			pRuntime.setConnectorOutputVariables(
				stopOnError,
				1,
				-1,
				"m3Password is not specified.",
				null);
			return;
		}
		if ((m3MI == null) || (m3MI.trim().length() == 0)) {
			pRuntime.setConnectorOutputVariables(
				stopOnError,
				1,
				-1,
				"m3MI is not specified; it should contain the interface name.",
				null);
			return;
		}

		int ret = 0;
		
		MvxSockJ _M3Sock = getConnection();

		// The old socket is closed and removed before connecting, so a failed connect below leaves
		// this thread with no registered socket.
		if (_M3Sock != null) {
			_M3Sock.mvxClose();
			deregisterConnection();
		}

		_M3Sock = new MvxSockJ();

		ret = _M3Sock.mvxConnect(m3Host, m3Port, m3UserId, m3Password, m3MI, m3Key);
		// Connect failures are reported with code 26, and the mvxConnect return value is passed as
		// the second number.
		if (ret != 0) {
			//mvxConnect failed
			pRuntime.setConnectorOutputVariables(
				stopOnError,
				26,
				ret,
				"Could not connect to M3.",
				null);
			
			return;
		}
			
		// The socket is registered only after mvxConnect returns 0.
		registerConnection(_M3Sock);

		// DEBUG and TRIM are set after mvxConnect returns, so they cannot affect that call.
		_M3Sock.DEBUG = debug;
		_M3Sock.TRIM = trim;
		
	}


	/**
	 * @param debug The debug to set.
	 */
	public void setDebug(boolean v_debug) {
		debug = v_debug;
	}

	/**
	 * @param m3Host The m3Host to set.
	 */
	public void setM3Host(String v_m3Host) {
		m3Host = v_m3Host;
	}

	/**
	 * @param m3Key The m3Key to set.
	 */
	public void setM3Key(String v_m3Key) {
		m3Key = v_m3Key;
	}

	/**
	 * @param m3MI The m3MI to set.
	 */
	public void setM3MI(String v_m3MI) {
		m3MI = v_m3MI;
	}

	/**
	 * @param m3Port The m3Port to set.
	 */
	public void setM3Port(int v_m3Port) {
		m3Port = v_m3Port;
	}
	/**
	 * @param m3Password The m3Password to set.
	 */
	public void setM3Password(String v_m3Password) {
		m3Password = v_m3Password;
	}	
	/**
	 * @param m3UserId The m3UserId to set.
	 */
	public void setM3UserId(String v_m3UserId) {
		m3UserId = v_m3UserId;
	}

	/**
	 * @param stopOnError The stopOnError to set.
	 */
	public void setStopOnError(boolean v_stopOnError) {
		stopOnError = v_stopOnError;
	}
	/**
	 * @param trim The trim to set.
	 */
	public void setTrim(boolean v_trim) {
		trim = v_trim;
	}

}
