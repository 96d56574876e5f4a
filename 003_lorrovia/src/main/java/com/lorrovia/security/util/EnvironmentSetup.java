package com.lorrovia.security.util;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

/**
 * Static access to environment paths. Every getter shares one lazily created directory manager.
 */
public class EnvironmentSetup {
    private static ManagerFactory managerFactory = null;

    /**
     * Lazily obtains the manager factory.
     */
    private static ManagerFactory getManagerFactory() throws GeneralLawsonSecurityException {
        // Obtained once and reused. If the factory call throws, the field stays null and the next
        // call tries again.
        if (managerFactory == null) {
            managerFactory = CommonAuthenticationFactory.getManagerFactory();
        }
        return managerFactory;
    }

    private static LawsonEnvironmentDirectoryManager directoryManager = null;

    /**
     * This function gets an environment directory manager object if it does not currently exist.
     * 
     * @return A LawsonEnvironmentDirectoryManager.
     * @throws GeneralLawsonSecurityException
     */
    private final static LawsonEnvironmentDirectoryManager getEnvironmentDirectoryManager() throws GeneralLawsonSecurityException {
        // Also created only on first use. A failure leaves the field null, so every getter retries
        // creation on its next call.
        if (directoryManager == null) {
            directoryManager = getManagerFactory().getEnvironmentDirectoryManager();

        }
        return directoryManager;
    }

    /**
     * This function will get the Lawson config directory path from the directory manager. A Directory Manager object will be
     * created if it does not currently exist.
     * 
     * @return : the Lawson config directory path
     * @throws GeneralLawsonSecurityException
     */
    public final static String getLawsonConfigDirectoryPath() throws GeneralLawsonSecurityException {
        // Each path getter below throws GeneralLawsonSecurityException when the factory or
        // directory manager cannot be obtained.
        return getEnvironmentDirectoryManager().getLawsonConfigDirectoryPath();
    }

    /**
     * This function will get the Lawson env directory path from the directory manager. A Directory Manager object will be created
     * if it does not currently exist.
     * 
     * @return : the Lawson env directory path
     * @throws GeneralLawsonSecurityException
     */
    public final static String getLawsonEnvDirectoryPath() throws GeneralLawsonSecurityException {
        return getEnvironmentDirectoryManager().getLawsonEnvDirectoryPath();
    }

    /**
     * This function will get the Lawson system directory path from the directory manager. A Directory Manager object will be
     * created if it does not currently exist.
     * 
     * @return : the Lawson system directory path
     * @throws GeneralLawsonSecurityException
     */
    public final static String getLawsonSystemDirectoryPath() throws GeneralLawsonSecurityException {
        return getEnvironmentDirectoryManager().getLawsonSystemDirectoryPath();
    }

    /**
     * This function will get the Lawson log directory path from the directory manager. A Directory Manager object will be created
     * if it does not currently exist.
     * 
     * @return : the Lawson log directory path
     * @throws GeneralLawsonSecurityException
     */
    public final static String getLawsonLogDirectoryPath() throws GeneralLawsonSecurityException {
        return getEnvironmentDirectoryManager().getLawsonLogDirectoryPath();
    }

    /**
     * This function will get the Lawson environment from the directory manager. A Directory Manager object will be created if it does
     * not currently exist.
     * 
     * @return : the Lawson environment
     * @throws GeneralLawsonSecurityException
     */
    public final static String getLawsonEnvironment() throws GeneralLawsonSecurityException {
        return getEnvironmentDirectoryManager().getLawsonEnvironment();
    }

}
