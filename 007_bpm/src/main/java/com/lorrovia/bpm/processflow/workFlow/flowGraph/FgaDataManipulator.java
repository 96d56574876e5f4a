package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Activity that holds derived fields with their derivation expressions. Property handling is
 * passed to FgActivity.
 */
public class FgaDataManipulator extends FgActivity implements Serializable
{
    static final long serialVersionUID = -595545049830950904L;

    public FgaDataManipulator()
    {
        super();
    }

    public FgaDataManipulator(Activity xmlObj)
    {
        this();
        loadPropertiesFromXml(xmlObj);
    }

    /** Define a tag to link this file with version info */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaDataManipulator.java,v 1.3.6.1.2.1 2007/08/14 18:18:53 edj Exp $";

    /** any number of fields and corresponding derivation expressions */
    Vector derivedFields;

    /**
     * Get the property values for this activity.
     * <p>
     * 
     * @return the property values for this activity.
     */
    public Hashtable getPropertyValues()
    {
        // The superclass refreshes _propertyValues before they are returned.
        setPropertyValues();
        return _propertyValues;
    }

    /**
     * Set the property values for this activity.
     * <p>
     * 
     * @param propertyValues
     *        the property values to set.
     */
    public void setPropertyValues(Hashtable propertyValues)
    {
        // chain
        _propertyValues = propertyValues;
        // The given table replaces the current one before restore reads it.
        restorePropertyValues();
    }

    public void setPropertyValues()
    {
        super.setPropertyValues();
    }

    public void restorePropertyValues()
    {
        super.restorePropertyValues();
    }

    public Object restartActivity()
    {
        return startActivity();
    }

    public Object startActivity()
    {
        // Returns null without calling complete; a restart does the same.
        return null;
    }

}
