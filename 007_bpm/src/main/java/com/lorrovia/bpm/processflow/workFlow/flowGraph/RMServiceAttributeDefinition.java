package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail;
import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

/**
 * This class specifies the details of RM Service arg
 * 
 */
public class RMServiceAttributeDefinition implements Serializable
{
    // "attributes" (Key,name,code)
    private RMServiceAttributeDetail detail;

    //this is actual value string associated with attribute - serialized
    private List value = new ArrayList();

    //this is the actionType for attribute
    public static final int REPLACE = 0;

    /**
     * Codes are REPLACE 0, APPEND 1, ADD 2 and DELETE 3. RMAttributeDefinition uses a different
     * numbering, where ADD is 0.
     */
    public static final int APPEND = 1;

    public static final int ADD = 2;

    public static final int DELETE = 3;

    /**
     * New definitions default to REPLACE (0).
     */
    private int actionType = REPLACE;

    /**
     * constructor
     * @param pRMServiceAttributeDetail
     */
    public RMServiceAttributeDefinition(
            RMServiceAttributeDetail pRMServiceAttributeDetail)
    {
        detail = pRMServiceAttributeDetail;
    }

    /**
     * method to set rm service attribute detail
     * @param pDetail
     */
    public void setRMServiceAttributeDetail(RMServiceAttributeDetail pDetail)
    {
        detail = pDetail;
    }
    
    /**
     * method to get rm service attribute detail
     * @return rm service attribute detail
     */
    public RMServiceAttributeDetail getRMServiceAttributeDetail()
    {
        return detail;
    }

    /**
     * method to set values
     * @param pValue
     */
    public void setValues(List pValue)
    {
        // Replaces the list, which starts empty. Passing null makes getValues return null, and
        // RMServiceDefinition.getValue handles that as no values.
        value = pValue;
    }

    /**
     * method to get values
     * @return  List
     */
    public List getValues()
    {
        return value;
    }

    /**
     * method to set action type
     * @param pActionType
     */
    public void setActionType(int pActionType)
    {
        actionType = pActionType;
    }

    /**
     * method to get name
     * @return name
     */
    public String getName()
    {
        // RMServiceDefinition matches attributes on this name, ignoring case. A null detail throws
        // NullPointerException here and in toString.
        return detail.getKey().name;
    }

    /**
     * method to get action type
     * @return action type id
     */
    public int getActionType()
    {
        return actionType;
    }

    /**
     * method to get string representation
     * @return string representation
     */
    public String toString()
    {
        return detail.getKey().name;
    }
}
