package com.lorrovia.grid.config.iface.application;

import java.util.Collection;

/**
 * A group of property definitions or property groups.
 */
public interface IPropertyDefinitionGroup extends IPropertyDefinitionObject {

	/**
	 * Revision text only. Members are IPropertyDefinitionObject, so a group can hold plain
	 * definitions and other groups, nested to any depth; hasGroups tells the two cases apart.
	 * setHidden and setJoinChildren take a Boolean while their getters return a primitive boolean,
	 * so a null argument must become true or false, or be rejected, in the implementation.
	 */
	static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/application/IPropertyDefinitionGroup.java $";

	/** Set grouping name.
	 *
	 * If non-null and non-empty, then groupingName is the user-visible display name for
	 * this group of elements.
	 *
	 * @param newGroupingName Display name
	 */
	public void setGroupingName( String newGroupingName );

	/** Get grouping name.
	 *
	 * This returns the display name for this group of elements.
	 *
	 * @return The grouping name.
	 */
	public String getGroupingName();

	/** Sets if the group is hidden.
	 *
	 * @param newhidden - true if the group is hidden, false
	 * otherwise
	 */
	public void setHidden(Boolean newhidden);

	/**
	 * Checks if the group is hidden.
	 *
	 * @return true if the group is hidden, false otherwise.
	 */
	public boolean isHidden();

	/** Set joining children nodes flag.
	 *
	 * If set to true, then visual elements should join all children groups into a single node
	 * when building their displays.
	 *
	 * @param newBoolean Flag value
	 */
	public void setJoinChildren( Boolean newBoolean );

	/** Get joining children nodes flag.
	 *
	 * This returns the boolean flag whether children are to be joined or not when building
	 * displays.
	 *
	 * @return The flag value.
	 */
	public boolean getJoinChildren();

	/**
	 * Add a property definition.
	 *
	 * @param newPd New IPropertyDefinition to add to group
	 */
	public void addPropertyDefinition( IPropertyDefinitionObject newPd );

	/** Remove a property definition.
	 *
	 * @param pdToRemove IPropertyDefinition to remove from group
	 */
	public void removePropertyDefinition( IPropertyDefinitionObject pdToRemove );

	/**
	 * Get the property definitions and subgroups of this group.
	 *
	 * @return the members of this group.
	 */
	public Collection<IPropertyDefinitionObject> getPropertyDefinitions();

	/**
	 * Identifies whether this property definition group has subgroups.
	 *
	 * @return <code>true</code> if this property definition group has subgroups,
	 * <code>false</code> otherwise.
	 */
	public boolean hasGroups();

}
