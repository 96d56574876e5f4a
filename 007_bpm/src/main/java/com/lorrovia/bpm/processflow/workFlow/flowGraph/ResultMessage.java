package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.io.Serializable;

/**
 * Outcome of one remote service call: message, code, error details, resource id, service name and
 * stop-on-failure message.
 */
public class ResultMessage implements Serializable
{
	/**
	 * The return message starts empty while the other strings start null, so check those for null.
	 * returnCode defaults to 0 until set.
	 */
	private String retmsg = "";
    private int returnCode;
    private String returnErrorDetails = null;
    private String resourceID = null;
	private String serviceName = null;
	private String stopOnFailureMessage = null;

    /**
     * Set return message for remote service.
     * @param pMessage
     */
    public void setReturnMessage(String pMessage)
    {
    	retmsg = pMessage;
    }
    
    /**
     * Get return message for remote service
     * @return return message
     */
    public String getReturnMessage()
    {
    	return retmsg;
    }
    
    /**
     * Set return code for remote service.
     * @param pReturnCode
     */
    public void setReturnCode(int pReturnCode)
    {
        returnCode = pReturnCode;
    }
    
    /**
     * Get return code for remote service.
     * @return return code
     */
    public int getReturnCode()
    {
        return returnCode;
    }
    
    /**
     * Extra error text kept beside the return code; it is null until set.
     */
    public void setReturnErrorDetails(String pReturnErrorDetails)
    {
        returnErrorDetails = pReturnErrorDetails;
    }
    
    public String getReturnErrorDetails()
    {
        return returnErrorDetails;
    }
                	
    /**
     * Set the string id for the service resource that corresponds to
     * the set of deployment paramaters for the service.
     * @param pResourceID
     */
    public void setResourceID(String pResourceID)
    {
        resourceID = pResourceID;
    }
    
    /**
     * Get the string id for the service resource that corresponds to
     * the set of deployment paramaters for the service.
     * @return resource id
     */
    public String getResourceID()
    {
        return resourceID;
    }
    
    /**
     * Set the remote service name
     * @param pServiceName
     */
    public void setServiceName(String pServiceName)
    {
        serviceName = pServiceName;
    }
    
    /**
     * Get the remote service name
     * @return service name
     */
    public String getServiceName()
    {
        return serviceName;
    }
    
    public void setStopOnFailureMessage(String pStopOnFailureMessage)
    {
    	stopOnFailureMessage = pStopOnFailureMessage;
    }
    
    public String getStopOnFailureMesage()
    {
    	return stopOnFailureMessage;
    }
}
