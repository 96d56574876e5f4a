package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.io.Serializable;
import java.util.Vector;

/**
 * This is a vo bean describing a remote service
 * 
 *
 */
public class RMRemoteService implements Serializable
{
	/**
	 * Fields start as empty strings, an empty Vector and false. Getters return null only if a
	 * setter was given null.
	 */
	private String serviceName = "";
	private String productLine = "";
	private Vector attributes = new Vector();
	private boolean stopOnFailure = false;
	
	/**
	 * method to get service name
	 * @return service name
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * method to set service name
	 * @param pServiceName service name
	 */
	public void setServiceName(String pServiceName) {
		serviceName = pServiceName;
	}

	/**
	 * method to get product line
	 * @return  product line
	 */
	public String getProductLine() {
		return productLine;
	}

	/**
	 * method to set product line
	 * @param pProductLine
	 */
	public void setProductLine(String pProductLine) {
		productLine = pProductLine;
	}

	/**
	 * method to set stop on failure 
	 * @param pStopOnFailure
	 */
	public void setStopOnFailure(boolean pStopOnFailure) {
		stopOnFailure = pStopOnFailure;
	}
	
	/**
	 * method to check stop on failure
	 * @return boolean
	 */
	public boolean isStopOnFailure() {
		return stopOnFailure;
	}

	/**
	 * method to get Vector of service attributes
	 * @return  service attributes
	 */
	public Vector getServiceAttributes() {
		// Returns the held Vector itself, so changes made by the caller alter this service's
		// attributes.
		return attributes;
	}

	/**
	 * method to set service attributes
	 * @param pServiceAttributes
	 */
	public void setServiceAttributes(Vector pServiceAttributes) {
		// Replaces the Vector reference; the previous Vector is no longer held.
		attributes = pServiceAttributes;
	}
	
}
