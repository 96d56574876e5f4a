/*
 * Closes the M3 socket that M3Open registered for the calling thread, if there is one, and removes
 * it from that registry.
 */
package com.lorrovia.bpm.m3;

import MvxAPI.MvxSockJ;

import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;

public class M3Close {

	public void closeConnection(BPMAdapterRuntime pRuntime)
	throws BPMAdapterException {

		MvxSockJ _M3Sock = M3Open.getConnection();
		if (_M3Sock != null) {
			_M3Sock.mvxClose();
			M3Open.deregisterConnection();
		}

	}

}
