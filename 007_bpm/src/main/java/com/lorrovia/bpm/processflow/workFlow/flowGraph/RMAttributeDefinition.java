package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.db.model.helper.RMAttributeDetail;
import java.util.List;

import java.io.Serializable;

/**
 * This class specifies the details of RM Service arg
 * 
 */
public class RMAttributeDefinition implements Serializable
{
    // "attributes" (Key,name,code)
    private RMAttributeDetail detail;

    //this is actual value string associated with attribute - serialized
    private List value;

    //this is the actionType for attribute
    public static final int ADD = 0;

    /**
     * Action type codes are ADD 0, REPLACE 1 and DELETE 2. RMServiceAttributeDefinition numbers
     * them differently (REPLACE 0, ADD 2), so do not mix the two sets.
     */
    public static final int REPLACE = 1;

    public static final int DELETE = 2;

    private int actionType = ADD;

    /**
     * contructor
     * @param pRMAttributeDetail
     */
    public RMAttributeDefinition(RMAttributeDetail pRMAttributeDetail)
    {
        detail = pRMAttributeDetail;
    }

    /**
     * method to get rm attribute detail
     * @return rm attribute detail
     */
    public RMAttributeDetail getRMAttributeDetail()
    {
        return detail;
    }

    /**
     * method to set attribute detail
     * @param pDetail
     */
    public void setRMAttributeDetail(RMAttributeDetail pDetail)
    {
        detail = pDetail;
    }

    /**
     * method to set value for attribute
     * @param pValue
     */
    public void setValues(List pValue)
    {
        // value has no initial list and stays null until set, so callers of getValues must handle
        // null.
        value = pValue;
    }

    /**
     * method to get value for attribute
     * @return List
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
        // No range check is made; any int is stored as given.
        actionType = pActionType;
    }

    /**
     * method to get name
     * @return name
     */
    public String getName()
    {
        // The name comes from the detail key. A null detail throws NullPointerException here and
        // in toString.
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
