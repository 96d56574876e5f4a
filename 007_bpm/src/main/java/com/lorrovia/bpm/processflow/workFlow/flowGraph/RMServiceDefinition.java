package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.db.model.helper.RMServiceDetail;
import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class specifies the details of RM Service arg
 * 
 */
public class RMServiceDefinition implements Serializable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/RMServiceDefinition.java,v 1.1.6.1 2006/12/19 18:53:32 cvsuser1 Exp $";

    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds as long as the fields
     * stay compatible.
     */
    static final long serialVersionUID = -6364028686275673059L;

    private RMServiceDetail service;

	private String productLine = "";

	private Vector attributes = new Vector();

    private boolean stopOnFailure = false;
	
	static final String STOP_ON_ERROR = "stopOnError"; 

    /**
     * constructor
     * @param pRMServiceDetail
     */
    public RMServiceDefinition(RMServiceDetail pRMServiceDetail)
    {
        service = pRMServiceDetail;
    }

    /**
     * method to set stop on failure
     * @param pStopOnFailure
     * 
     */
    public void setStopOnFailure(boolean pStopOnFailure)
    {
        stopOnFailure = pStopOnFailure;
    }

    /**
     * method to check for failure
     * @return boolean
     */
    public boolean isStopOnFailure()
    {
        return stopOnFailure;
    }

    /**
     * method to set product line
     * @param pProductLine
     */
    public void setProductLine(String pProductLine)
    {
        productLine = pProductLine;
    }

    /**
     * method to get product line
     * @return product line
     */
    public String getProductLine()
    {
        return productLine;
    }

    /**
     * method to get service detail
     * @return service detail
     */
    public RMServiceDetail getService()
    {
        return service;
    }

    /**
     * method to set service detail
     * @param pRMServiceDetail
     */
    public void setService(RMServiceDetail pRMServiceDetail)
    {
        service = pRMServiceDetail;
    }

    /**
     * method to get service name
     * @return service name
     */
    public String getServiceName()
    {
        // Throws NullPointerException if the service detail is null.
        return service.getKey().name;
    }

    /**
     * method to get Vector of service attributes
     * @return  vector of rmserviceAttribute definition list
     */
    public Vector getServiceAttributes()
    {
        return attributes;
    }

    /**
     * method to set service attribute; attributes not yet present are ignored
     * @param pName
     * @param pValue
     */
    public void setValue(String pName, String pValue)
    {
        // Only the first attribute whose name matches, ignoring case, is changed. Its values
        // become a one-element list holding pValue. With no match nothing changes.
        for (int i = 0; i < attributes.size(); i++)
        {
            RMServiceAttributeDefinition del = (RMServiceAttributeDefinition) attributes
                    .elementAt(i);
            if (del.getName().equalsIgnoreCase(pName))
            {
                List al = new ArrayList();
                al.add(pValue);
                del.setValues(al);
                break;
            }
        }
    }

    /**
     * method to get service attribute value
     * @param pName
     * @return String represented service attribute value
     */
    public String getValue(String pName)
    {
        // Joins every value of the first matching attribute with no separator; for example, values
        // "ab" and "cd" give "abcd". No match, null values or an empty list give an empty string,
        // never null.
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < attributes.size(); i++)
        {
            RMServiceAttributeDefinition del = (RMServiceAttributeDefinition) attributes
                    .elementAt(i);
            if (del.getName().equalsIgnoreCase(pName))
            {
                if (del.getValues() != null && del.getValues().size() > 0)
                {
                    for (int j = 0; j < del.getValues().size(); j++)
                    {
                        strBuf.append(del.getValues().get(j));
                    }
                }
                break;
            }
        }
        return strBuf.toString();
    }

    /**
     * method to get service attribute (rmServiceAttributeDefinition) as object
     * based on name
     * @param pName
     * @return RMServiceAttributeDefinition
     */
    public RMServiceAttributeDefinition getRMServiceAttribute(String pName)
    {
        // Returns null when no name matches, ignoring case. With duplicate names, the first in
        // Vector order wins.
        RMServiceAttributeDefinition retVal = null;
        for (int i = 0; i < attributes.size(); i++)
        {
            RMServiceAttributeDefinition del = (RMServiceAttributeDefinition) attributes
                    .elementAt(i);
            if (del.getName().equalsIgnoreCase(pName))
            {
                retVal = del;
                break;
            }
        }
        return retVal;
    }

    /**
     * method to set service attributes
     * @param pAttributes
     */
    public void setServiceAttributes(Vector pAttributes)
    {
        // The given Vector is held, not copied, so later lookups see any changes the caller makes
        // to it.
        attributes = pAttributes;
    }

    /**
     * method to add attribute
     * @param pValue
     */
    public void addAttribute(RMServiceAttributeDefinition pValue)
    {
        // No duplicate check is made. A later attribute with the same name is hidden from every
        // lookup by the earlier one.
        attributes.addElement(pValue);
    }

    /**
     * method to remove all attribute
     * 
     */
    public void removeAllAttributes()
    {
        attributes.removeAllElements();
    }

    /**
     * method to get string representation
     */
    public String toString()
    {
        // The service must be non-null here, since its key is read at once.
        StringBuffer strBuf = new StringBuffer(service.getKey().name);
        // service type: 0 primary, 1 OS, 2 agent
        switch (service.type)
        {
        case 0:
            strBuf.append(" (Primary)");
            break;
        case 1:
            strBuf.append(" (OS)");
            break;
        case 2:
            strBuf.append(" (Agent)");
            break;
        }
        // Type values other than 0, 1 and 2 add no suffix, leaving only the name.
        return strBuf.toString();
    }
}
