package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * Encapulates retrieval of the host environment base paths
 * 
 */
public interface LawsonEnvironmentDirectoryManager {

    /**
     * Interface fields are implicitly static and final. As compile-time constants these strings
     * are copied into the classes that use them, so changing the text means recompiling those
     * classes too. Compare them with other strings using equals, not ==.
     */
    public static final String ENVIRONMENT_LANDMARK = "LANDMARK";
    public static final String ENVIRONMENT_LSF = "LSF";

    /**
     * Returns the Lawson system directory path.
     * 
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * @return String
     */
    String getLawsonSystemDirectoryPath() throws GeneralLawsonSecurityException;

    /**
     * Returns the Lawson configuration directory path.
     * 
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * @return String
     */
    String getLawsonConfigDirectoryPath() throws GeneralLawsonSecurityException;

    /**
     * Returns the Lawson system log directory path.
     * 
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * @return String
     */
    String getLawsonLogDirectoryPath() throws GeneralLawsonSecurityException;

    /**
     * Returns the Lawson environment directory path.
     * 
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * @return String
     */
    String getLawsonEnvDirectoryPath() throws GeneralLawsonSecurityException;

    /**
     * Returns the server's environment.
     * 
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * @return String
     */
    String getLawsonEnvironment() throws GeneralLawsonSecurityException;

    /**
     * Returns the server's environment's version.
     * 
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * @return String
     */
    String getLawsonEnvironmentVersion() throws GeneralLawsonSecurityException;

}
