package com.lorrovia.grid.config.iface;

import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;

import java.util.List;

/*
 * The class represents a container for the user definable parts of the Runtime model.
 * 
 */
public interface IPropertySettings extends Model, IModelObject
{
    /**
     * Gets all the current property overrides.
     * 
     * @return values all values
     */
    List< IPropertyOverride > getPropertyOverrides();

    /**
     * Adds a property override
     * 
     * @param override
     *            the override to add.
     */
    void addPropertyOverrides( IPropertyOverride override );

    /**
     * Bulk form of addPropertyOverrides, taking the overrides of another settings object.
     */
    public void addAll( IPropertySettings propertySettings );
}
