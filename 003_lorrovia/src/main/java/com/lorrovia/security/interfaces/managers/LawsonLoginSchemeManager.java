/*
 * Declares how login schemes are looked up: by URI string or by LawsonService, plus a compound
 * login scheme for a service. All three take a SecurityContext and can throw
 * GeneralLawsonSecurityException.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;

public interface LawsonLoginSchemeManager {

    /**
     * A null literal second argument is ambiguous between this overload and the LawsonService one.
     */
    public LawsonLoginScheme getLoginScheme(SecurityContext ctx, String sURI)
            throws GeneralLawsonSecurityException;
    
    public LawsonLoginScheme getLoginScheme(SecurityContext ctx, LawsonService service)
            throws GeneralLawsonSecurityException;

    public LawsonCompoundLoginScheme getCompoundLoginScheme(SecurityContext ctx, LawsonService service)
    		throws GeneralLawsonSecurityException;
}
