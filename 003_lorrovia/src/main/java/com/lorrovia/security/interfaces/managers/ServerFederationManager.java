/*
 * Declares federation of servers within a SecurityContext: registering one or many
 * ServerDefinitions, removing one by name, listing the known ones, and pinging one, with booleans
 * reporting outcomes.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.authen.federation.ServerDefinition;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.ArrayList;

public interface ServerFederationManager {

    public boolean registerServer(SecurityContext secureConfig, ServerDefinition serverDefn) throws GeneralLawsonSecurityException; 

    /**
     * Takes the concrete ArrayList, so a List of another kind must first be copied into one.
     */
    public boolean registerServers(SecurityContext secureConfig, ArrayList<ServerDefinition> serverDefn) throws GeneralLawsonSecurityException; 

    public boolean removeServer(SecurityContext secureConfig, String serverName) throws GeneralLawsonSecurityException; 

    public ArrayList<ServerDefinition> queryKnownServers(SecurityContext secureConfig) throws GeneralLawsonSecurityException ;

    public boolean pingServer( SecurityContext secureConfig, ServerDefinition serverDefn)  throws GeneralLawsonSecurityException ;
    
    
}
