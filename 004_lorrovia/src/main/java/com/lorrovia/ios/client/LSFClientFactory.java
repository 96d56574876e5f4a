package com.lorrovia.ios.client;

import com.lorrovia.ios.dig.DataService;
import com.lorrovia.ios.dig.DataServiceHome;
import com.lorrovia.ios.drill.DrillService;
import com.lorrovia.ios.drill.DrillServiceHome;
import com.lorrovia.ios.search.SearchService;
import com.lorrovia.ios.search.SearchServiceHome;
import com.lorrovia.rdtech.util.LawsonProperties;
import com.lorrovia.tesla.TransactionService;
import com.lorrovia.tesla.TransactionServiceHome;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.spi.NamingManager;

/**
 * LSFClientFactory creates client interface for LSF services
 */
public final class LSFClientFactory {

    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/client/Attic/LSFClientFactory.java,v 1.1.2.9 2010/01/22 22:52:32 devuser2 Exp $;";

    /**
     * One context per server that answered at startup. getServiceObject rotates this queue, so
     * lookups are spread across servers.
     */
    private ConcurrentLinkedQueue<Context> m_Contexts = new ConcurrentLinkedQueue<Context>();
    private String m_ServerNameSpace = "";

    //Hashmap to store properties loaded from configuration file
    private static LawsonProperties m_configProperties = new LawsonProperties();

    //Property keys
    private static final String CONTEXT_FACTORY = "CONTEXT_FACTORY";
    private static final String SERVER_NAME = "SERVER_NAME";
    private static final String SERVER_IIOP_PORT = "SERVER_IIOP_PORT";
    private static final String SERVER_NAMESPACE = "SERVER_NAMESPACE";

    /**
     * There is only one factory per class loader. Once it is created, later getInstance arguments
     * and files are ignored.
     */
    private static LSFClientFactory s_factoryInstance = null;

    @Deprecated
    public static StringBuffer stringLog = new StringBuffer();

    //Initialize factory logger
    private static Logger s_factoryLogger =
    	Logger.getLogger("com.lorrovia.ios.client.LSFClientFactory");
    
    /**
     * getInstance Creates the instance of LSFClientFactory
     * 
     * @param cfgFile - Configuration file("client.properties")
     * @return LSFClientFactory - LSFClientFactory instance
     */
    public static LSFClientFactory getInstance(String cfgFile) {
    	
        if (s_factoryInstance == null ) {
            synchronized (LSFClientFactory.class) {
                // If the file cannot be read, no instance is created and null is returned. The
                // next call tries again. The file is loaded into the shared properties before the
                // constructor reads them.
                if ((s_factoryInstance == null) && readConfigFile(cfgFile)) {
                	try {
                		s_factoryInstance = new LSFClientFactory();
                	} catch (Exception ex) {
                		s_factoryLogger.log(Level.SEVERE,
                			"Exception occurred during creation of LSF Client Factory.", ex);
                		// A BadConfigurationException from the constructor reaches the caller
                		// wrapped in this exception.
                		throw new LSFClientException("Exception occurred during creation of LSF Client Factory.", ex);
                	}
                }
            }
        }
        return s_factoryInstance;
    }

    /**
     * getInstance Creates the instance of LSFClientFactory
     * 
     * @param ctxFactory - Initial context factory
     * @param serverName - Comma separated list of host names
     * @param serverIIOPPort - Comma separated list of IIOP ports
     * @param serverNameSpace - Server-specific name space path on application server
     * @return LSFClientFactory - LSFClientFactory instance
     */
    public static LSFClientFactory getInstance(String ctxFactory, String serverName, 
    	String serverIIOPPort, String serverNameSpace) {
    	
        if (s_factoryInstance == null ) {
            synchronized (LSFClientFactory.class) {
                if (s_factoryInstance == null) {
                	try {
	                	// These values replace any loaded earlier from a file. The constructor
	                	// reads them back from the shared properties.
	                	m_configProperties.put(CONTEXT_FACTORY, ctxFactory);
	                	m_configProperties.put(SERVER_NAME, serverName);
	                	m_configProperties.put(SERVER_IIOP_PORT, serverIIOPPort);
	                	m_configProperties.put(SERVER_NAMESPACE, serverNameSpace);
	                	s_factoryInstance = new LSFClientFactory();
                	} catch (Exception ex) {
                		s_factoryLogger.log(Level.SEVERE,
                			"Exception occurred during creation of LSF Client Factory.", ex);
                		throw new LSFClientException("Exception occurred during creation of LSF Client Factory.", ex);
                	}
                }
            }
        }
        return s_factoryInstance;
    }
    /**
     * readConfigFile Reads the jar properties from the configuration file into a hashmap
     * 
     * @param cfgFile - Configuration file("client.properties")
     */
    private static boolean readConfigFile(String cfgFile) {
        // Read errors are logged rather than thrown, so getInstance signals failure only by
        // returning null.
        boolean isSuccessful = false;
		try {
			FileInputStream fis = new FileInputStream(cfgFile);
        	m_configProperties.load(fis,true);
	    	isSuccessful = true;
        } catch (Exception ex) {
    		s_factoryLogger.log(Level.SEVERE, "Error reading configuration file.", ex);
        }
        return isSuccessful;
    }
  
    /**
     * Initializes name service contexts
     * 
     * @param IIOPHostnames List of IDC hostnames for IIOP
     * @param IIOPPorts List of IIOP port numbers associated with IIOPHostnames
     */
    private void getInitialContexts(List<String> IIOPHostnames, List<String> IIOPPorts) {
    	String currentContextFactory = m_configProperties.getProperty(CONTEXT_FACTORY);
    	if (currentContextFactory == null) {
    		s_factoryLogger.severe("No Context Factory specified in configuration file.");
    		throw new BadConfigurationException("No Context Factory specified in configuration file.");
    	}
		s_factoryLogger.info("[Context Factory:" + currentContextFactory + "]\n");
    	String providerURL;
    	
    	// Host i is paired with port i. For example, hostA,hostB with ports 2809,2810 gives
    	// corbaloc:iiop:hostA:2809 and corbaloc:iiop:hostB:2810.
    	for (int i=0; i < IIOPHostnames.size(); i++) {
    		// The builder is created fresh on each pass so URLs do not accumulate across hosts.
    		StringBuilder providerURLprefix = new StringBuilder("corbaloc:iiop");
    		Properties p = new Properties();
    		
    		providerURL = providerURLprefix.append(":")
    			.append(IIOPHostnames.get(i)).append(":")
    			.append(IIOPPorts.get(i)).toString();
    		s_factoryLogger.info("[Provider URL:" + providerURL + "]\n");
    		p.put(Context.INITIAL_CONTEXT_FACTORY, currentContextFactory);
    		p.put(Context.PROVIDER_URL, providerURL);
    		try {
    			// A server that fails here is left out. If every server fails, the queue stays
    			// empty and every service lookup returns null.
    			m_Contexts.add(NamingManager.getInitialContext(p));    			
    		} catch (Exception ex ) {
        		/**
        		 * In order to support multiple IIOP servers in the client.properties file, 
        		 * this function must be able to retry in case of corbaloc name resolution failure.
        		 * Thus, this function records the error but does not throw an exception. 
        		 */
                s_factoryLogger.log(Level.SEVERE, 
                	"Error occurred while initializing context. Context Factory: " +    	
                	currentContextFactory + " Provider: " + providerURL, ex);
    		}
    	}
    }
    
    /**
     * LSFClientFactory Creates the instance of LSFClientFactory
     */
    private LSFClientFactory() {
	
    	List<String> IIOPHostNames = new ArrayList<String>();
    	List<String> IIOPPorts = new ArrayList<String>();
	    	
		String hostnames = m_configProperties.getProperty(SERVER_NAME);
		if ((hostnames == null) || ("".equals(hostnames))) {
			s_factoryLogger.severe("IIOP Host names not provided in configuration file.");
			throw new BadConfigurationException("IIOP Host names not provided in configuration file.");
		} else {
			// StringTokenizer drops empty tokens, so "a,,b" yields two names. Each name is
			// trimmed.
			StringTokenizer tokens = new StringTokenizer(hostnames, ",");
			while(tokens.hasMoreTokens()) {
				IIOPHostNames.add(tokens.nextToken().trim());
			}
		}
		String ports = m_configProperties.getProperty(SERVER_IIOP_PORT);
		if ((ports == null) || ("".equals(ports))) {
			s_factoryLogger.severe("IIOP Ports not provided in configuration file.");
			throw new BadConfigurationException("IIOP Ports not provided in configuration file.");
		} else {
			StringTokenizer tokens = new StringTokenizer(ports, ",");
			while(tokens.hasMoreTokens()) {
				IIOPPorts.add(tokens.nextToken().trim());
			}
		}
		
		// Hosts and ports are paired by position, so the counts must match. A value of only ","
		// yields no tokens and is rejected here.
		if ((IIOPHostNames.size() != IIOPPorts.size()) || (IIOPHostNames.size() == 0)
			|| (IIOPPorts.size() == 0)) {
			s_factoryLogger.severe("IIOP Host name count does not match IIOP Port count / No IIOP Hostname or Port provided.");
			throw new BadConfigurationException("IIOP Host name count does not match IIOP Port count / No IIOP Hostname or Port provided.");
		}
		m_ServerNameSpace = m_configProperties.getProperty(SERVER_NAMESPACE);
		if ((m_ServerNameSpace == null) || ("".equals(m_ServerNameSpace))) {
			s_factoryLogger.severe("Server Name Space not provided in configuration file.");
			throw new BadConfigurationException("Server Name Space not provided in configuration file.");
		}
		// Service names are appended directly. For example, "node" becomes "node/" so the lookup
		// is "node/com/lorrovia/...".
		if (!m_ServerNameSpace.endsWith("/")) {
			m_ServerNameSpace = m_ServerNameSpace + "/";
		}
    	// Contexts are built only after every setting has been checked, so a bad file creates no
    	// connections.
    	getInitialContexts(IIOPHostNames, IIOPPorts);
    }
    
    /**
     * getServiceObject Gets the appropriate service object(Transaction, Drill, Data, Search) by looking up the service bean 
     *
     * @param serviceName - The JNDI name of the service bean
     * @return Object - The service object 
     */
    private synchronized Object getServiceObject(String serviceName) {
    	Object serviceObject = null;
    	// Try each context in turn until one returns the service object
    	for (int retries = 0; retries < m_Contexts.size(); retries++) {
    		Context currentContext = null;
	    	try {    		
	    		currentContext = m_Contexts.poll();   		
	    		if (s_factoryLogger.isLoggable(Level.FINE)) {
	    			s_factoryLogger.fine("Looking up: " + currentContext.getNameInNamespace());
	    		}  		
	    		serviceObject = currentContext.lookup(serviceName);	
		    	if (serviceObject == null) {
		    		// A null result is treated like a failure, and the next server is tried.
		    		continue;
		    	} else {
		    		break;
		    	}
	    	} catch (Exception ex ) {
	    		/**
	    		 * In order to support multiple IIOP servers in the client.properties file, 
	    		 * this function must be able to retry in the case of any exception. 
	    		 */
	            s_factoryLogger.log(Level.SEVERE, "Error occurred while creating " 
	            	+ serviceName + " service object.", ex);
	    	} finally {
	    		// The context goes back to the tail, so the next call starts at a different
	    		// server.
	    		if (currentContext != null) {
	    			// reinsert context to be used in next call
	        		m_Contexts.add(currentContext);
	    		}	    		
	    	}  	  	    	
    	}
    	return serviceObject;
    }
    
    /**
     * createTransactionService Method to create an instance of Transaction service
     *
     * @return TransactionService - An instance of Transaction service 
     */
    public TransactionService createTransactionService() {
  	
    	// For example, namespace "ns/" gives "ns/com/lorrovia/tesla/TransactionServiceHome".
    	String transactionServiceName = m_ServerNameSpace + "com/lorrovia/tesla/TransactionServiceHome";
    	try {
	    	TransactionServiceHome m_transactionServiceHome = (TransactionServiceHome)
	    		getServiceObject(transactionServiceName);
	    	// Null means no server supplied the home. Callers must check for null; no exception is
	    	// thrown in this case.
	    	if (m_transactionServiceHome == null) {
	    		return null;
	    	}
            // Failures in create(), and a wrong object type from the lookup, are rethrown as
            // LSFClientException.
            return m_transactionServiceHome.create();
    	} catch (Exception ex) {
    		s_factoryLogger.log(Level.SEVERE, 
    			"Error occurred while creating Transaction service object.", ex);
        	throw new LSFClientException("Error occurred while creating Transaction service object.", ex);
    	}
    }
    
    /**
     * createDrillService Method to create an instance of Drill service
     *
     * @return DrillService - An instance of Drill service 
     */
    public DrillService createDrillService() {
    	
    	// Same lookup-then-create pattern as createTransactionService: null if no server supplies
    	// the home, LSFClientException on other failures.
    	String drillServiceName = m_ServerNameSpace + "com/lorrovia/ios/drill/DrillServiceHome";
    	try {
	    	DrillServiceHome m_drillServiceHome = (DrillServiceHome)
	    		getServiceObject(drillServiceName);
	    	if (m_drillServiceHome == null) {
	    		return null;
	    	}
            return m_drillServiceHome.create();
    	} catch (Exception ex) {
    		s_factoryLogger.log(Level.SEVERE, 
    			"Error occurred while creating Drill service object.", ex);
        	throw new LSFClientException("Error occurred while creating Drill service object.", ex);
    	}
    }
    
    /**
     * createDataService Method to create an instance of Data service
     *
     * @return DataService - An instance of Data service 
     */
    public DataService createDataService() {
    	
    	String dataServiceName = m_ServerNameSpace + "com/lorrovia/ios/dig/DataServiceHome";    	
    	try {
	    	DataServiceHome m_dataServiceHome = (DataServiceHome)
	    		getServiceObject(dataServiceName);
	    	if (m_dataServiceHome == null) {
	    		return null;
	    	}
            return m_dataServiceHome.create();
    	} catch (Exception ex) {
    		s_factoryLogger.log(Level.SEVERE, 
    			"Error occurred while creating Data service object.", ex);
        	throw new LSFClientException("Error occurred while creating Data service object.", ex);
    	}
    }
    
    /**
     * createSearchService Method to create an instance of Search service
     *
     * @return SearchService - An instance of Search service 
     */
    public SearchService createSearchService() {
    	
    	String searchServiceName = m_ServerNameSpace + "com/lorrovia/ios/search/SearchServiceHome";
    	try {
	    	SearchServiceHome m_searchServiceHome = (SearchServiceHome)
	    		getServiceObject(searchServiceName);
	    	if (m_searchServiceHome == null) {
	    		return null;
	    	}
            return m_searchServiceHome.create();
    	} catch (Exception ex) {
    		s_factoryLogger.log(Level.SEVERE, 
    			"Error occurred while creating Search service object.", ex);
        	throw new LSFClientException("Error occurred while creating Search service object.", ex);
    	}
    }
    
    @Deprecated
    public String getStringLog() {
    	return stringLog.toString();
    }
    
    /**
     * gets the factory logger
     * 
     */
    public static Logger getFactoryLogger() {
    	return s_factoryLogger;
    }
}
