/*
 * Fixed set of four named server identities built as static constants; the private constructor
 * keeps them the only instances, so other classes compare them with ==.
 */
package com.lorrovia.bpm.coreutils;

//~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~
//Servers enum (EventManager, EpsServer, EpsConnectorServer, SchedularServer) 


public class Servers {
	
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/Servers.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";
    
    String name;

    public static final Servers EVENT_MANAGER_SERVER = new Servers("eventManager");
    public static final Servers EPS_SERVER = new Servers("epsServer");
    public static final Servers EPS_CONNECTOR_SERVER = new Servers("epsConnectorServer");
    public static final Servers SCHEDULAR_SERVER = new Servers("schedularServer");
    
    
    /**
     * Private, so no further instances can be made outside this class, which is what makes
     * reference comparison reliable.
     */
    private Servers (String name) {
    	this.name = name;
    }
    
    public String getName() {
    	return name;
    }
}
//~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~
