/*
 * Describes a store of configuration values that is read by bundle, section or property name. It
 * also exposes flags, a cache interval and two modification stamps. Every read method can fail
 * with GeneralLawsonSecurityException. setUserModifiedOn is the only method that does not declare
 * it.
 */
package com.lorrovia.security.interfaces;

import java.util.HashMap;
import java.util.Hashtable;

/**
* This interface represents a container of configuration information.
*/

public interface Configuration
{

    public HashMap getConfig(final String bundleName) throws GeneralLawsonSecurityException;

    public Object getSection(final String name) throws GeneralLawsonSecurityException;

    public Object getProperty(final String name) throws GeneralLawsonSecurityException;

    /**
     * Two-argument form of the lookup, with a section name qualifying the property name, next to
     * the single-name overload above.
     */
    public Object getProperty(final String section, final String name)
        throws GeneralLawsonSecurityException;

    public Hashtable asHashtable() throws GeneralLawsonSecurityException;

    public String getIdentifier() throws GeneralLawsonSecurityException;

    public boolean getAllowAll() throws GeneralLawsonSecurityException;

    public String getServerCheckingStatus() throws GeneralLawsonSecurityException;

    public boolean isServerCheckingOn() throws GeneralLawsonSecurityException;

    public long getCacheInterval() throws GeneralLawsonSecurityException;

    /**
     * The modification stamps are doubles, not longs, so implementations and callers must agree on
     * their units.
     */
    public double getModifiedOn() throws GeneralLawsonSecurityException;

    public double getUserModifiedOn() throws GeneralLawsonSecurityException;

    public void checkForUpdate() throws GeneralLawsonSecurityException;

    /**
     * This setter declares no checked exception, so implementations cannot report a failure
     * through GeneralLawsonSecurityException here.
     */
    public void setUserModifiedOn(double timestamp);

}
