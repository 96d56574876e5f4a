package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.ILogger;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Servers;
import com.lorrovia.bpm.processflow.utility.Parameters;

/**
 * Wrapper class to configuration use by the Event Manager.
 *
 */
public class ConfigEngine extends Parameters implements Cloneable {
    
    /**
     * version stamp
     */
    public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/ConfigEngine.java,v 1.4.6.1 2006/12/19 18:52:07 devuser Exp $";

    //==================================================================================
	//           Methods to initiallize the ConfigEngine
	//==================================================================================
    
    public void setValues(String login, String password){

		// Calling this always turns tracing on, overriding any earlier setTraceOn(false).
		setHostUser(login);
		setHostPwd(password);
				     
		 // for the configuration setting, set the trace flag to true
		setServerTrace(Servers.EVENT_MANAGER_SERVER,true);
	}

    /**
	 * Connect the Event Manager's logger to the Event Manager configuration.
	 */
  	public void setLogger() {
  		// Every server-specific call in this class passes Servers.EVENT_MANAGER_SERVER as the key.
  		ServerProperties.SET_LOGGER(Servers.EVENT_MANAGER_SERVER);
  	}

    /**
	 * Connect the Event Manager's Tracer to the Event Manager configuration.
	 */
  	public void setTracer() {
	  	ServerProperties.SET_TRACER(Servers.EVENT_MANAGER_SERVER);
    }
    
    /**
	 * Detach the Event Manager's Tracer.
	 */
	public void removeTracer() {
	    ServerProperties.REMOVE_TRACER(Servers.EVENT_MANAGER_SERVER);
	}

	/**
	 * Detach the Event Manager's Logger.
	 */
	public void removeLogger() {
	    ServerProperties.REMOVE_LOGGER(Servers.EVENT_MANAGER_SERVER);
	}

    /**
	 * Return the Event Manager's tracer <code>ILogger</code>
	 */
	public ILogger trace() {
	  	return ServerProperties.TRACER(Servers.EVENT_MANAGER_SERVER);
	}

	/**
	 * Return the ILogger
	 */
	public ILogger logger() {
	  	return ServerProperties.LOGGER(Servers.EVENT_MANAGER_SERVER);
	}

    /**
	 * Returns whether tracing is on
	 */
	public final boolean isTraceOn() {
	    return getServerTrace(Servers.EVENT_MANAGER_SERVER);
	}

    /**
	 * Sets the trace parameter
	 */
    public void setTraceOn(boolean traceOn){
          setServerTrace(Servers.EVENT_MANAGER_SERVER,traceOn);
    }

    /**
	 * Get the name of the log file.
	 */
    public String getLogFile(){
          return ServerProperties.LOG_FILE(Servers.EVENT_MANAGER_SERVER);
    }

    /**
	 * Get the name of the trace file.
	 */
    public String getTraceFile(){
           return ServerProperties.TRACE_FILE(Servers.EVENT_MANAGER_SERVER);
    }
    
    /**
     * Get the name of the host server that the event manager is listening on
     */
    public String getHostServer() {
        return super.getHost();
    }
    
    /**
     * Set the name of the host server that the event manager is listening on
     */
    public void setHostServer(String hostServer) {
        super.setHost(hostServer);
    }
    
    /**
     * Get the host user.
     */
	public String getHostUser() {
		return super.getUser();
	}

	
    /**
     * Set the host user.
     */
	public void setHostUser(String hostUser) {
	    super.setUser(hostUser);
	}

    /**
	 * Get Cgi Script extension e.g for UNIX .sh for NT .bat etc.
	 */
    public String getHostExt(){
         // Comes from a read-only constant, so setHostExt() cannot change it.
         return ReadOnlyConfigProperties.CGI_EXTENSION;
    }

    /**
	 * The Cgi Script extension is read only; this call does nothing.
	 */
    public void setHostExt(String hostExt){
    }

	/**
	 * Ignored, because getProductLine() always returns the read-only constant.
	 */
	public void setProductLine (String productLine) {
	}
	
	public String getProductLine () {
		return ReadOnlyConfigProperties.PROD_LINE;
	}

    /**
	 * Set the password.
	 */
    public void setHostPwd(String hostPwd){
         super.setPassword(hostPwd);
    }

    /**
	 * Get the password
	 */
    public String getHostPwd(){
         return ((ReadWriteConfigProperties) this).getPassword();
    }

    /**
	 * Get the Event Manager's server port.
	 */
    public int getEventMGRPort(){
    	// This is a read-only constant. setEventMGRPort() throws rather than change it.
    	return ReadOnlyConfigProperties.EVENT_MANAGERS_SERVER_PORT;
    }

    /**
	 * The Event Manager's port is read only; always throws.
	 */
    public void setEventMGRPort(String eventMGRPort){
	// Unchecked, so callers get no compile-time warning that this call always fails.
	throw new RuntimeException("Error: Event Manager port should be read only, not sure why we are setting it.");
    }


	/**
	 * Reads nothing and always reports success.
	 */
	public boolean readConfguration(){
		return(true);
	}

 	/**
	 * Write out the Event Manager's configuration file.
	 */
    public boolean writeConfiguration(){
    	// Returns true whatever storeProperties() does, unless it throws.
    	super.storeProperties();
        return(true);
    }

    /**
	 * Currently performs no validation.
	 */
    public void validateConfiguration() throws EventMgrException {
    }
    

    /**
	 * Currently performs no validation.
	 */
    public void validateLogConfig() throws EventMgrException {
    }
}
