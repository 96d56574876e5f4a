package com.lorrovia.grid.config.iface.application;

import com.lorrovia.grid.config.iface.IModelObject;

import java.util.Collection;
import java.util.Map;

/**
 * Contains all of the property definitions.
 *
 * This is a wrapper of the groups, subgroups, and base definitions, used as the
 * container for all property definition elements.
 *
 */
public interface IPropertyDefinitions extends IModelObject {

	/**
	 * May hold groups as well as plain definitions.
	 */
	public Collection<IPropertyDefinitionObject> getPropertyDefinitions();

	/**
	 * Keyed by name and holding only IPropertyDefinition, so groups are not keys and a repeated
	 * name keeps one entry.
	 */
	public Map<String, IPropertyDefinition> getAllPropertyDefinitions();

	public void addPropertyDefinition(IPropertyDefinitionObject newPd);

	public void removePropertyDefinition(IPropertyDefinitionObject pdToRemove);
	
	/**
	 * Identifies whether the property definitions contains groups.
	 *
	 * @return <code>true</code> if the property definitions contains
	 * groups, <code>false</code> otherwise.
	 */
	public boolean hasGroups();
}
