/*
 * Describes an account lockout policy model. It has a name, a description, an enabled or disabled
 * setting, a permanent or temporary type, an auto-reset time and a maximum number of failed
 * logins. String constants name each attribute, and others list the allowed policy and type
 * values.
 */
package com.lorrovia.security.interfaces;

public interface LawsonAccountLockoutPolicy extends LawsonModel
{
    public static final String ACCOUNTLOCKOUTPOLICY = "AccountLockoutPolicy";

    public static final String DESCRIPTION = "Description";

    public static final String LOCKOUTPOLICY = "LockoutPolicy";

    public static final String LOCKOUTTYPE = "LockoutType";

    public static final String AUTORESETTIME = "AutoResetTime";

    public static final String MAXFAILEDLOGINS = "MaxFailedLogins";

    /**
     * Lists the six attribute names in the same order as the getters below.
     */
    public static final String[] ATTRKEYS = {
                                             ACCOUNTLOCKOUTPOLICY,
                                             DESCRIPTION,
                                             LOCKOUTPOLICY,
                                             LOCKOUTTYPE,
                                             AUTORESETTIME,
                                             MAXFAILEDLOGINS,
                                            };

    /**
     * Candidate values for getLockoutPolicy. The next pair are the candidates for getLockoutType.
     */
    public static final String LOCKOUT_POLICY_DISABLED = "Disabled";

    public static final String LOCKOUT_POLICY_ENABLED = "Enabled";

    public static final String LOCKOUT_TYPE_PERMANENT = "Permanent";

    public static final String LOCKOUT_TYPE_TEMPORARY = "Temporary";

    public String getAccountLockoutPolicy();

    public String getDescription();

    public String getLockoutPolicy();

    public String getLockoutType();

    /**
     * Both numeric getters return a boxed Integer, so assigning a null result to an int throws
     * NullPointerException on unboxing.
     */
    public Integer getAutoResetTime();

    public Integer getMaxFailedLogins();

}
