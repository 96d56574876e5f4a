/*
 * Holds an account lockout policy as a set of named attributes kept in the inherited model map.
 * Each getter and setter reads or writes one attribute under its key constant. ATTRKEYS lists the
 * attribute names, getKeys gives the single identifying key, and getBoName names the business
 * object class.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy;

import java.util.LinkedHashMap;

public class LawsonAccountLockoutPolicyImpl extends AbstractLawsonModel implements ILawsonModel,
		LawsonAccountLockoutPolicy {

	public String[] getATTRKEYS() {
		return ATTRKEYS;
	}

	/**
	 * The policy name alone identifies a record, so the key map holds only that one attribute.
	 */
	public LinkedHashMap getKeys() {
		LinkedHashMap lhm = new LinkedHashMap();
		lhm.put(ACCOUNTLOCKOUTPOLICY, get(ACCOUNTLOCKOUTPOLICY));
		return lhm;
	}

	public String[] getSubModelTypes() {
		return new String[0];
	}

	public String getBoName() {
		return "com.lorrovia.apps.security.AccountLockoutPolicy";
	}

	public static final String MANAGERCLS = "com.lorrovia.apps.security.AccountLockoutPolicy_Manager";
	public static final String ACCOUNTLOCKOUTPOLICY = "AccountLockoutPolicy";
	public static final String DESCRIPTION = "Description";
	public static final String LOCKOUTPOLICY = "LockoutPolicy";
	public static final String LOCKOUTTYPE = "LockoutType";
	public static final String AUTORESETTIME = "AutoResetTime";
	public static final String MAXFAILEDLOGINS = "MaxFailedLogins";

	/**
	 * These are all the attribute names this model exposes through getATTRKEYS, in a fixed order.
	 */
	public static final String[] ATTRKEYS = { ACCOUNTLOCKOUTPOLICY,
			DESCRIPTION, LOCKOUTPOLICY, LOCKOUTTYPE, AUTORESETTIME,
			MAXFAILEDLOGINS };

	/**
	 * These constants are the expected text values of the LockoutPolicy and LockoutType
	 * attributes. The setters do not check them.
	 */
	public static final String LOCKOUT_POLICY_DISABLED = "Disabled";
	public static final String LOCKOUT_POLICY_ENABLED = "Enabled";
	public static final String LOCKOUT_TYPE_PERMANENT = "Permanent";
	public static final String LOCKOUT_TYPE_TEMPORARY = "Temporary";

	public String getAccountLockoutPolicy() {
		return (String) get(ACCOUNTLOCKOUTPOLICY);
	}

	public void setAccountLockoutPolicy(String accountLockoutPolicy) {
		put(ACCOUNTLOCKOUTPOLICY, accountLockoutPolicy);
	}

	public String getDescription() {
		return (String) get(DESCRIPTION);
	}

	public void setDescription(String description) {
		put(DESCRIPTION, description);
	}

	public String getLockoutPolicy() {
		return (String) get(LOCKOUTPOLICY);
	}

	public void setLockoutPolicy(String lockoutPolicy) {
		put(LOCKOUTPOLICY, lockoutPolicy);
	}

	public String getLockoutType() {
		return (String) get(LOCKOUTTYPE);
	}

	public void setLockoutType(String lockoutType) {
		put(LOCKOUTTYPE, lockoutType);
	}

	public Integer getAutoResetTime() {
		// The stored value is cast to Integer, so a value of any other type stored under this key
		// throws ClassCastException here.
		return (Integer) get(AUTORESETTIME);
	}

	public void setAutoResetTime(Integer autoResetTime) {
		put(AUTORESETTIME, autoResetTime);
	}

	public Integer getMaxFailedLogins() {
		// As with the reset time, the value must have been stored as an Integer or be absent, in
		// which case this returns null.
		return (Integer) get(MAXFAILEDLOGINS);
	}

	public void setMaxFailedLogins(Integer maxFailedLogins) {
		put(MAXFAILEDLOGINS, maxFailedLogins);
	}

}
