package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;

import java.io.File;

/**
 * Lawson Environment Directory Manager implementation. This class has methods to
 * access Environment level directories such as LAWDIR and GENDIR.
 * <p>
 * Framework code goes thru these methods to access system related directories,
 * instead of reading environment variables or system properties directly.
 * <p>
 * This implementation is setup so it's usable for default LSF requirements
 * such as LAWDIR and GENDIR.
 * @exclude This class is not part of the supported API.
 */
public class LawsonEnvironmentDirectoryManagerLSFImpl implements LawsonEnvironmentDirectoryManager{
    /**
     * Method to get lawson config directory.
     * @return string value representing representing config directory.
     * @throws GeneralLawsonSecurityException when value can't be retrieved for config directory.
     */
    @Override
    public String getLawsonConfigDirectoryPath() throws GeneralLawsonSecurityException {
        String configDirectoryPath = "LAWDIR";
        if (System.getenv(configDirectoryPath) != null) {
            return System.getenv("LAWDIR") + File.separator +
                   "system";
        }
        if (System.getProperty("com.lorrovia.lawdir") != null) {
            return System.getProperty("com.lorrovia.lawdir") +
                   File.separator + "system";
        } else {
            throw new SecurityAuthenException("security.authen.environment_variable_not_set",
                                              configDirectoryPath);
        }
    }

    /**
     * Method to get lawson env directory.
     * @return string value representing representing env directory.
     * @throws GeneralLawsonSecurityException when value can't be retrieved for env directory.
     */
    public String getLawsonEnvDirectoryPath() throws GeneralLawsonSecurityException {
        String envDirectoryPath = "GENDIR";
        if (System.getenv(envDirectoryPath) != null) {
            return System.getenv(envDirectoryPath);
        }
        if (System.getProperty("com.lorrovia.gendir") != null) {
            return System.getProperty("com.lorrovia.gendir");
        } else {
            throw new SecurityAuthenException("security.authen.environment_variable_not_set",
                                              envDirectoryPath);
        }
    }

    /**
     * Method to get lawson log directory.
     * @return string value representing representing log directory.
     * @throws GeneralLawsonSecurityException when value can't be retrieved for log directory.
     */
    public String getLawsonLogDirectoryPath() throws GeneralLawsonSecurityException {
        String logDirectoryPath = "LAWDIR";
        if (System.getenv(logDirectoryPath) != null) {
            return System.getenv(logDirectoryPath) + File.separator + "system";
        }
        if (System.getProperty("com.lorrovia.lawdir") != null) {
            return System.getProperty("com.lorrovia.lawdir") +
                   File.separator + "system";
        } else {
            throw new SecurityAuthenException("security.authen.environment_variable_not_set",
                                              logDirectoryPath);
        }
    }

    /**
     * Method to get lawson system directory.
     * @return string value representing representing system directory.
     * @throws GeneralLawsonSecurityException when value can't be retrieved for system directory.
     */
    public String getLawsonSystemDirectoryPath() throws GeneralLawsonSecurityException {
        String systemDirectoryPath = "LAWDIR";
        String dirPath = LawsonSecurity.getServerList().getProperty("com.lorrovia.lawdir");
        if (dirPath != null && !dirPath.trim().equals("")) {
            return dirPath + File.separator + "system";
        }else{
            if((dirPath == null) || (dirPath.trim().length() == 0)){
                if (System.getenv(systemDirectoryPath) != null) {
                    return System.getenv(systemDirectoryPath) + File.separator + "system";
                }
                if (System.getProperty("com.lorrovia.lawdir") != null) {
                    return System.getProperty("com.lorrovia.lawdir") +
                           File.separator + "system";
                }
            }
        }
        throw new SecurityAuthenException("security.authen.environment_variable_not_set",
                                          systemDirectoryPath);
    }

    /**
     * Method to get lawson environment value for LSF.
     * @return string value representing LSF environment.
     * @throws GeneralLawsonSecurityException when value can't be retrieved for LSF environment.
     */
    public String getLawsonEnvironment() throws GeneralLawsonSecurityException {
        return "LSF";
    }

    /**
     * Method to get lawson environment version.
     * @return string value representing representing framework environment version.
     * @throws GeneralLawsonSecurityException when value can't be retrieved for framework environment version.
     */
    public String getLawsonEnvironmentVersion() throws GeneralLawsonSecurityException {
        return "90100";
    }

    public static String getLawsonAppsDirectoryPath() throws GeneralLawsonSecurityException {
        String appsDirectoryPath = "LAWDIR";
        if (System.getenv(appsDirectoryPath) != null) {
            return System.getenv(appsDirectoryPath);
        }
        if (System.getProperty("com.lorrovia.lawdir") != null) {
            return System.getProperty("com.lorrovia.lawdir");
        } else {
            throw new SecurityAuthenException("security.authen.environment_variable_not_set",
                                              appsDirectoryPath);
        }
    }

}
