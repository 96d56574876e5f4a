package com.lorrovia.bpm.m3;

import MvxAPI.MvxSockJ;

import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;

import java.util.StringTokenizer;

/**
 * Adapter step that runs one MI transaction on the connection M3Open registered for the current
 * thread, after setting up to ten input fields, and copies the requested output fields into global
 * variables.
 */
public class M3Access
{
	private String m3TransName = null;
	private String setField01Name = null;
	private String setField01Value = null;
	private String setField02Name = null;
	private String setField02Value = null;
	private String setField03Name = null;
	private String setField03Value = null;
	private String setField04Name = null;
	private String setField04Value = null;
	private String setField05Name = null;
	private String setField05Value = null;
	private String setField06Name = null;
	private String setField06Value = null;
	private String setField07Name = null;
	private String setField07Value = null;
	private String setField08Name = null;
	private String setField08Value = null;
	private String setField09Name = null;
	private String setField09Value = null;
	private String setField10Name = null;
	private String setField10Value = null;

	private String getFields = null;

	private boolean stopOnError = true;

	/**
	 * Failures are reported through setConnectorOutputVariables and the method returns normally.
	 * stopOnError is passed along so the runtime decides whether to halt. Code 1 means missing
	 * configuration and 27 a failed transaction.
	 */
	public void access(BPMAdapterRuntime pRuntime)
	throws BPMAdapterException {

		// A blank or whitespace-only name counts as missing. The name itself is passed to
		// mvxAccess untrimmed.
		if ((m3TransName == null) || (m3TransName.trim().length() == 0)) {
			pRuntime.setConnectorOutputVariables(
				stopOnError,
				1,
				-1,
				"m3TransName is not specified; it should contain the transaction name.",
				null);
			return;
		}

		// The connection is looked up by the current thread's id, so M3Open must have run on this
		// same thread.
		MvxSockJ _M3Sock = M3Open.getConnection();
		if (_M3Sock == null) {
			pRuntime.setConnectorOutputVariables(
				stopOnError,
				1,
				-1,
				"M3 connection is not open; use M3Open.",
				null);
			return;
		}

		// Inputs must be set before mvxAccess runs the transaction. A pair with a null name is
		// skipped, but a null value with a non-null name is still passed on.
		setField(_M3Sock, setField01Name, setField01Value);
		setField(_M3Sock, setField02Name, setField02Value);
		setField(_M3Sock, setField03Name, setField03Value);
		setField(_M3Sock, setField04Name, setField04Value);
		setField(_M3Sock, setField05Name, setField05Value);
		setField(_M3Sock, setField06Name, setField06Value);
		setField(_M3Sock, setField07Name, setField07Value);
		setField(_M3Sock, setField08Name, setField08Value);
		setField(_M3Sock, setField09Name, setField09Value);
		setField(_M3Sock, setField10Name, setField10Value);

		int ret = _M3Sock.mvxAccess(m3TransName);
		// A nonzero return code is reported together with the socket's last error text, and no
		// output fields are read.
		if (ret != 0) {
			pRuntime.setConnectorOutputVariables(
				stopOnError,
				27,
				ret,
				_M3Sock.mvxGetLastError(),
				null);
			
			return;
		}

		// A null value skips output. An empty or delimiter-only string yields no tokens, so
		// nothing is set either.
		if (getFields != null) {
			
			String an = pRuntime.getActivityName();

			// Spaces, commas, semicolons and colons all separate names, and repeated delimiters
			// give no empty tokens, so "ABC, DEF;GHI" yields ABC, DEF and GHI.
			StringTokenizer st = new StringTokenizer(getFields, " ,;:");
			while (st.hasMoreTokens()) {
				String fld = st.nextToken().trim();
				String val = _M3Sock.mvxGetField(fld);
				// Each value is stored under the activity name, an underscore and the field name;
				// for example, activity Get1 and field ABC give Get1_ABC.
				pRuntime.setGlobalVariable(an + "_" + fld, val);
			}
		}
		
	}

	/**
	 * Skips the pair when the name is null. The value goes through as given, even if it is null.
	 */
	private static void setField(MvxSockJ m3, String name, String value) {
		if (name != null) {
			m3.mvxSetField(name, value);
		}
	}


	/**
	 * @param getFields The getFields to set.
	 */
	public void setGetFields(String v_getFields) {
		getFields = v_getFields;
	}

	/**
	 * @param m3TransName The m3TransName to set.
	 */
	public void setM3TransName(String v_m3TransName) {
		m3TransName = v_m3TransName;
	}

	/**
	 * @param setField01Name The setField01Name to set.
	 */
	public void setSetField01Name(String v_setField01Name) {
		setField01Name = v_setField01Name;
	}

	/**
	 * @param setField01Value The setField01Value to set.
	 */
	public void setSetField01Value(String v_setField01Value) {
		setField01Value = v_setField01Value;
	}

	/**
	 * @param setField02Name The setField02Name to set.
	 */
	public void setSetField02Name(String v_setField02Name) {
		setField02Name = v_setField02Name;
	}

	/**
	 * @param setField02Value The setField02Value to set.
	 */
	public void setSetField02Value(String v_setField02Value) {
		setField02Value = v_setField02Value;
	}

	/**
	 * @param setField03Name The setField03Name to set.
	 */
	public void setSetField03Name(String v_setField03Name) {
		setField03Name = v_setField03Name;
	}

	/**
	 * @param setField03Value The setField03Value to set.
	 */
	public void setSetField03Value(String v_setField03Value) {
		setField03Value = v_setField03Value;
	}

	/**
	 * @param setField04Name The setField04Name to set.
	 */
	public void setSetField04Name(String v_setField04Name) {
		setField04Name = v_setField04Name;
	}

	/**
	 * @param setField04Value The setField04Value to set.
	 */
	public void setSetField04Value(String v_setField04Value) {
		setField04Value = v_setField04Value;
	}

	/**
	 * @param setField05Name The setField05Name to set.
	 */
	public void setSetField05Name(String v_setField05Name) {
		setField05Name = v_setField05Name;
	}

	/**
	 * @param setField05Value The setField05Value to set.
	 */
	public void setSetField05Value(String v_setField05Value) {
		setField05Value = v_setField05Value;
	}

	/**
	 * @param setField06Name The setField06Name to set.
	 */
	public void setSetField06Name(String v_setField06Name) {
		setField06Name = v_setField06Name;
	}

	/**
	 * @param setField06Value The setField06Value to set.
	 */
	public void setSetField06Value(String v_setField06Value) {
		setField06Value = v_setField06Value;
	}

	/**
	 * @param setField07Name The setField07Name to set.
	 */
	public void setSetField07Name(String v_setField07Name) {
		setField07Name = v_setField07Name;
	}

	/**
	 * @param setField07Value The setField07Value to set.
	 */
	public void setSetField07Value(String v_setField07Value) {
		setField07Value = v_setField07Value;
	}

	/**
	 * @param setField08Name The setField08Name to set.
	 */
	public void setSetField08Name(String v_setField08Name) {
		setField08Name = v_setField08Name;
	}

	/**
	 * @param setField08Value The setField08Value to set.
	 */
	public void setSetField08Value(String v_setField08Value) {
		setField08Value = v_setField08Value;
	}

	/**
	 * @param setField09Name The setField09Name to set.
	 */
	public void setSetField09Name(String v_setField09Name) {
		setField09Name = v_setField09Name;
	}

	/**
	 * @param setField09Value The setField09Value to set.
	 */
	public void setSetField09Value(String v_setField09Value) {
		setField09Value = v_setField09Value;
	}

	/**
	 * @param setField10Name The setField10Name to set.
	 */
	public void setSetField10Name(String v_setField10Name) {
		setField10Name = v_setField10Name;
	}

	/**
	 * @param setField10Value The setField10Value to set.
	 */
	public void setSetField10Value(String v_setField10Value) {
		setField10Value = v_setField10Value;
	}

	/**
	 * @param stopOnError The stopOnError to set.
	 */
	public void setStopOnError(boolean v_stopOnError) {
		stopOnError = v_stopOnError;
	}

}
