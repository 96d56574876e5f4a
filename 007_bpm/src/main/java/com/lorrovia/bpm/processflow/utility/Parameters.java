/*
 * Holds the process-flow designer settings in one shared instance built on the inherited
 * read-write configuration store. setPFDesignerParameters writes values through inherited setters,
 * writeConfiguration persists them, and the getters read them back, some from instance state and
 * some from fixed ReadOnlyConfigProperties constants.
 */
package com.lorrovia.bpm.processflow.utility;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;

import java.util.Properties;

public class Parameters extends ReadWriteConfigProperties {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/utility/Attic/Parameters.java,v 1.6.6.1 2006/12/19 18:53:26 devuser Exp $";
	
	static final long serialVersionUID = -2095831927012887542L;
	/**
	 * Created once when the class loads; getInstance always hands back this same object.
	 */
	static final Parameters instance = new Parameters();

	protected Parameters() {
	}
	
	 public static Parameters getInstance() {
        return instance;
    }	

	/**
	 * Returns true once all six setters have run; a setter that throws stops the sequence, and the
	 * values set before it stay set.
	 */
	public boolean setPFDesignerParameters(String host, String password, String user, String appProdLine, String mailServer,
			String debugMode) throws Exception {

		this.setHost(host);
		this.setPassword(password);
		this.setUser(user);
		this.setAppProdLine(appProdLine);
		this.setMailServer(mailServer);
		this.setDebugMode(debugMode);
		return true;
	}
	
	public boolean readConfguration() {
		
		return true;
	}

	/**
	 * Reports persistence as a boolean: false if storeProperties throws, after the stack trace is
	 * printed.
	 */
	public boolean writeConfiguration() {
		boolean rsp = false;
		
		try{
			storeProperties();
			rsp = true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return rsp;

	}
	
	public Properties getParamNameValuePairs(){		
		return getPropertiesClone();
	}

	public String getHostServer() {
		return super.getHost();
	}
	public String getHostUser() {
		return super.getUser();
	}
	/**
	 * Product line, host extension and trace flag come from ReadOnlyConfigProperties constants
	 * rather than from this instance's values.
	 */
	public String getCcsProductLine() {
		return ReadOnlyConfigProperties.PROD_LINE;
	}
	public String getHostExt() {
		return ReadOnlyConfigProperties.CGI_EXTENSION;
	}
	public String getHostPwd() {
		return getPassword();
	}
	
	public String getCgiExt() {
		return ReadOnlyConfigProperties.CGI_EXTENSION;
	}
	public boolean isTraceOn() {
		return ReadOnlyConfigProperties.EPS_SERVER_TRACE_ON;
	}	
}
