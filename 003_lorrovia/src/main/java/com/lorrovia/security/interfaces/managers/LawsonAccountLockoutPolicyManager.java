package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.List;

/**
 * <p>
 * Title:Lawson Account Lockout Interface
 * </p>
 * <p>
 * Description:Account Lockout Policy Interface
 * </p>
 */
public interface LawsonAccountLockoutPolicyManager {

    /**
     * Returns the Authentication <code>LawsonAccountLockoutPolicy</code> object.
     * 
     * @param ctx
     *            SecurityContext
     * @param lockoutPolicyRef
     *            LawsonAccountLockoutPolicy
     * @throws GeneralLawsonSecurityException
     * @return LawsonAccountLockoutPolicy
     */
    LawsonAccountLockoutPolicy getAccountLockoutPolicy(SecurityContext ctx, LawsonAccountLockoutPolicy lockoutPolicyRef) throws GeneralLawsonSecurityException;

    /**
     * Returns the Authentication <code>LawsonAccountLockoutPolicy</code> object.
     * 
     * @param ctx
     *            SecurityContext
     * @param policyId
     *            String
     * @throws GeneralLawsonSecurityException
     * @return LawsonAccountLockoutPolicy
     */
    LawsonAccountLockoutPolicy getAccountLockoutPolicy(SecurityContext ctx, String policyId) throws GeneralLawsonSecurityException;

    /**
     * Returns all the Authentication <code>LawsonAccountLockoutPolicy</code> objects configured.
     * 
     * @param ctx
     *            SecurityContext
     * @throws GeneralLawsonSecurityException
     * @return List of LawsonAccountLockoutPolicy objects
     */
    List getAllAccountLockoutPolicies(SecurityContext ctx) throws GeneralLawsonSecurityException;

}
