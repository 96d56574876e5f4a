package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonSSODomain;

/**
 * This class is the interface to a SSODomain creation in the database.
 */

public interface ILawsonSSODomain extends LawsonSSODomain, ILawsonModel {}
