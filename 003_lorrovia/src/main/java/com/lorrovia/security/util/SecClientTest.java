package com.lorrovia.security.util;

import com.lorrovia.security.authen.LawsonAuthentication;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

/**
 * Manual test driver that initializes authentication and prints the primary service
 * name and its login scheme.
 */
public class SecClientTest {

    /**
     * Exit status is 1 if initialization or the service lookup throws, otherwise 0.
     */
    public static void main(String[] args) {
        // Instantiate Test
        SecClientTest test = new SecClientTest();
        // Run Methods
        try{
            // Initialization must succeed before any service lookup, so a failure here ends the
            // run.
            test.initialize();
        } catch (SecurityAuthenException e) {
            e.printStackTrace();
            System.exit(1);
        }
        // The primary service is looked up only when no arguments are given. With any argument,
        // the program just initializes and exits.
        if (args != null && args.length == 0) {

            String serviceName = test.getPrimaryServiceName();
            System.out.println("Primary Service name is '" + serviceName + "'");

            try {
                LawsonService service = getServiceForName(serviceName);
                System.out.println("Primary Service loginscheme is '" + service.getLoginSchemeName() + "'");
                
            } catch (GeneralLawsonSecurityException e) {
                e.printStackTrace();
                System.exit(1);
            }
        }
        System.exit(0);
    }
    
    /**
     * Method calls the LawsonAuthentication.initialize() interface.
     * @throws SecurityAuthenException 
     */
    public void initialize() throws SecurityAuthenException {
        LawsonAuthentication.initialize();
    }
    
    /**
     * Method to call the LawsonAuthentication.getPrimaryServiceName() interface.
     * @return String primary service name.
     */
    public String getPrimaryServiceName() {
        return LawsonAuthentication.getPrimaryServiceName();
    }
    
    /**
     * Accessor method to allow interested clients to access a specific service instance.
     *
     * @param serviceName
     *            - The service name which must be found.
     * @return The service instance, or null if it was not found.
     * @throws GeneralLawsonSecurityException
     */
    private static LawsonService getServiceForName(String serviceName) throws GeneralLawsonSecurityException {
        // The same primordial context is used to get the factory, the service manager and the
        // service.
        SecurityContext ctx = CommonAuthenticationFactory.getOSAuthenticator().getPrimordialContext();
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
        
        LawsonServiceManager serviceMgr = mf.getServiceManager(ctx);

        LawsonService service = null;

        // May return null. That case is only reported on standard output here.
        service = serviceMgr.getServiceForName(ctx, serviceName);

        if (service == null) {
            System.out.println("Service \"" + serviceName + "\" not found.");
        }

        return service;
    }

}
