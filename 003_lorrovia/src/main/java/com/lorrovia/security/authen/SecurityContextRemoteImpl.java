/*
 * Wraps a user context and an opaque native runtime object as a security context, and answers
 * identity queries by reading named attributes and objects from the user context. Every query
 * tolerates a missing user context, returning false, an empty string or null instead of failing.
 * writeExternal and readExternal handle the two wrapped objects in a fixed order so the context
 * can be carried across a remote boundary.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.SecurityContext;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SecurityContextRemoteImpl implements SecurityContext {
	public SecurityContextRemoteImpl() {
	}

	protected SecurityContextRemoteImpl(LawsonUserContextImpl userCtx, Object nativeRuntimeCtx) {
		_userCtx = userCtx;
		_nativeRuntimeCtx = nativeRuntimeCtx;
	}

	/**
	 * The comparison is case-sensitive, and a missing user context gives the actor name "", so
	 * such a context never counts as anonymous.
	 */
	public boolean isAnonymousUser() throws GeneralLawsonSecurityException {
		return getActorName().equals("Anonymous");
	}

	public Object getNativeRuntimeContext() {
		return _nativeRuntimeCtx;
	}

	public LawsonUserContextImpl getUserContext() {
		return _userCtx;
	}

	public boolean isProxyContext() throws GeneralLawsonSecurityException {
		if (_userCtx != null) {
			return _userCtx.isProxyContext();
		}
		return false;
	}

	public boolean isSystemContext() {
		if (_userCtx != null) {
			return _userCtx.isSystemContext();
		}
		return false;
	}

	/**
	 * The actor comes from a context attribute, while the session id and service name below come
	 * from context objects. A missing value yields "", not null.
	 */
	public String getActorName() throws GeneralLawsonSecurityException {
		if (_userCtx != null) {
			Object actor = _userCtx._getContextAttribute("context.actor");
			if (actor != null) {
				return (String) actor;
			}
		}
		return "";
	}

	public String getAuthActorName() throws GeneralLawsonSecurityException {
		if (_userCtx != null) {
			return _userCtx.getAuthActorId();
		}
		return "";
	}

	public LawsonIdentity getIdentityObject() throws GeneralLawsonSecurityException {
		if (_userCtx != null) {
			Object identity = _userCtx._getContextAttribute("context.identity");
			if (identity != null) {
				return (LawsonIdentity) identity;
			}
		}
		return null;
	}

	public String getSessionID() throws GeneralLawsonSecurityException {
		if (_userCtx != null) {
			Object userSessionID = _userCtx._getContextObject("context.user.session_id");
			if (userSessionID != null) {
				return (String) userSessionID;
			}
		}
		return "";
	}

	public String getServiceName() throws GeneralLawsonSecurityException {
		if (_userCtx != null) {
			Object serviceName = _userCtx._getContextObject("context.identity.Service");
			if (serviceName != null) {
				return (String) serviceName;
			}
		}
		return "";
	}

	/**
	 * Must read in the same order that writeExternal writes: the user context first, then the
	 * native runtime context. The doNotCache flag is not in the stream, so an instance made with
	 * the no-arg constructor keeps its default of FALSE.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		_userCtx = (LawsonUserContextImpl) in.readObject();
		_nativeRuntimeCtx = in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(_userCtx);
		out.writeObject(_nativeRuntimeCtx);
	}

	public Boolean getDoNotCache() throws GeneralLawsonSecurityException {
		return doNotCache;
	}
	
	public void setDoNotCache(Boolean value) throws GeneralLawsonSecurityException {
		doNotCache = value;
	}
	
	public Boolean doNotCache = Boolean.FALSE;
	
	private LawsonUserContextImpl _userCtx;
	private Object _nativeRuntimeCtx;
}
