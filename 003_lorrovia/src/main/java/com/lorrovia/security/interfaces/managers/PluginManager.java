/*
 * Declares checks and changes for plugin implementations, each named by an interface name and an
 * implementation name. It tells whether one exists, fetches it as an ImplementationNode, and adds
 * or removes jars and classes. The change methods report a boolean and can also throw
 * GeneralLawsonSecurityException.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

public interface PluginManager {

    public boolean isInterfaceImplemented(SecurityContext secConfig, String interfaceCN, String implCN )  throws GeneralLawsonSecurityException;
    public ImplementationNode getImplementation(SecurityContext secConfig, String interfaceCN, String implCN ) throws GeneralLawsonSecurityException;
    
    /**
     * addJar takes both a jar name and a data string, while removeJar needs only the jar name.
     */
    public boolean addJar(SecurityContext secConfig, String interfaceCN, String implemCN, String jarName,
            String dataString) throws GeneralLawsonSecurityException;
    /**
     * Classes are given by a data string rather than by a name parameter, both when added and when
     * removed.
     */
    public boolean addClass(SecurityContext secConfig, String interfaceCN, String implemCN, String dataString) throws GeneralLawsonSecurityException;
    public boolean removeClass(SecurityContext secConfig, String interfaceCN, String implCN, String dataString) throws GeneralLawsonSecurityException;
    public boolean removeJar(SecurityContext secConfig, String interfaceCN, String implemCN, String jarName) throws GeneralLawsonSecurityException;

    
}
