package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;

import java.util.Hashtable;

public class FgaDataMapper extends FgActivity
{
    /** Define a tag to link this file with version info */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaDataMapper.java,v 1.3.6.1.2.2 2007/08/15 14:05:56 edj Exp $";

    /**
     * Constructor.
     * <p>
     * 
     */
    public FgaDataMapper()
    {
        super();
        // The type "DATAMAP" is set before any properties load.
        setActivityType("DATAMAP");
    }

    /**
     * Constructor.
     * <p>
     * 
     * @param element
     *        the element associated with this activity.
     */
    public FgaDataMapper(Activity element)
    {
        // this() sets the activity type first, then the common properties load from the element.
        this();
        loadPropertiesFromXml(element);
    }

    /**
     * Load the properties for this activity.
     * <p>
     * 
     * @param element
     *        the element associated with this activity.
     */
    protected void loadPropertiesFromXml(Activity element)
    {
        // only the properties every activity has (name, type, caption) are loaded
        super.loadPropertiesFromXml(element);
    }

    public Hashtable getPropertyValues()
    {
        setPropertyValues();
        return _propertyValues;
    }

    public void setPropertyValues(Hashtable propertyValues)
    {
        // chain
        _propertyValues = propertyValues;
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

    public String[] getVariablesAdded()
    {
        // Always an empty array, never null, because this activity adds no variables.
        return new String[0];
    }

    public Object startActivity()
    {
        // Returns the activity itself and does not call complete.
        return this;
    }
}
