package com.lorrovia.security.authen;

import com.lorrovia.lawsec.authen.ManagerFactoryLSFImpl;
import com.lorrovia.security.common.ConfigurationManager;
import com.lorrovia.security.common.ConfigurationManagerRemoteImpl;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * Manager factory of the security server itself: the directory-backed managers of the LSF factory,
 * with the configuration manager that the server reads its settings through (the SECURITY
 * configuration and $LACFGDIR/lsservice.properties); the LSF configuration manager serves only the
 * server list.
 */
public class ManagerFactoryLMImpl extends ManagerFactoryLSFImpl
{
    @Override
    public ConfigurationManager getConfigurationManager() throws GeneralLawsonSecurityException
    {
        return new ConfigurationManagerRemoteImpl();
    }
}
