package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.UtilHashMap;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.authen.TrustedUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.HashMap;

/**
 * Class used to represent the Microsoft NT authentication scheme.
 * <p/>
 * Identity Attributes: sid<br>
 * Credential Attributes: password<br>
 * Other Attributes: domain_user, uid<br>
 * <p/>
 * The purpose of this class is to be the implementation of the NT
 * LoginScheme object and perform LoginScheme operations.
 * <p/>
 * It encapsulates the XML document that contains all the details
 * about that specific scheme.
 *
 */
public class NTLoginScheme extends OSLoginScheme {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/NTLoginScheme.java,v 1.10.6.1.2.1 2009/06/03 17:08:27 devuser Exp $";

    static final String ATTRIBUTE_SID = "sid";
    static final String ATTRIBUTE_PASSWORD = "password";
    static final String ATTRIBUTE_DOMAIN_USER = "domain_user";
    static final String ATTRIBUTE_UID = "uid";


    /**
     * Default constructor
     */
    NTLoginScheme() {
        super();

        _xmlContentMap = new HashMap();
        _doc = null;
    }

    /**
     * Copy constructor
     */
    NTLoginScheme(NTLoginScheme loginScheme)
            throws LSFSecurityAuthenException {

        // The content map is copied into a new HashMap, so later changes to this object's map do
        // not affect the source scheme. The document goes through setDocument rather than a plain
        // field assignment.
        _xmlContentMap = new HashMap(loginScheme._xmlContentMap);
        setDocument(loginScheme._doc);
    }

    /**
     * Returns the name of this LoginScheme.
     */
    public String getName() {
        return "NT";
    }

    /**
     * This method returns a string of comma separated attributes that
     * are defined as identity attributes for this login scheme.
     * Some login schemes have multiple identity attribute, while
     * others allow only one identity per user.
     */
    public String getIdentityAttributes() {
        return ATTRIBUTE_SID;
    }

    // abstract method defined in parent
    String getCredentialAttributes() {
        return ATTRIBUTE_PASSWORD;
    }

    // abstract method defined in parent
    String getOtherAttributes() {
        // Yields "domain_user,uid" with no spaces, so callers splitting this list must split on a
        // bare comma.
        return ATTRIBUTE_DOMAIN_USER + "," + ATTRIBUTE_UID;
    }

    // abstract method defined in parent; no identity validation for this scheme
    void validateIdenAttr(UtilHashMap uMap) {
    }


    /**
     * Returns a SID  for the specified domain name.
     * Invokes the windows OS API laGetAccountSidString
     *
     * @param domainName the name of the domain with which
     *                   to access the domain controller.
     * @return  the SID for the speific domain.
     */
    public static String getSIDFromDomainName(String domainName) {
        String sid = null;

        // A null, empty or whitespace-only name returns null without any OS lookup.
        if (domainName == null || domainName.trim().equals("")) {
            return sid;
        }

        try {
            // The lookup path depends on the installed system type. The second path initializes
            // TrustedUtil before every lookup. Both paths pass the trimmed name.
            if (Util.isERPSystemTypeInstalled()) {
                sid = LawsonLSFSpecificFactory.getLSFJniLauntDllInstance().laGetAccountSidString(domainName.trim());
            } else {
                TrustedUtil.initialize();
                sid = TrustedUtil.laGetAccountSidString(domainName.trim());
            }
        } catch (GeneralLawsonSecurityException ust) {

        }
        // Null covers both "no name given" and a lookup that threw GeneralLawsonSecurityException,
        // so callers cannot tell these cases apart.
        return sid;
    }
}
